/*
 * Asks a yes/no question and routes on the answer when the forward button is pressed. With no
 * selection it shows an error alert. A yes replaces this page with DDRCustomFSIPage2Fragment in
 * the same container. A no builds a CitrusDDR marked NO and opens ActivityDDRPager with it. The
 * chosen answer lives only in flag_si_no, which the two radio listeners set.
 */
package it.melvaro.fsiforall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class DDRCustomFSIPage1Fragment extends Fragment{
	private View rootView;
	/**
	 * An empty string means no choice yet; the radio listeners set it to exactly SI or NO, and the
	 * button handler compares against these three values.
	 */
	String flag_si_no = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_ddr_fsi_page1, container, false);
		final List<Integer> errorList = new ArrayList<Integer>();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final RadioButton radio_si = (RadioButton) rootView.findViewById(R.id.radio_si);
		final RadioButton radio_no = (RadioButton) rootView.findViewById(R.id.radio_no);
		final Button btn_avanti = (Button) rootView.findViewById(R.id.btn_avanti);
		
		radio_si.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               flag_si_no = "SI";
            }
        });
		
		radio_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               flag_si_no = "NO";
            }
        });
		
		btn_avanti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Any value other than empty or SI falls to the last branch, and NO is the only
            	// other value the listeners produce.
            	if("".equalsIgnoreCase(flag_si_no)){
            		errorList.add(R.string.error_selezione);
            		MessageUtils.createAlertView(errorList, getActivity());
            	}else if("SI".equalsIgnoreCase(flag_si_no)){
            		DDRCustomFSIPage2Fragment smf = new DDRCustomFSIPage2Fragment();
        	         FragmentManager fm = getActivity().getSupportFragmentManager();
        	         FragmentTransaction ft = fm.beginTransaction();
        	         ft.replace(R.id.base_linear_container, smf, "page2_ddr");
        	         // Adding to the back stack lets Back return from page two to this page
        	         // instead of leaving the activity.
        	         ft.addToBackStack(null);
        	         ft.commit();
            	}else{

                    CitrusDDR citrusDDR= new CitrusDDR();
                    citrusDDR.setSecondaCopertura("NO");
                    final Intent intent = new Intent(getActivity(), ActivityDDRPager.class);
                    // Page two uses the same extra key, so the receiving activity gets the
                    // CitrusDDR under one key from either path.
                    intent.putExtra("it.melvaro.fsiforall.activity.ActivityDDRCustomFSI",citrusDDR);
                    startActivity(intent);

            	}
             }
        });
		
		
		return rootView;
	}
	
}
