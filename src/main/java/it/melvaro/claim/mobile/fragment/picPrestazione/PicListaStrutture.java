/*
 * Shows the health facilities passed in the arguments as a list and lets the user pick one or
 * switch to a map. Picking a row stores that facility on the shared CitrusPicOnlinePrestazione and
 * opens DetailPicStrutture. The map button hands both the list and that object to
 * PicMapStruttureFragment. Each step replaces main_activity_pic and is added to the back stack, so
 * Back returns to this list.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.adapter.StrutturaAdapter;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

import java.util.ArrayList;

public class PicListaStrutture extends Fragment {
	/**
	 * Facilities as received; passed unchanged to the map so both views show the same set.
	 */
	private ArrayList<CitrusStrutturaSanitaria> listaStrutture;
	private LayoutInflater inflater;
	private static final String FUNCTION_NAME = "PIC_PREST_LIST_STR";
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
	
	
	
	
	@Override
	public View onCreateView(final LayoutInflater ainflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		inflater = ainflater;
		
		View rootView = inflater.inflate(R.layout.fragment_lista_strutture,
				container, false);
		final ListView listView = (ListView) rootView
				.findViewById(R.id.lv_strutture);
		
		((PicActivity) getActivity()).setFunctionFragDisplayed(FUNCTION_NAME);	

		Bundle args = getArguments();
		// recupero la lista delle struture
		listaStrutture = (ArrayList<CitrusStrutturaSanitaria>) args
				.getSerializable("it.melvaro.claim.mobile.listaStruttureActivity");
		citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) args.getSerializable("citrus_pic");

		final StrutturaAdapter strutturaAdapter = new StrutturaAdapter(
				getActivity(), R.layout.activity_row_struttura, listaStrutture);
		listView.setAdapter(strutturaAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				
				DetailPicStrutture smf = new DetailPicStrutture();				
				Bundle args = new Bundle();
				// The shared object is updated before it is passed on, so the detail step receives
				// the tapped facility.
				citrusPicOnlinePrestazione.setStruttura((CitrusStrutturaSanitaria) listView.getItemAtPosition(position));

				args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
				smf.setArguments(args);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_activity_pic, smf, "detail_str");
				ft.addToBackStack(null);
				ft.commit();

			}
		});

		Button map = (Button) rootView.findViewById(R.id.btn_map);
		map.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				map_click(v);
			}
		});

		return rootView;
	}

	public void lista_click(View v) {
	}

	/**
	 * Sends MAP_FROM "LIST", which keeps the map's list and map buttons visible, along with the
	 * same list and shared object this fragment received.
	 */
	public void map_click(View v) {
		
		PicMapStruttureFragment smf = new PicMapStruttureFragment();				
		Bundle args = new Bundle();
		args.putSerializable("MAP_FROM", "LIST");
		args.putSerializable("it.melvaro.claim.mobile.listaStruttureActivity", listaStrutture);
		args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
		smf.setArguments(args);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_activity_pic, smf, "map_str");
		ft.addToBackStack(null);
		ft.commit();
	}

}
