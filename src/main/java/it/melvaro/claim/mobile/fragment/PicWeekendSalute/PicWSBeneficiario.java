/*
 * Lets the user pick the beneficiary and the appointment date and time for a PIC booking, then
 * builds a CitrusPicOnline and hands it to the next step. onCreateView reads the three
 * booking-type flags, starts loading the holder's profile through DataSourceNominativo and wires
 * the calendar field. endSuccess turns the profile into the nomi list and fills the radio group
 * from it on the UI thread. Pressing Avanti runs saveData, which validates the choices and
 * rebuilds pic; only on success does the next fragment replace this one, carrying pic under
 * "citrus_pic". pic is saved and restored across recreation, and setUserVisibleHint puts its
 * beneficiary and date back into the form.
 */
package it.melvaro.claim.mobile.fragment.PicWeekendSalute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import it.melvaro.claim.mobile.bean.CitrusFamiliareConfig;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusNominativoConfig;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPrestazione;
import it.melvaro.claim.mobile.calendar.DialogCalendar;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PicWSBeneficiario extends Fragment implements
		WebServiceConnector.EventDelegate {
	
	private static final String FUNCTION_NAME = "PIC_PRENOT_SELECT_BENEFICIARIO";
	protected static final String BENEFICIARIO_KEY = "BENEFICIARIO_KEY";

	public static final String STR_SAN = "citru.struttura.sanitaria";

	public static final String RICERCA_STRUTTURA_KEY = "RICERCA_STRUTTURA_KEY";


	private View rootView;
	private LayoutInflater inf;
	private PicDataSaverHandle handler;
	private CitrusPicOnline pic;
	private LoaderDialog mDialog;

	private DataSourceNominativo dataSource;
	/**
	 * Candidate beneficiaries built in endSuccess. Each radio button's id is its index here, which
	 * saveData uses to look the choice up. Stays null until the profile call succeeds with a
	 * non-null profile.
	 */
	List<CitrusNominativo> nomi;

	/**
	 * Booking-type flags from the fragment arguments. Only one branch is ever taken, checked in
	 * the order vaccine, donna, manager, both in saveData and in the Avanti handler.
	 */
	private boolean fromVaciniamo;
	private boolean fromDonna;
	private boolean fromManager;
	/**
	 * Read from the APP_CATEGORY string resource; the value ASSIDAI lifts the 30-day limit in
	 * saveData.
	 */
	private String appCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pic saved by onSaveInstanceState under this class's name, so
		// setUserVisibleHint can refill the form after recreation.
		if(savedInstanceState != null){
			pic = (CitrusPicOnline)savedInstanceState.getSerializable(PicWSBeneficiario.class.getName());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(PicWSBeneficiario.class.getName(), pic);
	}
	
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		inf= inflater;
		rootView = inf.inflate(  R.layout.pic_fragment_ws_beneficiario,
				container, false);
		final CitrusApplication application = CitrusApplication.getApplication();
		appCategory = application.getResources().getString(R.string.APP_CATEGORY);
		Bundle args = getArguments();
		// A missing flag reads as false; with all three false the booking is the generic AS type
		// with a free choice of service.
		fromVaciniamo = args.getBoolean("citrus_vaciniamo");
		fromDonna = args.getBoolean("citrus_donna");
		fromManager = args.getBoolean("citrus_manager");
		// Vaccine bookings carry no user-chosen slot, so the date and time rows are hidden and
		// saveData skips the date checks.
		if(fromVaciniamo){
			rootView.findViewById(R.id.pic_appuntamento_data_ora_title).setVisibility(View.GONE);
			rootView.findViewById(R.id.piac_appuntamento_data_ora_layout).setVisibility(View.GONE);
		}
		//caricamento cache
		CacheMap.getInstance(getActivity());
		// Starts the asynchronous profile load; the beneficiary list appears later, when
		// endSuccess runs.
		caricaProfilo();
		preparaCalendario();
		final Button btn_avanti = (Button) rootView.findViewById(R.id.btn_avanti);
		btn_avanti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Navigates only when saveData returns true; on failure saveData has already shown the
			// errors.
			if (saveData()) {
					//aggiungere il passaggio al nuovo fragment
					Bundle args = new Bundle();
					/** imposta la prestazione sulla base del tipo di pic che andremo a richiedere*/
					if(fromVaciniamo){
						// Vaccine bookings get a fixed service and skip the service list, going
						// straight to the structure filter.
						CitrusPrestazione prest = new  CitrusPrestazione();
						prest.setCodice("$VCN200A_0");
						prest.setDenominazione("SOMMINISTRAZIONE VACINO INFLUENZALE");
						prest.setDescrizione("SOMMINISTRAZIONE VACINO INFLUENZALE");
						pic.setFromVaciniamo(true);
						pic.setPrestazione(prest);
						// saveData never sets a date for vaccine bookings, so the current moment
						// is used as the appointment date.
						pic.setDataAppuntamento(new Date());
						args.putSerializable("citrus_pic", pic);
						PicFiltroStruttureWS smf = new PicFiltroStruttureWS();
						smf.setArguments(args);
						FragmentManager fm = getActivity().getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction(); 
						// Replacing the main_activity_pic container and adding to the back stack
						// lets Back return to this form; every branch uses the same pattern.
						ft.replace(R.id.main_activity_pic, smf,"filtro");
						ft.addToBackStack(null);
						ft.commit();
						/** per la PIC DONNA viene direttamente selezionata la prestazione fittizia da richiedere al pic-sever*/
					}else if (fromDonna){
						CitrusPrestazione prest = new  CitrusPrestazione();
						prest.setCodice("$PRD100A_0");
						prest.setDenominazione("PACCHETTO RBM DONNA: ECOCOLORDOPPLER ART E VEN ARTI INFERIORI");
						prest.setDescrizione("PACCHETTO RBM DONNA: ECOCOLORDOPPLER ART E VEN ARTI INFERIORI");
						pic.setPrestazione(prest);
						args.putSerializable("citrus_pic", pic);
						PicFiltroStruttureWS smf = new PicFiltroStruttureWS();
						smf.setArguments(args);
						FragmentManager fm = getActivity().getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction(); 
						ft.replace(R.id.main_activity_pic, smf,"filtro");
						ft.addToBackStack(null);
						ft.commit();
					}else if(fromManager){
						CitrusPrestazione prest = new  CitrusPrestazione();
						prest.setCodice("$MIS100A_0");
						prest.setDenominazione("PACCHETTO PREVENZIONE MANAGER IN SALUTE");
						prest.setDescrizione("PACCHETTO PREVENZIONE MANAGER IN SALUTE");
						pic.setPrestazione(prest);
						args.putSerializable("citrus_pic", pic);
						PicFiltroStruttureWS smf = new PicFiltroStruttureWS();
						smf.setArguments(args);
						FragmentManager fm = getActivity().getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction(); 
						ft.replace(R.id.main_activity_pic, smf,"filtro");
						ft.addToBackStack(null);
						ft.commit();
					}else{
						// Generic AS booking: no service is fixed, so PicWSPrestazione is shown
						// for the user to choose one first.
						args.putSerializable("citrus_pic", pic);
						PicWSPrestazione smf = new PicWSPrestazione();
						smf.setArguments(args);
						FragmentManager fm = getActivity().getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction(); 
						ft.replace(R.id.main_activity_pic, smf,"filtro");
						ft.addToBackStack(null);
						ft.commit();
					}
				}

			}
		});
		return rootView;
	}



	@Override
	public void startRequest() {
	}

	@Override
	public void endSuccess() {
		// Called as the DataSourceNominativo delegate when the profile call succeeds; all UI
		// updates are posted through runOnUiThread.
		CitrusNominativoConfig profilo = dataSource.getResponseNucleoConfig();
		CitrusNominativo nom = new CitrusNominativo();
		if (profilo != null) {
			// costruisco una lista nella quale andrò a mettere il dipendente e i familiari(se presenti)
			nomi = new ArrayList<CitrusNominativo>();
			/** per il pacchetto manager si includono solo i nominativi abilitati a Manager in Salute*/
			if((profilo.getConfig() != null && profilo.getConfig().pic.isFgManagerInSalute()) || !fromManager){
			nom.setCodFiscale(profilo.getCodFiscale());
			nom.setDenCognome(profilo.getDenCognome());
			nom.setDenNome(profilo.getDenNome());
			nom.setTipoSesso(profilo.getTipoSesso());
			nom.setDataNascita(profilo.getDataNascita());
			if (profilo.getDenTelefono() != null)
				nom.setDenCellulare(profilo.getDenTelefono());
			if (profilo.getDenEmail() != null)
				nom.setDenEmail(profilo.getDenEmail());
			nomi.add(nom);		
			}
			if (profilo.getListaFamiliariConfig()!=null && profilo.getListaFamiliariConfig().size()>0) {
				for (CitrusFamiliareConfig famConf: profilo.getListaFamiliariConfig()) {
					CitrusNominativo nomFam = new CitrusNominativo();
					// Same manager filter, applied to each family member.
					if((famConf.getConfig() != null && famConf.getConfig().pic.isFgManagerInSalute()) || !fromManager){
					nomFam.setCodFiscale(famConf.getCodFiscale());
					nomFam.setDenCognome(famConf.getDenCognome());
					nomFam.setDenNome(famConf.getDenNome());
					nomFam.setTipoSesso(famConf.getTipoSesso());
					nomFam.setDataNascita(famConf.getDataNascita());
					// Family members take the holder's phone and email from profilo, not their
					// own.
					if (profilo.getDenTelefono() != null)
						nomFam.setDenCellulare(profilo.getDenTelefono());
					if (profilo.getDenEmail() != null)
						nomFam.setDenEmail(profilo.getDenEmail());
					nomi.add(nomFam);
					}
				}
			}
			// When profilo is null, nomi and the radio group stay unset, but the loader below is
			// still dismissed.
			popolaListaBeneficiari(nomi);
		}
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mDialog != null)
					mDialog.dismiss();
				
			}});
	}

	@Override
	public void endWithError(final String pErrText) {
		// The radio group stays empty here, so a later Avanti press reports a missing beneficiary.
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mDialog != null)
					mDialog.dismiss();
				Toast.makeText(getActivity(), pErrText, Toast.LENGTH_LONG).show();
			}});
	}

	@Override
	public void cancel() {
	}

	
	/**
	 * Adds one radio button per nominativo to pic_beneficiari_group, on the UI thread.
	 */
	private void popolaListaBeneficiari(final List<CitrusNominativo> list) {
		
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RadioGroup parent = (RadioGroup) rootView.findViewById(R.id.pic_beneficiari_group);
		// aggiungo i bottoni con i nominativi al radiogroup creato
		int i=0;
		for (CitrusNominativo nom: list){
			// preparo la row
			final RadioButton riga = (RadioButton) inflater.inflate(R.layout.riga_beneficiario, null);
			// The id is the list index and is assigned before the sex filter, so skipped entries
			// leave gaps but every shown id still matches nomi. Example: list [man, woman] in the
			// donna flow shows only id 1, and nomi.get(1) is the woman.
			riga.setId(i++);
			riga.setText(nom.getDenCognome() + " " +nom.getDenNome());
			// The tag is surname and name joined with no space, e.g. RossiMario;
			// setUserVisibleHint finds the button again with the same key.
			riga.setTag(nom.getDenCognome() + nom.getDenNome());
			/**nel caso di pacchetto donna si mostrano solo le beneficiarie di sesso femminile*/
			if(fromDonna && "FEMMINA".equalsIgnoreCase(nom.getTipoSesso())){
				parent.addView(riga);
			}else if(!fromDonna){
			parent.addView(riga);
		}
		}
		}});
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Receives the calendar result because preparaCalendario made this fragment the dialog's
		// target with the same request code.
		if (requestCode==CitrusConstants.CALENDAR_DATA && data!=null) {
			String dataSelezionata = data.getStringExtra("DATA_SELEZIONATA");
			String oraSelezionata = data.getStringExtra("ORA_SELEZIONATA");
			TextView text = (TextView) getView().findViewById(R.id.pic_appuntamento_data_ora_filed);
			// The joined text is what saveData later parses with the dd/MM/yyyy HH:mm pattern.
			text.setText(dataSelezionata + " " + oraSelezionata);
		}
	}
	
	/**
	 * Validates the form, rebuilds pic and shows all collected errors at once; returns true only
	 * when none were found.
	 */
	public boolean saveData(){
		List<Integer> errorList = new ArrayList<Integer>();
		boolean error = false;
		// caricamento dati nell'oggetto pic, da passare all'activity successiva
		pic = new CitrusPicOnline();
		/** tipo pic: VA (vaciniamo), DS (pacchetto donna), MS (manager in salute), AS (appuntamento generico)*/
		if(fromVaciniamo){
			pic.setTipoPic("VA");
		}else if(fromDonna){
			pic.setTipoPic("DS");
		}else if(fromManager){
			pic.setTipoPic("MS");
		}else{
			pic.setTipoPic("AS");
		}
		// beneficiario
		RadioGroup nominativoGroup = (RadioGroup) rootView.findViewById(R.id.pic_beneficiari_group);
            int checked = nominativoGroup.getCheckedRadioButtonId();
            // -1 means no button in the group is checked.
            if(checked ==-1){
            	errorList.add(R.string.error_pic_beneficiario);
            	error=true;
            }else{
            	// Valid because each button id equals its index in nomi, as set in
            	// popolaListaBeneficiari.
            	CitrusNominativo beneficiario = nomi.get(checked);
        		pic.setNominativo(beneficiario);
            }
            
		// data ora appuntamento
		TextView data = (TextView) rootView.findViewById(R.id.pic_appuntamento_data_ora_filed);
		// The pattern uses HH, the 24-hour field, and must match the one used in
		// setUserVisibleHint so a stored date re-parses the same way.
		Date dataAppuntamento = DateFormatUtils.dateFromString(data.getText().toString(), "dd/MM/yyyy HH:mm");
		// A null parse result is an error, except for vaccine bookings.
		if(dataAppuntamento == null && !fromVaciniamo){
			errorList.add(R.string.error_data_appuntamento);
			error = true;
		}
		// The 30-day check runs only when no earlier error was found, so a missing beneficiary
		// hides a too-late date.
		if(!fromVaciniamo && !error){
			Calendar c = Calendar.getInstance(); 
			c.setTime(dataAppuntamento); 

			Calendar mese = Calendar.getInstance(); 
			mese.setTime(new Date()); 
			// The limit is now plus 30 days, time of day included. Example: now at day 1, 09:00
			// gives day 31, 09:00; day 31 at 10:00 is rejected, day 31 at 08:00 accepted.
			mese.add(Calendar.DAY_OF_MONTH, 30); 
			// Recupero il giorno della settimana 1 = Domenica, 2 = Lunedi, 3 = Martedi, 
			// 4 = Mercoledi, 5 = Giovedi, 6 = Venerdi, 7 = Sabato 
			int day=0;
			if (dataAppuntamento!=null)
				day=c.get(Calendar.DAY_OF_WEEK); 

			if (dataAppuntamento == null) {
				errorList.add(R.string.error_data_appuntamento);
				error = true;
			}else if ( dataAppuntamento.after(mese.getTime()) && !"ASSIDAI".equals(this.appCategory)) {
				errorList.add(R.string.error_data_appuntamento_ws_mese);
				error = true;
			}else {
				pic.setDataAppuntamento(dataAppuntamento);

			}
		}
		if (error) {
			// Every message id gathered above is shown together.
			MessageUtils.createErrorView(errorList, getActivity());
			return false;
		}
		return true;

	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Refills the form from pic when the fragment becomes visible; nothing happens while pic
		// is null.
		if(isVisibleToUser && pic !=null){
			if(pic.getNominativo()!=null){
				/* caricamento info nominativo ----> contatti info*/
				String tag = pic.getNominativo().getDenCognome() + pic.getNominativo().getDenNome();
				/* locate your RdaioBtn*/
				RadioButton infoNominativo = (RadioButton)getView().findViewWithTag(tag);
				infoNominativo.setChecked(true);
			}
			if(pic.getDataAppuntamento()!=null){
			TextView dataValue = (TextView) getView().findViewById(R.id.pic_appuntamento_data_ora_filed);
			// Formats with the same pattern saveData parses, so an unchanged field passes
			// validation again.
			dataValue.setText(DateFormatUtils.formatData(pic.getDataAppuntamento(), "dd/MM/yyyy HH:mm", false));
			}
		}
			
	}
	
	/**
	 * One DialogCalendar instance is built here and shown on every tap of the date field.
	 */
	private void preparaCalendario() {
		TextView data = (TextView) rootView.findViewById(R.id.pic_appuntamento_data_ora_filed);
		final DialogFragment avviso = new DialogCalendar();
		// The target fragment and request code route the picked date back to onActivityResult.
		avviso.setTargetFragment(this, CitrusConstants.CALENDAR_DATA);
		Bundle args = new Bundle();
		args.putBoolean(DialogCalendar.NO_NEXT, false);
		// Calendar options: forward navigation allowed, backward navigation disabled, time picker
		// shown.
		args.putBoolean(DialogCalendar.NO_PREV, true);
		args.putBoolean(DialogCalendar.SHOW_TIME, true);
		avviso.setArguments(args);
		data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View rootView) {
				avviso.show(getActivity().getSupportFragmentManager(), "calendarDataOra");
			}
		
		});
		
	}

	/**
	 * Shows a LoaderDialog with this fragment as its delegate and asks DataSourceNominativo for
	 * the profile; the result arrives in endSuccess or endWithError, both of which dismiss the
	 * dialog.
	 */
	private void caricaProfilo() {
		mDialog = new LoaderDialog(this.getActivity());
        mDialog.setEventDelegate(this);
        mDialog.show();
        dataSource = new DataSourceNominativo(this);
		dataSource.callNominativoConfig();
	}
}
