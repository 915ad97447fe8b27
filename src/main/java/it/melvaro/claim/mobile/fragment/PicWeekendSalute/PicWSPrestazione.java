/*
 * Shows the services read from the prestazioni_alwaysalute.xml asset, sorted with
 * PrestazioniComparator, and lets the user pick one for the booking received in the arguments
 * under "citrus_pic". The tapped item is stored on that booking, which is then handed to
 * PicFiltroStruttureWS, replacing this fragment.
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
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import it.melvaro.android.utils.PrestazioneUtils;
import it.melvaro.android.utils.comparator.PrestazioniComparator;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.adapter.PrestazioniWSAdapter;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPrescrizione;
import it.melvaro.claim.mobile.bean.CitrusPrestazione;
import it.melvaro.claim.mobile.bean.CitrusPrestazionePic;
import it.melvaro.claim.mobile.dialog.LoaderDialog;

import java.util.Collections;
import java.util.List;

/**
 * Fragment che gestisce la scelta della prestazione per l'appuntamento PIC Always Salute 
 *
 */
public class PicWSPrestazione extends Fragment {
	private CitrusPrestazionePic prestazione;
	private LoaderDialog dialog;

	CitrusPrescrizione citrusPrescrizione = new CitrusPrescrizione();
	private CitrusPrestazionePic citrusPrestazionePic;

	private String fileName;

	AutoCompleteTextView diagnosi = null;;
	private View rootView;
	protected static final String TIPO_PIC_KEY = "tipo_prestazione";
	private CitrusPicOnline pic;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		rootView =
				inflater.inflate(  R.layout.pic_fragment_prestazione_ws,
						container, false);

		ListView listView = (ListView) rootView.findViewById(R.id.lv_strutture);
		// The previous step puts the booking under citrus_pic; the chosen service is written into
		// this same object.
		pic = (CitrusPicOnline) getArguments().getSerializable("citrus_pic");
		
		citrusPrestazionePic = new CitrusPrestazionePic();

		// Must be set before caricaPrestazioneFromFile runs, since that method reads this field.
		fileName = "prestazioni_alwaysalute.xml";
		
			final List<CitrusPrestazione> prestazioni = caricaPrestazioneFromFile();
			PrestazioniWSAdapter strutturaAdapter = new PrestazioniWSAdapter(
					getActivity(),
					R.layout.activity_row_prestazioni, prestazioni);
			listView.setAdapter(strutturaAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					PicFiltroStruttureWS smf = new PicFiltroStruttureWS();
					Bundle args = new Bundle();
					// The adapter item at the tapped position becomes the booking's service.
					pic.setPrestazione((CitrusPrestazione) listView.getItemAtPosition(position));
					args.putSerializable("citrus_pic", pic);
					smf.setArguments(args);
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction(); 
					// Replaced in main_activity_pic and added to the back stack, so Back returns
					// to this list.
					ft.replace(R.id.main_activity_pic, smf,"filtro");
					ft.addToBackStack(null);
					ft.commit();


				}
			});

	
		return rootView;
	}

	/**
	 * Loads the services from the app assets and sorts the list in place before returning it.
	 */
	private List<CitrusPrestazione> caricaPrestazioneFromFile() {

		List<CitrusPrestazione> list = PrestazioneUtils.caricaPrestazioni(getResources().getAssets(), fileName);
		Collections.sort(list, new PrestazioniComparator());
		return list;
	}
}
