/*
 * Lets the user pick a beneficiary, a preferred start date and time, an end date and notes, then
 * hands them to the hosting activity as a CitrusPicOnline. onCreateView fills a radio group from
 * the cached profile and its family members when Utils.cashActive accepts the cached entry;
 * otherwise caricaProfilo shows a loader and calls DataSourceNominativo, and endSuccess caches the
 * response and fills the same list. The date fields open DialogCalendar dialogs whose results
 * arrive through onActivityResult. saveData validates the inputs and passes the result to the
 * PicDataSaverHandle set in onAttach, which must run before onCreateView reads handler.
 */
package it.melvaro.claim.mobile.fragment.pic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicDataSaverHandle;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.calendar.DialogCalendar;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.utils.MessageUtils;
import it.melvaro.claim.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PicNoAppuntamentoBeneficiario extends Fragment implements WebServiceConnector.EventDelegate, CitrusPicFragment {

	protected static final String BENEFICIARIO_KEY = "BENEFICIARIO_KEY";
	public static final String RICERCA_STRUTTURA_KEY = "RICERCA_STRUTTURA_KEY";
	/**
	 * Passed with the built CitrusPicOnline to handler.saveDataFromPage on a successful save.
	 */
	private static final String FUNCTION_NAME = "PIC_PRENOT_SELECT_BENEFICIARIO";
	public static final String STR_SAN = "citru.struttura.sanitaria";

	private String appCategory;
	private PicDataSaverHandle handler;
	private CitrusPicOnline pic;

	private LayoutInflater inf;
	/**
	 * Holds the profile first and its family members after it; a radio button's id is its position
	 * in this list, so saveData can use the checked id as an index.
	 */
	List<CitrusNominativo> nomi;

	private DataSourceNominativo dataSource;
	private LoaderDialog mDialog;
	private View rootView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The key must match the one written in onSaveInstanceState, or the previous pic is not
		// restored.
		if (savedInstanceState != null) {
			pic = (CitrusPicOnline) savedInstanceState
					.getSerializable(PicAppuntamentoBeneficiario.class
							.getName());
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putSerializable(PicAppuntamentoBeneficiario.class.getName(),
				pic);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		inf = inflater;
		this.rootView = inf.inflate(R.layout.pic_fragment_no_appuntamento_beneficiario,
				container, false);
		rootView.setTag("PIC_TAG_1");

		final CitrusApplication application = CitrusApplication
				.getApplication();
		appCategory = application.getResources().getString(
				R.string.APP_CATEGORY);

		// The tax code from the handler's prescription, if any, preselects the matching
		// beneficiary; handler is read here, so onAttach must already have set it.
		String codiceFiscale = null;
		
		if(this.handler.getPic() != null && this.handler.getPic().getRicettaMedica() != null) {
			codiceFiscale = this.handler.getPic().getRicettaMedica().getCodiceFiscale();
		}
		
		CacheMap cache = CacheMap.getInstance(this.getActivity());
		
		if (cache.getElement("PROFILO_CACHE") != null && Utils.cashActive((CitrusNominativo) cache.getElement("PROFILO_CACHE"))) {
			CitrusNominativo profilo = (CitrusNominativo) cache.getElement("PROFILO_CACHE");
			
			this.nomi = new ArrayList<CitrusNominativo>();
			this.nomi.add(profilo);
			// The profile must stay first so that the radio ids built in popolaListaBeneficiari
			// line up with these positions.
			this.nomi.addAll(profilo.getListaFamiliari());
			
			this.popolaListaBeneficiari(this.nomi, codiceFiscale);
		} else {
			caricaProfilo();
		}

		preparaCalendario();

		return this.rootView;
	}

	@Override
	public void startRequest() {

	}

	@Override
	public void endSuccess() {
		// If the response is null, no buttons are added, but the loader is still dismissed below.
		CitrusNominativo profilo = (CitrusNominativo) dataSource.getResponse();

		if (profilo != null) {
			// The timestamp is stored with the cached profile; onCreateView checks the cached
			// profile with Utils.cashActive before reusing it.
			profilo.setDataCache(new Date());
			CacheMap.getInstance(this.getActivity()).addElement(
					"PROFILO_CACHE", profilo);
			
			this.nomi = new ArrayList<CitrusNominativo>();
			this.nomi.add(profilo);
			this.nomi.addAll(profilo.getListaFamiliari());

			String codiceFiscale = null;
			
			if(this.handler.getPic() != null && this.handler.getPic().getRicettaMedica() != null) {
				codiceFiscale = this.handler.getPic().getRicettaMedica().getCodiceFiscale();
			}
			
			this.popolaListaBeneficiari(this.nomi, codiceFiscale);
		}

		// Dismissal is posted to the UI thread, as the list filling in popolaListaBeneficiari is.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});

	}

	@Override
	public void endWithError(final String msg) {
		// On failure the loader is closed and the message is shown in a long toast; the
		// beneficiary list stays empty.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void cancel() {

	}

	/**
	 * Adds one RadioButton per entry to the group, in list order; for a list of a profile and one
	 * child, the ids are 0 and 1.
	 */
	private void popolaListaBeneficiari(final List<CitrusNominativo> list, final String codiceFiscale) {
			getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				RadioGroup parent = (RadioGroup) rootView
						.findViewById(R.id.pic_beneficiari_group);

				int i = 0;

				for (final CitrusNominativo nom : list) {

					RadioButton riga = (RadioButton) inflater.inflate(
							R.layout.riga_beneficiario, null);
					// Ids start at 0 and rise by one per row, matching the index into nomi.
					riga.setId(i++);
					riga.setText(nom.getDenCognome() + " " + nom.getDenNome());
					// Surname and name are joined without a space; setUserVisibleHint finds the
					// button by this same tag.
					riga.setTag(nom.getDenCognome() + nom.getDenNome());

					// The tax code match ignores case, and a null tax code preselects nothing.
					if(codiceFiscale != null && codiceFiscale.equalsIgnoreCase(nom.getCodFiscale())) {
						riga.setChecked(true);
					}
					
					parent.addView(riga);
				}

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The first field gets the date and time joined by a space, the text that saveData parses
		// with the dd/MM/yyyy HH:mm pattern.
		if (requestCode == CitrusConstants.CALENDAR_DATA && data != null) {
			final String dataSelezionata = data
					.getStringExtra("DATA_SELEZIONATA");
			final String oraSelezionata = data
					.getStringExtra("ORA_SELEZIONATA");

			final TextView text = (TextView) getView().findViewById(
					R.id.pic_appuntamento_data_1_filed);
			text.setText(dataSelezionata + " " + oraSelezionata);
		}

		// The second field gets only the date, parsed later with dd/MM/yyyy.
		if (requestCode == CitrusConstants.CALENDAR_DATA_2 && data != null) {
			final String dataSelezionata = data
					.getStringExtra("DATA_SELEZIONATA");

			final TextView text = (TextView) getView().findViewById(
					R.id.pic_appuntamento_data_2_filed);
			text.setText(dataSelezionata);
		}
	}

	@Override
	public boolean saveData() {

		// Every failed check is added to errorList, so the user sees all problems together.
		boolean error = false;
		final List<Integer> errorList = new ArrayList<Integer>();

		// A new object is built on each call, so values from an earlier save are replaced.
		pic = new CitrusPicOnline();

		final RadioGroup nominativoGroup = (RadioGroup) this.rootView
				.findViewById(R.id.pic_beneficiari_group);
		final int checked = nominativoGroup.getCheckedRadioButtonId();

		// RadioGroup returns -1 when no button is checked.
		if (checked == -1) {
			error = true;
			errorList.add(R.string.error_pic_beneficiario);
		} else {
			// Works because each button's id is its position in nomi.
			final CitrusNominativo beneficiario = nomi
					.get(checked);
			pic.setNominativo(beneficiario);
		}

		final TextView data1 = (TextView) this.rootView
				.findViewById(R.id.pic_appuntamento_data_1_filed);
		final TextView data2 = (TextView) this.rootView
				.findViewById(R.id.pic_appuntamento_data_2_filed);
		final TextView note = (TextView) this.rootView
				.findViewById(R.id.testo_note);

		Date dataAppuntamentoInizio = DateFormatUtils.dateFromString(data1
				.getText().toString(), "dd/MM/yyyy HH:mm");

		Date dataAppuntamentoFine = DateFormatUtils.dateFromString(data2
				.getText().toString(), "dd/MM/yyyy");

		// A null from either parse, such as an empty or malformed field, gives the same single
		// error.
		if (dataAppuntamentoInizio == null || dataAppuntamentoFine == null) {
			error = true;
			errorList.add(R.string.error_data_appuntamento);
		} else {
			Calendar sett = Calendar.getInstance();
			sett.setTime(dataAppuntamentoInizio);
			// The end date must be at least seven days after the start: a start of 01/03/2024
			// 10:00 gives 08/03/2024 10:00, so an end of 08/03/2024, which is midnight, is
			// rejected and 09/03/2024 is accepted.
			sett.add(Calendar.DATE, 7);

			if (dataAppuntamentoFine.before(sett.getTime())) {
				error = true;
				errorList.add(R.string.error_data_appuntamento_sett);
			} else {
				pic.setDataInizioPreferenzaAppuntamento(dataAppuntamentoInizio);
				pic.setDataFinePreferenzaAppuntamento(dataAppuntamentoFine);
			}
		}

		// Notes are stored even when a check has failed.
		pic.setNotePreferenza(note.getText().toString());

		// On error, the messages are shown and nothing is passed to the handler; on success, the
		// handler receives pic.
		if (error) {
			MessageUtils.createErrorView(errorList, this.getActivity());
			return false;
		} else {
			handler.saveDataFromPage(pic, FUNCTION_NAME);
			return true;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// handler is set only when the context is an Activity; an activity that does not implement
		// PicDataSaverHandle causes a ClassCastException with a clearer message.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;

			try {
				handler = (PicDataSaverHandle) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement PicDataSaverHandle");
			}
		}
	}

	@Override
	public void setUserVisibleHint(final boolean isVisible) {
		// When the page becomes visible, values from the last saved or restored pic are written
		// back into the view, if the view exists.
		if (isVisible && this.pic != null && getView() != null) {

			if (this.pic.getNominativo() != null) {
				final String tag = this.pic.getNominativo().getDenCognome()
						+ this.pic.getNominativo().getDenNome();
				// Finds the button by the surname and name tag set in popolaListaBeneficiari; if
				// no button matches, nothing is checked.
				RadioButton rb = (RadioButton) this.getView().findViewWithTag(tag);
				if (rb != null) {
					rb.setChecked(true);
				}
			}

			if (this.pic.getDataInizioPreferenzaAppuntamento() != null) {
				final TextView dataValue = (TextView) this.getView()
						.findViewById(R.id.pic_appuntamento_data_1_filed);
				dataValue.setText(DateFormatUtils.formatData(
						this.pic.getDataInizioPreferenzaAppuntamento(),
						"dd/MM/yyyy HH:mm", false));
			}

			if (this.pic.getDataFinePreferenzaAppuntamento() != null) {
				final TextView dataValue = (TextView) this.getView()
						.findViewById(R.id.pic_appuntamento_data_2_filed);
				dataValue.setText(DateFormatUtils.formatData(
						this.pic.getDataFinePreferenzaAppuntamento(),
						"dd/MM/yyyy", false));
			}

		}
	}

	@Override
	public void setPic(CitrusPicOnline pic) {

	}

	/**
	 * Creates one calendar dialog per date field, each aimed at this fragment with its own request
	 * code so onActivityResult can tell the results apart; only the first shows a time picker.
	 */
	private void preparaCalendario() {
		final TextView data1 = (TextView) this.rootView
				.findViewById(R.id.pic_appuntamento_data_1_filed);
		final TextView data2 = (TextView) this.rootView
				.findViewById(R.id.pic_appuntamento_data_2_filed);

		final DialogFragment avviso1 = new DialogCalendar();
		avviso1.setTargetFragment(this, CitrusConstants.CALENDAR_DATA);
		final DialogFragment avviso2 = new DialogCalendar();
		avviso2.setTargetFragment(this, CitrusConstants.CALENDAR_DATA_2);

		final Bundle args1 = new Bundle();
		args1.putBoolean(DialogCalendar.NO_NEXT, false);
		args1.putBoolean(DialogCalendar.NO_PREV, true);
		args1.putBoolean(DialogCalendar.SHOW_TIME, true);
		avviso1.setArguments(args1);

		final Bundle args2 = new Bundle();
		args2.putBoolean(DialogCalendar.NO_NEXT, false);
		args2.putBoolean(DialogCalendar.NO_PREV, true);
		args2.putBoolean(DialogCalendar.SHOW_TIME, false);
		avviso2.setArguments(args2);

		data1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View rootView) {
				avviso1.show(getActivity()
						.getSupportFragmentManager(), "calendarData1");
			}

		});

		data2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View rootView) {
				avviso2.show(getActivity()
						.getSupportFragmentManager(), "calendarData2");
			}

		});
	}

	/**
	 * The loader and the data source both get this fragment as delegate, and endSuccess later
	 * reads dataSource.getResponse().
	 */
	private void caricaProfilo() {
		// manda il messaggio servizio web
		mDialog = new LoaderDialog(getActivity());
		mDialog.setEventDelegate(this);
		mDialog.show();

		dataSource = new DataSourceNominativo(this);
		dataSource.call();
	}

}
