/*
 * Second page of the flow, reached when page one is answered yes. Two radio buttons write
 * PRIMA_ISTANZA or SECONDA_ISTANZA into a fresh CitrusDDR. The forward button then either alerts
 * that nothing was chosen or opens ActivityDDRPager carrying that object.
 */
package it.melvaro.fsiforall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

import it.melvaro.claim.mobile.activity.ddr.ActivityDDRPager;
import it.melvaro.claim.mobile.bean.CitrusDDR;
import it.melvaro.claim.mobile.utils.MessageUtils;
import it.melvaro.fsiforall.R;

import java.util.ArrayList;
import java.util.List;

public class DDRCustomFSIPage2Fragment extends Fragment{
	private View rootView;
	String flag_si_no = "";
	private CitrusDDR citrusDDR;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_ddr_fsi_page2, container, false);
		// A new CitrusDDR with an empty choice is built on every view creation, so a recreated
		// view starts unanswered and the button's empty check catches it.
		citrusDDR = new CitrusDDR();
		citrusDDR.setSecondaCopertura("");
		final List<Integer> errorList = new ArrayList<Integer>();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final RadioButton radio_1 = (RadioButton) rootView.findViewById(R.id.radio_1);
		final RadioButton radio_2 = (RadioButton) rootView.findViewById(R.id.radio_2);
		final Button btn_avanti = (Button) rootView.findViewById(R.id.btn_avanti);
		
		radio_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	citrusDDR.setSecondaCopertura("PRIMA_ISTANZA");
            }
        });
		
		radio_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	citrusDDR.setSecondaCopertura("SECONDA_ISTANZA");
            }
        });
		
		btn_avanti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Here the CitrusDDR itself holds the selection, unlike page one's string flag;
            	// empty means neither radio was clicked since the view was created.
            	if("".equalsIgnoreCase(citrusDDR.getSecondaCopertura())){
            		errorList.add(R.string.error_selezione);
            		MessageUtils.createAlertView(errorList, getActivity());
            	}else{
					final Intent intent = new Intent(getActivity(), ActivityDDRPager.class);
					// This is the same extra key as page one's NO path, so the pager receives the
					// CitrusDDR the same way whichever page sends it.
					intent.putExtra("it.melvaro.fsiforall.activity.ActivityDDRCustomFSI",citrusDDR);
					startActivity(intent);
            	}
             }
        });
		
		
		return rootView;
	}
	
}
