/*
 * Lets the user pick who receives the service, enter the prescription's doctor, number and date,
 * and optionally retake a photo. It stores these on the CitrusPicOnlinePrestazione received under
 * "citrus_pic" and hands that same object on to PicRiepilogoPrestazione. The beneficiary list is
 * the cached "PROFILO_CACHE" profile followed by its family members. When that entry is missing or
 * Utils.cashActive rejects it, caricaProfilo fetches the profile through DataSourceNominativo, and
 * endSuccess caches it and builds the list. Both paths end in popolaListaBeneficiari, whose radio
 * ids are indexes into nomi, which saveData relies on; date and photo results come back through
 * onActivityResult.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusPrescrizione;
import it.melvaro.claim.mobile.calendar.DialogCalendar;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.utils.MessageUtils;
import it.melvaro.claim.mobile.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PicBeneficiarioPrestazione extends Fragment implements
		WebServiceConnector.EventDelegate {
	
	protected static final String BENEFICIARIO_KEY = "BENEFICIARIO_KEY";
	private static final String FUNCTION_NAME = "PIC_PREST_BENEFICIARIO";	
	private View rootView;
	private LayoutInflater inf;
	/**
	 * Shared object read from and passed on under "citrus_pic"; saveData writes the chosen
	 * beneficiary and the prescription into it.
	 */
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
	/**
	 * Beneficiaries in radio-id order: index 0 is the profile, then its family members in
	 * getListaFamiliari order.
	 */
	private List<CitrusNominativo> nomi;	
	private CitrusNominativo profilo;
	/**
	 * Created only by caricaProfilo; endSuccess and endWithError dismiss it, so they assume a
	 * fetch was started.
	 */
	private LoaderDialog mDialog;
	/**
	 * Set only in caricaProfilo; cancel forwards to it and endSuccess reads its response.
	 */
	private DataSourceNominativo dataSource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inf = inflater;		
		rootView = inf.inflate(R.layout.pic_fragment_beneficiario_prestazione,
				container, false);
		rootView.setTag("DDR_TAG_1");
		((PicActivity) getActivity()).setFunctionFragDisplayed(FUNCTION_NAME);		
		Bundle args = getArguments();
		citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) args.getSerializable("citrus_pic");
		CacheMap cache = CacheMap.getInstance(getActivity());
		
		// A cached profile is used only while Utils.cashActive accepts it; otherwise the view is
		// returned at once and endSuccess fills the list later.
		if (cache.getElement("PROFILO_CACHE") != null
				&& Utils.cashActive((CitrusNominativo) cache.getElement("PROFILO_CACHE"))) {
			profilo = (CitrusNominativo) cache.getElement("PROFILO_CACHE");
			nomi = new ArrayList<CitrusNominativo>();
			// lista beneficiari della famiglia
			nomi.add(profilo);
			nomi.addAll(profilo.getListaFamiliari());
			popolaListaBeneficiari(nomi);
		} else {
			caricaProfilo();
		}
				
		Button button_prosegui = (Button) rootView.findViewById(R.id.button_prosegui);
		button_prosegui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View rootView) {
				// saveData shows its own error alert on failure, so nothing happens here when it
				// returns false.
				if (saveData()) {
					PicRiepilogoPrestazione smf = new PicRiepilogoPrestazione();
					Bundle args = new Bundle();
					// This is the same object saveData just updated, so the summary sees the
					// chosen beneficiary and the prescription.
					args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
					smf.setArguments(args);
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.main_activity_pic, smf, "riepilogo");
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		});

		TextView dataOra = (TextView) rootView
				.findViewById(R.id.pic_data_prescrizione_field);
		// Because this fragment is its target, the calendar reports back through onActivityResult
		// with CALENDAR_DATA as the request code.
		final DialogFragment avviso = new DialogCalendar();
		avviso.setTargetFragment(this, CitrusConstants.CALENDAR_DATA);
		// This is the Bundle from getArguments, so the calendar also receives "citrus_pic", and
		// these flags are written into this fragment's own arguments as well.
		args.putBoolean(DialogCalendar.NO_NEXT, true);
		args.putBoolean(DialogCalendar.NO_PREV, false);
		args.putBoolean(DialogCalendar.SHOW_TIME, false);
		avviso.setArguments(args);

		dataOra.setOnClickListener(new View.OnClickListener() {

			public void onClick(View rootView) {
				avviso.show(getActivity().getSupportFragmentManager(),
						"calendarDataOra");

			}
		});

		// The preview and the photo button appear only when a photo is already cached; with none,
		// the ImageView stays empty and saveData attaches no image path.
		Bitmap photo = AppCacheUtils.getPicPhoto(getActivity());
		if (photo != null) {
			ImageView img = (ImageView) rootView
					.findViewById(R.id.pic_acquisisci_container);
			img.setImageBitmap(photo);

			Button scattaFoto = (Button) rootView
					.findViewById(R.id.pic_acquisisci_foto);
			scattaFoto.setVisibility(View.VISIBLE);

			scattaFoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/***** INZIO SCATTA FOTO *****/
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					try {
						// saveImageToCache supplies the file URI the camera writes into; if it
						// throws IOException, the camera is never launched and an error dialog is
						// shown instead.
						Uri outputFileUri = AppCacheUtils
								.saveImageToCache(getActivity());
						intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
						// Started through the Activity rather than this fragment, so the result
						// reaches the Activity's onActivityResult first; the capture branch below
						// handles CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE when it is delivered here.
						getActivity().startActivityForResult(intent, CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
					} catch (IOException e) {
						DialogError error = new DialogError();
						Bundle args = new Bundle();
						args.putString("error", getResources().getString(
								R.string.error_photo));
						error.setArguments(args);
						error.show(getActivity().getSupportFragmentManager(),
								null);
					}
				}

			});
		}

		return rootView;
	}

	@Override
	public void startRequest() {
	}

	@Override
	public void endSuccess() {
		// A null response skips caching and list building but still dismisses the loader.
		profilo = dataSource.getResponse();
		if (profilo != null) {
			// salvo il profilo dell'addetto in cache
			profilo.setDataCache(new Date());
			CacheMap cache = CacheMap.getInstance(getActivity());
			cache.addElement("PROFILO_CACHE", profilo);
			nomi = new ArrayList<CitrusNominativo>();
			// lista beneficiari della famiglia
			nomi.add(profilo);

			nomi.addAll(profilo.getListaFamiliari());
			popolaListaBeneficiari(nomi);
		}
		// Dismissal is posted to the UI thread, as is the list building, so this callback can be
		// invoked from any thread.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void endWithError(final String msg) {
		// After closing the loader, shows the error text as a long toast; the beneficiary group
		// stays empty.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				mDialog.dismiss();
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void cancel() {
		// Called by LoaderDialog through setEventDelegate, so cancelling the loader stops the
		// profile request.
		dataSource.cancel();
	}

	/**
	 * Builds one radio row per entry, with the row id equal to its position. For example, a
	 * profile with two relatives gives ids 0, 1 and 2, and saveData maps id 2 to nomi.get(2), the
	 * second relative. Rows are appended without removing any already in the group.
	 */
	private void popolaListaBeneficiari(final List<CitrusNominativo> list) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				RadioGroup parent = (RadioGroup) rootView
						.findViewById(R.id.pic_beneficiari_group);

				// l'id di ogni riga corrisponde all'indice nella lista dei nominativi
				int i = 0;
				for (CitrusNominativo nom : list) {
					RadioButton riga = (RadioButton) inflater.inflate(
							R.layout.riga_beneficiario, null);

					// Ids start at 0, which never collides with the -1 that RadioGroup returns
					// when nothing is checked.
					riga.setId(i++);
					riga.setText(nom.getDenCognome() + " " + nom.getDenNome());
					parent.addView(riga);
				}
			}
		});
	}

	/**
	 * Validates the form and copies it into citrusPicOnlinePrestazione. Every failure adds a
	 * message resource id to errorList, so all problems appear in one alert, and the return value
	 * tells the continue button whether to navigate.
	 */
	public boolean saveData() {
		List<Integer> errorList = new ArrayList<Integer>();
		boolean error = false;
		RadioGroup nominativoGroup = (RadioGroup) rootView
				.findViewById(R.id.pic_beneficiari_group);
		EditText prescrizioneValue = (EditText) rootView.findViewById(R.id.pic_numero_prescrizione_field);
		TextView dataValue = (TextView) rootView .findViewById(R.id.pic_data_prescrizione_field);
		EditText medicoValue = (EditText) rootView.findViewById(R.id.pic_medico_prescrizione_field);
		
		int checked = nominativoGroup.getCheckedRadioButtonId();		
		// With no row checked, no prescription is built and only the beneficiary error is
		// reported.
		if (checked == -1) {
			error = true;
			errorList.add(R.string.error_beneficiario);
		}
		else {
			CitrusNominativo beneficiario = nomi.get(checked);
			citrusPicOnlinePrestazione.setNominativo(beneficiario);
			
			CitrusPrescrizione prescrizione = new CitrusPrescrizione();			
			prescrizione.setMedico(medicoValue.getText().toString());
			// Expects dd/MM/yyyy text as set from the calendar; any parse exception is swallowed
			// and the setter is skipped, so the date check further down decides.
			try {
				prescrizione.setDataPrescrizione(
						DateFormatUtils.dateFromString(dataValue.getText().toString(),
								"dd/MM/yyyy")
						);
			} catch(Exception e) {
			}
			// The diagnosis is copied only when a pathology description is present.
			if (citrusPicOnlinePrestazione.getDescPatologia() != null ) {
				prescrizione.setDiagnosi(citrusPicOnlinePrestazione.getDescPatologia());
			}
			prescrizione.setNumeroPrescrizione(prescrizioneValue.getText().toString());
			ImageView img = (ImageView) rootView.findViewById(R.id.pic_acquisisci_container);
			// A drawable exists only after a cached or freshly captured photo was shown, so only
			// then is the cached photo URI attached.
			if (img.getDrawable() != null ) {
				prescrizione.setImagePath(AppCacheUtils.getPicPhotoUri(getActivity()));
			}		
			// The prescription is attached before the doctor and date checks, so the shared object
			// holds it even when validation fails.
			citrusPicOnlinePrestazione.setPrescrizione(prescrizione);
			
			// getMedico() gives null for an empty doctor field, so this check reports it.
			if (prescrizione.getMedico() == null) {
				error = true;
				errorList.add(R.string.error_medico);
			}	
			if (prescrizione.getDataPrescrizione() == null) {
				error = true;
				errorList.add(R.string.error_data_prescrizione);
			}
			
		}
		if (error) {
			MessageUtils.createAlertView(errorList, getActivity());
			return false;
		} else 
			return true;		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The calendar returns its choice as a "DATA_SELEZIONATA" string, written straight into
		// the date field that saveData later parses.
		if (requestCode == CitrusConstants.CALENDAR_DATA && data != null) {
			String dataSelezionata = data.getStringExtra("DATA_SELEZIONATA");
			TextView text = (TextView) getView().findViewById(
					R.id.pic_data_prescrizione_field);
			text.setText(dataSelezionata);
		}
		// Only a successful capture reloads the preview from the cache; a cancelled capture leaves
		// the previous image in place.
		if (requestCode == CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			ImageView iv = ((ImageView) getView().findViewById(
					R.id.pic_acquisisci_container));
			iv.setImageBitmap(AppCacheUtils.getPicPhoto(getActivity()));
		}
	}
	
	/**
	 * Shows a LoaderDialog with this fragment as its delegate, then starts DataSourceNominativo;
	 * results arrive through endSuccess or endWithError.
	 */
	private void caricaProfilo() {
		mDialog = new LoaderDialog(getActivity());
		mDialog.setEventDelegate(this);
		mDialog.show();

		dataSource = new DataSourceNominativo(this);
		dataSource.call();
	}

}
