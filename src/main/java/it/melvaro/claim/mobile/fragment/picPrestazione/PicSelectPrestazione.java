/*
 * Lets the user choose a service covered by the request type, and optionally a diagnosis, through
 * two autocomplete fields. Diagnoses are read from bundled assets by PatologiaUtils. Services come
 * from CacheMap under the request's type code or, on a miss or an empty list, from
 * DataSourcePrestazioniPic behind a LoaderDialog, and endSuccess caches the response and fills the
 * adapter on the UI thread. Picking a service copies its code, description and denomination into
 * citrusPrestazionePic, sets it on the request and records codPrestazione. The forward button
 * stores the diagnosis text, checks the service field against that pick and opens
 * PicFiltroStrutture with the same request.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.PatologiaUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.adapter.PatologiaArrayAdapter;
import it.melvaro.claim.mobile.adapter.PrestazioneArrayAdapter;
import it.melvaro.claim.mobile.bean.CitrusPatologia;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusPrescrizione;
import it.melvaro.claim.mobile.bean.CitrusPrestazionePic;
import it.melvaro.claim.mobile.datasource.DataSourcePrestazioniPic;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.pic.CitrusPicPrestazioneFragment;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class PicSelectPrestazione extends Fragment implements WebServiceConnector.EventDelegate, CitrusPicPrestazioneFragment {

	private static final String FUNCTION_NAME = "PIC_PREST_SELECT_PRESTAZIONE";
	private View rootView;
	protected static final String TIPO_PIC_KEY = "tipo_prestazione";
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
	private CitrusPrestazionePic citrusPrestazionePic;
	/**
	 * prestazione holds the adapter item picked last, while citrusPrestazionePic is the copy
	 * placed on the request.
	 */
	private CitrusPrestazionePic prestazione;
	private String fileName;
	private String dePrestazione = "";
	/**
	 * This stays empty until a service is picked, and the forward button treats empty as no valid
	 * choice.
	 */
	private String codPrestazione = "";
	private CitrusPatologia patologia;
	private LoaderDialog dialog;
	DataSourcePrestazioniPic datasource;
	AutoCompleteTextView diagnosi = null;

	CitrusPrescrizione citrusPrescrizione = new CitrusPrescrizione();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pic_fragment_prestazione,
				container, false);

		((PicActivity) getActivity()).setFunctionFragDisplayed(FUNCTION_NAME);

		citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) getArguments()
				.getSerializable("citrus_pic");
		
		citrusPrestazionePic = new CitrusPrestazionePic();

		if ("VI".equalsIgnoreCase(citrusPicOnlinePrestazione.getTipoPic())) {
			fileName = "visita_specialistica.xml";
		} else if ("AC".equalsIgnoreCase(citrusPicOnlinePrestazione.getTipoPic())) {
			fileName = "diagnostica.xml";
		}

		// This must run before the forward button can be pressed, because it assigns the diagnosi
		// field that the click handler reads.
		caricaPatologia(rootView);

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		CacheMap cache = CacheMap.getInstance(getActivity());
		List<CitrusPrestazionePic> list = null;
		// The type code itself is the cache key, so one list is kept per type code, for example
		// under "VI".
		list = (List<CitrusPrestazionePic>) cache.getElement(citrusPicOnlinePrestazione.getTipoPic());

		if (list == null || list.size() <= 0) {
			dialog = new LoaderDialog(getActivity());
			dialog.setEventDelegate(this);
			dialog.show();
			datasource = new DataSourcePrestazioniPic(this);
			datasource.call(citrusPicOnlinePrestazione.getTipoPic());
		} else {
			caricaPrestazioneFromService(list);
		}


		Button btn_avanti = (Button) rootView.findViewById(R.id.btn_avanti);

		btn_avanti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String descrizione = ((TextView) rootView
						.findViewById(R.id.pic_prestazione_field)).getText()
						.toString();

				// The diagnosis is free text stored on the request before validation, so it is
				// kept even when an error is shown and need not match a list entry.
				citrusPicOnlinePrestazione.setDescPatologia(diagnosi.getText().toString());
				if (((TextView) rootView
						.findViewById(R.id.pic_prestazione_field)).getText()
						.length() == 0) {
					List<Integer> errorList = new ArrayList<Integer>();
					errorList.add(R.string.error_selezione_prestazione);
					MessageUtils.createAlertView(errorList, getActivity());
				} else if (citrusPicOnlinePrestazione.getPrestazione() == null
						|| codPrestazione.equals("")
						|| !descrizione
								.equalsIgnoreCase(citrusPicOnlinePrestazione
										.getPrestazione().getDescPrestazione())) {
					List<Integer> errorList = new ArrayList<Integer>();
					errorList.add(R.string.error_selezione_prestazione);
					MessageUtils.createAlertView(errorList, getActivity());
				} else {
					PicFiltroStrutture smf = new PicFiltroStrutture();
					Bundle args = new Bundle();
					args.putSerializable("citrus_pic",
							citrusPicOnlinePrestazione);
					smf.setArguments(args);

					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					// The back stack entry lets Back return to this screen.
					ft.replace(R.id.main_activity_pic, smf, "filtro");
					ft.addToBackStack(null);
					ft.commit();
				}

				if (diagnosi != null) {
					// This runs after either branch, so the prescription's diagnosis is updated
					// even when validation fails.
					citrusPrescrizione.setDiagnosi(diagnosi.getText().toString());
				}
			}
		});
		return rootView;
	}
	
	/**
	 * Carica nel campo di ricerca le prestazioni che possono essere coperte dal PIC
	 * 
	 * @param listaPrestazione
	 */
	private void caricaPrestazioneFromService(List<CitrusPrestazionePic> listaPrestazione) {
		// This local diagnosi is the service field, not the pathology field held in the member of
		// the same name.
		final AutoCompleteTextView diagnosi = (AutoCompleteTextView) rootView
				.findViewById(R.id.pic_prestazione_field);

		final PrestazioneArrayAdapter prestazioneAdapter = new PrestazioneArrayAdapter(getActivity().getApplicationContext(),
				R.layout.dropdown_autocomplete_list, listaPrestazione, getActivity().getResources().getConfiguration().locale);

		diagnosi.setAdapter(prestazioneAdapter);

		diagnosi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				prestazione = prestazioneAdapter.getItem(position);

				diagnosi.setText(prestazione.getDescPrestazione());
				codPrestazione = prestazione.getCodPrestazione();
				// One CitrusPrestazionePic is reused, so each pick overwrites the earlier values
				// on the object already set on the request.
				citrusPrestazionePic.setCodPrestazione(prestazione.getCodPrestazione());
				citrusPrestazionePic.setDescPrestazione(prestazione.getDescPrestazione());
				citrusPrestazionePic.setDenominazionePrestazione(prestazione.getDenominazionePrestazione());
				citrusPicOnlinePrestazione.setPrestazione(citrusPrestazionePic);
				
				// Nasconde la tastiera virtuale
				InputMethodManager imanager = (InputMethodManager) getActivity()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imanager.hideSoftInputFromWindow(getActivity().getWindow()
						.getDecorView().findViewById(android.R.id.content)
						.getWindowToken(), 0);

			}
		});
	}

	@Override
	public void cancel() {
		datasource.cancel();
	}

	@Override
	public void endSuccess() {
		// The response is cached under the type code on the calling thread, and the adapter and
		// dialog are handled on the UI thread because they touch views.
		final List<CitrusPrestazionePic> list = datasource.getResponse();

		CacheMap cache = CacheMap.getInstance(getActivity());
		cache.addElement(citrusPicOnlinePrestazione.getTipoPic(), list);

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				caricaPrestazioneFromService(list);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void endWithError(String msg) {
		// A null message falls back to the no_signal string, and the error dialog is shown only
		// while the fragment is attached.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (isAdded()) {
			DialogError erDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error", msg != null ? msg : getResources()
					.getString(R.string.no_signal));
			erDialog.setArguments(args);
			erDialog.show(getActivity().getSupportFragmentManager(),
					"errCon");
		}
	}

	@Override
	public void startRequest() {
		
	}
	
	/**
	 * Carica la lista delle patologie nel campo diagnosi
	 * @param root
	 */
	private void caricaPatologia(View root) {
		// The pathology list is loaded from the assets each time the view is created.
		List<CitrusPatologia> listaPatologie = PatologiaUtils
				.caricaPrescrizioni(getResources().getAssets());
		diagnosi = (AutoCompleteTextView) root
				.findViewById(R.id.ddr_patologia_field);

		final PatologiaArrayAdapter patologiaAdapter = new PatologiaArrayAdapter(
				getActivity().getApplicationContext(),
				R.layout.dropdown_autocomplete_list, listaPatologie,
				getActivity().getResources().getConfiguration().locale);

		diagnosi.setAdapter(patologiaAdapter);

		diagnosi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {

				// Picking a pathology only fills the text and the patologia field, and the request
				// gets the text when the forward button is pressed.
				patologia = patologiaAdapter.getItem(position);

				diagnosi.setText(patologia.getDescPatologia());

				// Nasconde la tastiera virtuale
				InputMethodManager imanager = (InputMethodManager) getActivity()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imanager.hideSoftInputFromWindow(getActivity().getWindow()
						.getDecorView().findViewById(android.R.id.content)
						.getWindowToken(), 0);
			}
		});
	}
}
