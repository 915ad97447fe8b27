/*
 * Fragment page of the pic flow where the user picks a beneficiary and an appointment date and
 * time, and, for pics of type RI, types a manual service description. onCreateView takes the host
 * activity as PicDataSaverHandle and reads its pic. It then fills the beneficiary radio group from
 * the cached profile, or starts a web service load whose endSuccess fills it. The calendar dialog
 * writes the chosen date and time back through onActivityResult. saveData checks the fields,
 * builds a new CitrusPicOnline and passes it to the handler, and setUserVisibleHint later puts
 * that pic's values back on screen.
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
import android.widget.EditText;
import android.widget.LinearLayout;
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
import it.melvaro.claim.mobile.bean.CitrusPrestazione;
import it.melvaro.claim.mobile.calendar.DialogCalendar;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.utils.MessageUtils;
import it.melvaro.claim.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PicAppuntamentoBeneficiario extends Fragment implements WebServiceConnector.EventDelegate, CitrusPicFragment{

    public final static String RICERCA_STRUTTURA_KEY = "RICERCA_STRUTTURA_KEY";
    public static final String STR_SAN = "citru.struttura.sanitaria";
    /**
     * Function name sent to the handler together with the pic in saveData.
     */
    private static final String FUNCTION_NAME = "PIC_PRENOT_SELECT_BENEFICIARIO";

    private LoaderDialog mDialog;
    private DataSourceNominativo dataSource;
    /**
     * Profile first, then its family members; position i matches radio button id i, which saveData
     * relies on.
     */
    List<CitrusNominativo> nomi;
    private String appCategory;

    protected static final String BENEFICIARIO_KEY = "BENEFICIARIO_KEY";

    /**
     * Pic held by the host activity; its type decides whether the manual service section is shown
     * and required.
     */
    private CitrusPicOnline globalPic;

    /**
     * Pic built by the last saveData call; saved in the instance state and used by
     * setUserVisibleHint to restore the form.
     */
    private CitrusPicOnline pic;
    private PicDataSaverHandle handler;
    private View rootView;
    private LayoutInflater inf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // Reads back the pic stored by onSaveInstanceState under the class name key.
            Object saved =  savedInstanceState.getSerializable(PicAppuntamentoBeneficiario.class.getName());
            this.pic = (CitrusPicOnline) saved;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(PicAppuntamentoBeneficiario.class.getName(), this.pic);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inf = inflater;
        rootView = inf.inflate(R.layout.pic_fragment_appuntamento_beneficiario, container,false);
        try{
            // The host must implement PicDataSaverHandle, and its pic and type must be non-null,
            // because getTipoPic is dereferenced right after.
            handler = (PicDataSaverHandle) getActivity();
            this.globalPic = handler.getPic();
        }
        catch(ClassCastException e){
            throw new ClassCastException(getActivity().toString() + " must implement PicDataSaverHandle");
        }

        // Type RI, in any case, shows the manual service section, which saveData then checks.
        if(this.globalPic.getTipoPic().equalsIgnoreCase("RI") ){

            TextView papt = (TextView) this.rootView.findViewById(R.id.pic_appuntamento_prestazione_title);
            papt.setVisibility(View.VISIBLE);
            LinearLayout papl = (LinearLayout) this.rootView.findViewById(R.id.piac_appuntamento_prestazione_layout);
            papl.setVisibility(View.VISIBLE);
        }
        this.rootView.setTag("PIC_TAG_1");
        CitrusApplication application = CitrusApplication.getApplication();
        // App category selects which appointment date limits saveData enforces.
        this.appCategory = application.getResources().getString(R.string.APP_CATEGORY);

        CacheMap cache = CacheMap.getInstance(getActivity());
        // The cached profile is used only if present and accepted by Utils.cashActive; otherwise
        // the list is filled later, in endSuccess.
        if(cache.getElement("PROFILO_CACHE") != null && Utils.cashActive((CitrusNominativo)cache.getElement("PROFILO_CACHE")))
        {
            CitrusNominativo profilo = (CitrusNominativo) cache.getElement("PROFILO_CACHE");
            nomi = new ArrayList<CitrusNominativo>();
            nomi.add(profilo);
            nomi.addAll(profilo.getListaFamiliari());
            popolaListaBeneficiari(nomi);
        }
        else
        {
            caricaProfilo();
        }

        preparaCalendario();

        return rootView;
    }

    @Override
    public void startRequest() {

    }

    @Override
    public void endSuccess() {

        // Completes the request started by caricaProfilo; with a null response the list stays
        // empty, but the loader is still dismissed.
        CitrusNominativo profilo = dataSource.getResponse();
        if (profilo != null) {
            // Stamps the current time and caches the profile under PROFILO_CACHE, the key
            // onCreateView reads.
            profilo.setDataCache(new Date());
            CacheMap.getInstance(getActivity()).addElement("PROFILO_CACHE", profilo);
            nomi = new ArrayList<CitrusNominativo>();
            nomi.add(profilo);
            nomi.addAll(profilo.getListaFamiliari());
            popolaListaBeneficiari(nomi);
        }
       // Dismissal is posted to the UI thread, since this callback is not assumed to run there.
       getActivity().runOnUiThread(new Runnable(){

           @Override
           public void run() {
               if (mDialog != null)
                   mDialog.dismiss();
           }
       });
      }

    @Override
    public void endWithError(final String msg) {
        // Closes the loader and shows the error text on the UI thread.
        getActivity().runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if (mDialog != null)
                    mDialog.dismiss();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void cancel() {

    }
    
    private void popolaListaBeneficiari(final List<CitrusNominativo> list){
    	
    	// Rows are added on the UI thread because this method is reached both from onCreateView
    	// and from the request callback.
    	getActivity().runOnUiThread(new Runnable() {
    		
		     public void run() {

                 LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                 
                 RadioGroup parent = (RadioGroup) rootView.findViewById(R.id.pic_beneficiari_group);
                 
                 int i = 0;

                 for(CitrusNominativo nom : list){
                    final RadioButton riga = (RadioButton) inflater.inflate(R.layout.riga_beneficiario, null);
                     // The id is the position in the list, so the third person gets id 2 and
                     // saveData reads nomi.get(2).
                     riga.setId(i);

                     riga.setText(nom.getDenCognome()+" "+nom.getDenNome());
                     // Surname and name without a space form the tag that setUserVisibleHint
                     // searches for; two people with the same names share a tag.
                     riga.setTag(nom.getDenCognome()+nom.getDenNome());
                     parent.addView(riga);
                     i++;
                 }
    		 }
    	});
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 
    	super.onActivityResult( requestCode, resultCode, data );
    	 
    	// Handles only the calendar request set up in preparaCalendario, and only when an intent
    	// is returned.
    	if (requestCode == CitrusConstants.CALENDAR_DATA &&  data != null) {
    		 
    		String dataSelezionata = data.getStringExtra("DATA_SELEZIONATA");
    		String oraSelezionata = data.getStringExtra("ORA_SELEZIONATA");
    		
    		TextView text = (TextView) getView().findViewById(R.id.pic_appuntamento_data_ora_filed);
    		// The text is "date time", which saveData parses with the pattern "dd/MM/yyyy HH:mm".
    		text.setText(dataSelezionata+" "+oraSelezionata);
    	}
    }
    
    @Override
    public boolean saveData() {
    	boolean toReturn = true;
    	boolean error = false;
    	List<Integer> errorList = new ArrayList<Integer>();
    	// Each call starts from a new pic, so values from an earlier save are not kept.
    	this.pic = new CitrusPicOnline();
    	
    	EditText prestazione = (EditText) rootView.findViewById(R.id.pic_diagnosi_prescrizione_field);
    	
    	//se sono in prescrizione manuale controllo prestazione e imposto nella pic
    	if(this.globalPic.getTipoPic().equalsIgnoreCase("RI") ){
    		// An empty field adds an error; otherwise a manual prestazione holding the typed text
    		// is stored in the pic.
    		if(prestazione.getText() == null || prestazione.getText().toString().equals("")){
    			error = true;
    			errorList.add(R.string.error_prestazione_anual);
    		}
    		else{
    			CitrusPrestazione pr = new CitrusPrestazione();
                pr.setManual(true);
    			pr.setDescrizione(prestazione.getText().toString());
    			pic.setPrestazione(pr);
    		}
    	}
        RadioGroup nominativoGroup = (RadioGroup) rootView.findViewById(R.id.pic_beneficiari_group);
        int checked = nominativoGroup.getCheckedRadioButtonId();
        // -1 means no button is checked.
        if (checked == -1) {
            error = true;
            errorList.add(R.string.error_pic_beneficiario);

        }
        else{
            // The checked id is the list index assigned in popolaListaBeneficiari.
            CitrusNominativo beneficiario = nomi.get(checked);
            pic.setNominativo(beneficiario);
        }
    	
    	TextView data = (TextView) rootView.findViewById(R.id.pic_appuntamento_data_ora_filed);
    	// Parses the text written by onActivityResult or setUserVisibleHint; a null result is
    	// reported as a missing date.
    	Date dataAppuntamento = DateFormatUtils.dateFromString(data.getText().toString(), "dd/MM/yyyy HH:mm");
    	
    	// Upper limit is now plus 30 days, so an appointment 31 days ahead fails unless the
    	// category is ASSIDAI.
    	Calendar mese = Calendar.getInstance();
    	mese.setTime( new Date() );
    	mese.add( Calendar.DATE, 30 );
    	
    	// Lower limit is now plus one day, applied only for FSI4ALL, where an appointment 23 hours
    	// ahead fails.
    	Calendar giorno = Calendar.getInstance(); 
    	if( dataAppuntamento != null ){
    		giorno.setTime( new Date() );
    		giorno.add( Calendar.DATE, 1 );
    	}
    	
    	// The date rules are chained, so only the first failing rule adds a message, and the date
    	// is stored only when every rule passes.
    	if (dataAppuntamento == null) {
            error = true;
            errorList.add(R.string.error_data_appuntamento);
        }
    	
    	else
   		if(dataAppuntamento.after( mese.getTime() ) && !"ASSIDAI".equals(this.appCategory))
    	{
    		error = true;
            errorList.add(R.string.error_data_appuntamento_ws_mese);
    	}
   		
   		else
   		if(dataAppuntamento.before( giorno.getTime() ) && "FSI4ALL".equals(this.appCategory))
    	{
    		error = true;
            errorList.add(R.string.error_data_appuntamento_ws_giorno);
    	}
   		else{
   			pic.setDataAppuntamento(dataAppuntamento);
   		}
    	
        // On any error the messages are shown and nothing is sent; otherwise the handler receives
        // the pic with FUNCTION_NAME.
        if(error){
            MessageUtils.createErrorView(errorList,getActivity());
            toReturn = false;
        }
        else{
        	handler.saveDataFromPage(pic,FUNCTION_NAME);
        }
        return toReturn;
    }


    @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // Takes the handler as soon as the fragment is attached to an activity; onCreateView
            // assigns it again.
            if (context instanceof Activity){
                Activity activity = (Activity) context;
                try{
                    handler = (PicDataSaverHandle) activity;
                }
                catch(ClassCastException e){
                    throw new ClassCastException(activity.toString()+ " must implement PicDataSaverHandle");
                }

            }
        }

    @Override
	public void setUserVisibleHint(boolean isVisible) {

    	// Restores the beneficiary and the date from the last saved pic, but only after saveData
    	// has run and once the view exists.
    	if(isVisible){


    		if(this.pic != null && getView() != null){

                View nominativo = null;
    			if(this.pic.getNominativo() != null){
                     // Finds the row by the surname plus name tag; if the list is not yet filled,
                     // no button is found and nothing is checked.
                     nominativo = getView().findViewWithTag(this.pic.getNominativo().getDenCognome()+this.pic.getNominativo().getDenNome());
                    if (nominativo != null)
                        ((RadioButton) nominativo).setChecked(true);
    			}

		        if(this.pic.getDataAppuntamento() != null){
    				TextView dataValue = (TextView) getView().findViewById(R.id.pic_appuntamento_data_ora_filed);
    				dataValue.setText( DateFormatUtils.formatData(this.pic.getDataAppuntamento(), "dd/MM/yyyy HH:mm", false) );
                }
    		}

    	}
	}
    
    private void preparaCalendario(){
    	
    	TextView data = (TextView) this.rootView.findViewById(R.id.pic_appuntamento_data_ora_filed);
		// A single dialog instance is reused on every tap; its result reaches onActivityResult
		// through the target fragment with request code CALENDAR_DATA.
		final DialogFragment avviso = new DialogCalendar(); 
	    avviso.setTargetFragment(this, CitrusConstants.CALENDAR_DATA);
	    Bundle args = new Bundle();
	    args.putBoolean(DialogCalendar.NO_NEXT, false);
	    args.putBoolean(DialogCalendar.NO_PREV, true);
	    args.putBoolean(DialogCalendar.SHOW_TIME, true);
	    avviso.setArguments(args);
	    data.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View rootView) {
				avviso.show(getActivity().getSupportFragmentManager(),"calendarDataOra");	    
		    }
		});
    }
    
    @Override
	public void setPic(CitrusPicOnline pic) {
		
	}
    
    private void caricaProfilo(){
    	// The loader's event delegate is this fragment, and the request then reports back through
    	// endSuccess or endWithError.
    	this.mDialog = new LoaderDialog(getActivity());
		this.mDialog.setEventDelegate(this);
		this.mDialog.show();

	    this.dataSource = new DataSourceNominativo(this);	
		this.dataSource.call();
    }
}
