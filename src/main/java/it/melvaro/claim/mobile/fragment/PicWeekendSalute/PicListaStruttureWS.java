/*
 * Lists the health facilities passed in the arguments and lets the user open one facility's
 * summary or switch to a map. onCreateView reads the facility list and the CitrusPicOnline
 * request, registers its function code with the hosting PicActivity, and binds a StrutturaAdapter
 * to the ListView. Tapping a row stores the chosen facility and its agreement code on the shared
 * pic, then replaces the content area with PicWSRiepilogo. The map button passes the same list and
 * pic to PicMapStruttureWSFragment. Both moves go on the back stack.
 */
package it.melvaro.claim.mobile.fragment.PicWeekendSalute;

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
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

import java.util.ArrayList;

public class PicListaStruttureWS extends Fragment
{

	/**
	 * Code passed to PicActivity so the activity knows which step of the flow is on screen.
	 */
	private static final String FUNCTION_NAME = "PIC_PREST_LIST_STR";
	private LayoutInflater inflater;
	private ArrayList<CitrusStrutturaSanitaria> listaStrutture;
	/**
	 * The one request object that is carried forward, and updated along the way, through this
	 * flow's screens.
	 */
	private CitrusPicOnline pic;

	@Override
	public View onCreateView (LayoutInflater ainflater, ViewGroup container, Bundle savedInstanceState)
	{
		inflater = ainflater;
		View rootView = inflater.inflate (R.layout.fragment_lista_strutture, container, false);

		final ListView listView = (ListView) rootView.findViewById (R.id.lv_strutture);
		 ((PicActivity) getActivity ()).setFunctionFragDisplayed(FUNCTION_NAME);
		
		Bundle args = getArguments ();
		// Arguments are required here: without a bundle, getSerializable would throw before the
		// list appears.
		listaStrutture = (ArrayList<CitrusStrutturaSanitaria>) args.getSerializable ("it.melvaro.claim.mobile.listaStruttureActivity");
		pic = (CitrusPicOnline) args.getSerializable ("citrus_pic");
		StrutturaAdapter strutturaAdapter = new StrutturaAdapter (getActivity (), R.layout.activity_row_struttura, listaStrutture);
		listView.setAdapter (strutturaAdapter);

		// The row position indexes the adapter built from listaStrutture, so getItemAtPosition
		// returns that facility.
		listView.setOnItemClickListener (new AdapterView.OnItemClickListener ()
		{

			@Override
			public void onItemClick (AdapterView<?> parent, View v, int position, long id)
			{
				PicWSRiepilogo smf = new PicWSRiepilogo ();
				Bundle args = new Bundle ();

				// recupero la struttura selezionata
				pic.setStruttura((CitrusStrutturaSanitaria) listView.getItemAtPosition (position));
				// imposto la convenzione di studio
				pic.getPrestazione().setConvenzione(pic.getStruttura().getCodConvenzione());

				// The summary screen gets only the pic; the chosen facility and agreement travel
				// inside it.
				args.putSerializable ("citrus_pic", pic);

				smf.setArguments (args);
				FragmentManager fm = getActivity ().getSupportFragmentManager ();
				FragmentTransaction ft = fm.beginTransaction ();
				// Replaces whatever fills the activity's main_activity_pic container and tags the
				// new fragment detail_str.
				ft.replace (R.id.main_activity_pic, smf, "detail_str");

				// Adding the transaction to the back stack lets Back return to this list.
				ft.addToBackStack (null);
				ft.commit ();

			}
		});

		final Button map = (Button) rootView.findViewById (R.id.btn_map);
		map.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				map_click (v);
			}
		});

		return rootView;
	}

	public void lista_click (View v)
	{

	}

	public void map_click (View v)
	{

		PicMapStruttureWSFragment smf = new PicMapStruttureWSFragment ();

		Bundle args = new Bundle ();
		// LIST tells the map screen it was opened from here, so it keeps its list and map buttons
		// visible.
		args.putSerializable ("MAP_FROM", "LIST");
		args.putSerializable ("it.melvaro.claim.mobile.listaStruttureActivity", listaStrutture);

		args.putSerializable ("citrus_pic", pic);

		smf.setArguments (args);
		FragmentManager fm = getActivity ().getSupportFragmentManager ();
		FragmentTransaction ft = fm.beginTransaction ();
		ft.replace (R.id.main_activity_pic, smf, "map_str");
		ft.addToBackStack (null);
		ft.commit ();
	}

}
