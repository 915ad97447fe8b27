/*
 * Shows a read-only summary of the request passed in the arguments under "citrus_pic": the service
 * description, the facility name, the beneficiary's first and last name, and the availability
 * dates. The send button first runs saveData, which copies the beneficiary picked in the radio
 * group into the same request object. It then hands that object to
 * SavePicPrestazioneDelegate.salvaPic for saving. The request object is the state shared by the
 * view setup, saveData and the click handler.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.pic.delegate.SavePicPrestazioneDelegate;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PicRiepilogoPrestazione extends Fragment {

	private static final String FUNCTION_NAME = "PIC_PREST_RIEPILOGO";

	private LayoutInflater inf;
	protected static final String BENEFICIARIO_KEY = "BENEFICIARIO_KEY";

	private View rootView;

	private DataSourceNominativo dataSource;
	private CitrusNominativo profilo;
	private List<CitrusNominativo> nomi;

	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;

	/**
	 * Day and month are zero-padded to two digits and the year has four, and the fixed US locale
	 * keeps the digits the same whatever the device language.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd/MM/yyyy", Locale.US);

	private LoaderDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		inf = inflater;
		rootView = inf.inflate(R.layout.pic_fragment_riepilogo_prestazione,
				container, false);

		rootView.setTag("DDR_TAG_1");

		((PicActivity) getActivity())
				.setFunctionFragDisplayed(FUNCTION_NAME);

		// The arguments must hold a CitrusPicOnlinePrestazione with its service, facility and
		// beneficiary set, because the lines below call getters on each of them without checks.
		citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) getArguments()
				.getSerializable("citrus_pic");

		TextView prestazione = (TextView) rootView
				.findViewById(R.id.pic_prestazione);
		prestazione.setText(citrusPicOnlinePrestazione.getPrestazione()
				.getDescPrestazione());

		TextView Struttura = (TextView) rootView
				.findViewById(R.id.pic_struttura);
		Struttura.setText(citrusPicOnlinePrestazione.getStruttura()
				.getDenRagioneSociale());

		TextView benef = (TextView) rootView.findViewById(R.id.pic_benef_text);
		benef.setText(citrusPicOnlinePrestazione.getNominativo().getDenNome() +" "+ citrusPicOnlinePrestazione.getNominativo().getDenCognome());

		// Each date is followed by two spaces, so two dates give "dd/MM/yyyy  dd/MM/yyyy  " with a
		// trailing gap, and an empty list leaves the text empty.
		StringBuffer dateDisp = new StringBuffer();
		for (java.util.Date giorno : citrusPicOnlinePrestazione.getDateDisponibilita()) {
			dateDisp.append(DATE_FORMAT.format(giorno) + "  ");
		}

		TextView disp = (TextView) rootView.findViewById(R.id.pic_disp_text);
		disp.setText(dateDisp.toString());

		final Button inviaButton = (Button) rootView
				.findViewById(R.id.buttonInvia);
	
		inviaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View rootView) {
				// saveData runs before the delegate, so the chosen beneficiary is already set on
				// the request that salvaPic receives.
				saveData();
				SavePicPrestazioneDelegate delegate = new SavePicPrestazioneDelegate(getActivity(), getActivity().getSupportFragmentManager());
				delegate.salvaPic(citrusPicOnlinePrestazione);
			}
		});
		return rootView;
	}

	/**
	 * Salvataggio dei dati inseriti nella view
	 * 
	 * @return <code>true</code> se i dati sono validi. <code>false</code> in
	 *         caso di errore.
	 */
	public boolean saveData() {

		// Lista degli errori di compilazione
		List<Integer> errorList = new ArrayList<Integer>();

		// Flag che tiene traccia della presenza di uno o più errori
		boolean error = false;

		RadioGroup nominativoGroup = (RadioGroup) rootView
				.findViewById(R.id.pic_beneficiari_group);
		// getCheckedRadioButtonId returns -1 when no button is checked, and that is the only case
		// that adds an error here.
		int checked = nominativoGroup.getCheckedRadioButtonId();
		if(checked == -1){
			error = true;
			errorList.add(R.string.error_beneficiario);
		}else{
			// The checked button's view id is used directly as the position in nomi.
			CitrusNominativo beneficiario = nomi.get(checked);
			citrusPicOnlinePrestazione.setNominativo(beneficiario);
		}

		// All collected resource ids are shown together in one alert before false is returned.
		boolean isValid = true;
		if (error) {
			// Visualizzazione degli errori da schermo
			MessageUtils.createAlertView(errorList, getActivity());
			isValid = false;
		}
		return isValid;
	}
}
