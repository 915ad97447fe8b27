/*
 * Lists health structures from the fragment arguments and decides what a tap does from two boolean
 * arguments. With add_to_pic the structure goes to the hosting activity through
 * RicercaStruttureInt.setPicData. Otherwise, with add_to_pic_prestazione it is set on the
 * CitrusPicOnlinePrestazione argument and DetailPicStrutture opens; failing both,
 * DetailStruttureFragment opens. The map button opens MapStruttureFragment with the whole list.
 * onAttach casts the activity to the listener, so every host activity must implement
 * RicercaStruttureInt.
 */
package it.melvaro.claim.mobile.fragment.strutture;

import android.app.Activity;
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
import it.melvaro.claim.mobile.adapter.StrutturaAdapter;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.fragment.picPrestazione.DetailPicStrutture;

import java.util.ArrayList;

public class ListaStruttureFragment extends Fragment {

	private LayoutInflater inflater;
	private ArrayList<CitrusStrutturaSanitaria> listaStrutture;
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
	/**
	 * Set in onAttach, which runs before any item click can call aggiungiAllaPic.
	 */
	private RicercaStruttureInt listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_lista_strutture, container, false);

		final ListView listView = (ListView) rootView.findViewById(R.id.lv_strutture);

		Bundle args = getArguments();

		listaStrutture = (ArrayList<CitrusStrutturaSanitaria>)args.
				getSerializable("it.melvaro.claim.mobile.listaStruttureActivity");

		// May be absent from the arguments; it is used only in the add_to_pic_prestazione branch,
		// where it must be non-null.
		citrusPicOnlinePrestazione =
				(CitrusPicOnlinePrestazione) args.getSerializable("citrus_pic");

		// getBoolean yields false for a missing key, and add_to_pic is checked first, so it wins
		// when both flags are true.
		final boolean addToPic = args.getBoolean("add_to_pic");
		final boolean addToPicPrestazione = args.getBoolean("add_to_pic_prestazione");

		StrutturaAdapter strutturaAdapter = new StrutturaAdapter(getActivity(),
				R.layout.activity_row_struttura,listaStrutture);

		listView.setAdapter(strutturaAdapter); 

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				if (addToPic) {
					aggiungiAllaPic((CitrusStrutturaSanitaria)listView.getItemAtPosition(position));
				} else {
					if (addToPicPrestazione){

						DetailPicStrutture smf = new DetailPicStrutture();
						Bundle args = new Bundle();
						// Sets the tapped structure on the object from the arguments and passes
						// that same object on to DetailPicStrutture.
						citrusPicOnlinePrestazione.setStruttura((CitrusStrutturaSanitaria)listView.getItemAtPosition(position));
						args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
						smf.setArguments(args);

						FragmentManager fm =getActivity().getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.main_activity_pic, smf, "detail_str");
						ft.addToBackStack(null);

						ft.commit();
					}else{				

						DetailStruttureFragment smf = new DetailStruttureFragment();
						Bundle args = new Bundle();
						// Uses the key that DetailStruttureFragment reads in its onCreateView.
						args.putSerializable("it.melvaro.claim.mobile.detailStruttureActivity", (CitrusStrutturaSanitaria) listView.getItemAtPosition(position));
						smf.setArguments(args);

						FragmentManager fm = getActivity().getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						// The detail goes into base_linear_container, whereas the
						// add_to_pic_prestazione branch uses main_activity_pic. Both are added to
						// the back stack.
						ft.replace(R.id.base_linear_container, smf, "detail_str");
						ft.addToBackStack(null);

						ft.commit();
					}
				}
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

	private void aggiungiAllaPic(CitrusStrutturaSanitaria str){
		listener.setPicData(str);
	}

	public void lista_click(View v){

	}

	public void map_click(View v){

		MapStruttureFragment smf = new MapStruttureFragment();
		Bundle args = new Bundle();
		args.putSerializable("MAP_FROM", "LIST");
		// Passes the whole list with MAP_FROM set to LIST, so the map shows every listed
		// structure.
		args.putSerializable("it.melvaro.claim.mobile.listaStruttureActivity", listaStrutture);
		smf.setArguments(args);

		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.base_linear_container, smf, "map_str");
		ft.addToBackStack(null);

		ft.commit();		
	}


	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
			// A host that does not implement the interface fails right away at attach time with a
			// message naming the activity.
			listener = (RicercaStruttureInt) activity;
		} catch (ClassCastException e) {

			throw new ClassCastException(activity.toString()
					+ " must implement RicercaStruttureInt");
		}

	}


}
