/*
 * DDR page fragment that lets the user pick a beneficiary from the profile and its family members,
 * then copies contact, IBAN and address data into a new CitrusDDR. onCreateView reuses a cached
 * profile when Utils.cashActive accepts it; otherwise caricaProfilo shows a LoaderDialog and
 * starts DataSourceNominativo, whose endSuccess callback caches the result. Both paths end in
 * popolaListaBeneficiari, which gives each radio button an id equal to its position, so saveData
 * can map the checked id straight back into nomi. The host activity must implement
 * DDRDataSaverHandle, which receives the built CitrusDDR.
 */
package it.melvaro.claim.mobile.fragment.ddr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.ddr.ActivityDDRPager;
import it.melvaro.claim.mobile.activity.ddr.DDRDataSaverHandle;
import it.melvaro.claim.mobile.bean.CitrusDDR;
import it.melvaro.claim.mobile.bean.CitrusFamiliare;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.dialog.DialogFunctionDisable;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.utils.MessageUtils;
import it.melvaro.claim.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DDRBeneficiario extends Fragment implements WebServiceConnector.EventDelegate, CitrusDDRFragment {

	/** The Constant BENEFICIARIO_KEY. */
	protected static final String BENEFICIARIO_KEY = "BENEFICIARIO_KEY";
	
	/**
	 * Label passed together with the built DDR to saveDataFromPage.
	 */
	private static final String FUNCTION_NAME = "DDR_SELEZIONE_BENEFICIARIO";

	
	private LayoutInflater inf;
	private View rootView;
	private List<CitrusNominativo> nomi;
	private CitrusNominativo profilo;
	private CitrusDDR ddr;
	private LoaderDialog mDialog;
	private DataSourceNominativo dataSource;
	private String appCategory;
	
	private DDRDataSaverHandle handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inf = inflater;
		rootView = inf.inflate(R.layout.ddr_fragment_beneficiario, container,
				false);
		rootView.setTag("DDR_TAG_1");
		
		CitrusApplication application = CitrusApplication.getApplication();
		// The category decides whether a missing email counts as an error in saveData.
		appCategory = application.getResources().getString(R.string.APP_CATEGORY);
	    
	    CacheMap cache = CacheMap.getInstance(getActivity());
	    
	    // The profile goes first and its family members after it, the same order as in endSuccess,
	    // because radio button ids are indexes into nomi.
	    if (cache.getElement("PROFILO_CACHE") != null && Utils.cashActive((CitrusNominativo) cache.getElement("PROFILO_CACHE"))) {		
			profilo = (CitrusNominativo) cache.getElement("PROFILO_CACHE");			
			nomi = new ArrayList<CitrusNominativo>();
			nomi.add(profilo);
			nomi.addAll(profilo.getListaFamiliari());			
			popolaListaBeneficiari(nomi);
	    } else 	caricaProfilo();
		return rootView;
	}

	@Override
	public void startRequest() {
		//Codice vuoto
	}

	@Override
	public void endSuccess() {
		
		// If the response is null, no rows are added, but the dialog is still dismissed below.
		profilo = dataSource.getResponse();
		
		if (profilo != null) {
			// The profile is stamped with the current time before caching; onCreateView later
			// passes the cached object to Utils.cashActive.
			profilo.setDataCache(new Date());
			CacheMap cache = CacheMap.getInstance(getActivity());
			cache.addElement("PROFILO_CACHE", profilo);			
			nomi = new ArrayList<CitrusNominativo>();
			nomi.add(profilo);
			nomi.addAll(profilo.getListaFamiliari());
			popolaListaBeneficiari(nomi);
		}
		
		// Dismissal is posted to the main looper so the dialog is touched on the UI thread,
		// whichever thread delivers this callback.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			   @Override
			   public void run() {
			       mDialog.dismiss();
			   }   
			});
	}

	@Override
	public void endWithError(String msg) {
		Log.w(DDRBeneficiario.class.getSimpleName(), "Caricamento profilo fallito: " + msg);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			   @Override
			   public void run() {
			       // mDialog is assigned only in caricaProfilo, hence the null check.
			       if (mDialog != null) mDialog.dismiss();
			   }   
			});
	}

	@Override
	public void cancel() {
		// dataSource exists only after caricaProfilo has run.
		dataSource.cancel();
	}
	
	
	/**
	 * Popola lista beneficiari.
	 *
	 * @param list the list
	 */
	private void popolaListaBeneficiari(final List<CitrusNominativo> list) {
		
		// Rows are built on the main thread; if the fragment is no longer attached when the post
		// runs, nothing is added.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			public void run() {
				Activity activity = getActivity();
				if (activity == null) return;
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (inflater == null) return;
				int index = 0;
				RadioGroup parent = (RadioGroup) rootView.findViewById(R.id.ddr_beneficiari_group);
				for (CitrusNominativo nom : list) {
					
					RadioButton riga = (RadioButton) inflater.inflate(R.layout.riga_beneficiario, parent, false);
					// Ids follow list order: the profile gets 0, the first family member 1, and so
					// on, matching nomi.get(checked) in saveData.
					riga.setId(index++);
					// The "Cognome Nome" text format is what setData compares against.
					riga.setText(String.format("%s %s", nom.getDenCognome(), nom.getDenNome()));
					parent.addView(riga);
				}
			}	
		});		
	}
	
	/**
	 * Registra i dati della pagina.
	 */
	public boolean saveData(){
		
			List<Integer> errorList = new ArrayList<Integer>();
			boolean error = false;
			
			RadioGroup nominativoGroup = (RadioGroup) rootView.findViewById(R.id.ddr_beneficiari_group);
			// -1 means no button is checked.
			int checked = nominativoGroup.getCheckedRadioButtonId();
			if (checked == -1) {
				error = true;
				errorList.add(R.string.error_beneficiario);
			}else {
			    
				// The checked id is used directly as an index into nomi.
				CitrusNominativo beneficiario = nomi.get(checked);				
				ddr = new CitrusDDR();
				
				ddr.setCognomeBeneficiario(beneficiario.getDenCognome());
				ddr.setNomeBeneficiario(beneficiario.getDenNome());
				//Mail e cellulare
				ddr.setEmail(profilo.getDenEmail());
				if(profilo.getDenCellulare()==null){
					error = true;
					errorList.add(R.string.error_cell);
				}
				// For the categories FSI4ALL, FASIE and UBI a missing email is not an error.
				if(profilo.getDenEmail()==null && !"FSI4ALL".equalsIgnoreCase(appCategory) && !"FASIE".equalsIgnoreCase(appCategory) && !"UBI".equalsIgnoreCase(appCategory)){
					error = true;
					errorList.add(R.string.error_mail);
				}
				ddr.setTelefono(profilo.getDenCellulare());
				
				//	prendo il legame
				if (beneficiario.getDenCognome().equalsIgnoreCase(profilo.getDenCognome()) && 
						beneficiario.getDenNome().equalsIgnoreCase(profilo.getDenNome()))
					ddr.setLegameParentela("");
				else {
	                for (CitrusFamiliare citrusFamiliare : profilo.getListaFamiliari()) {
		                if (beneficiario.getDenCognome().equalsIgnoreCase(citrusFamiliare.getDenCognome()) && 
		                        beneficiario.getDenNome().equalsIgnoreCase(citrusFamiliare.getDenNome()))
		                    ddr.setLegameParentela(citrusFamiliare.getTipoLegame());
	                }
				}
                
                if(profilo.getIban()==null) {
                    error = true;
                    errorList.add(R.string.codIban_error);
                }
                ddr.setIban(profilo.getIban());
                ddr.setIntestatarioIban(profilo.getDenCognome()+" "+profilo.getDenNome());
                boolean setAddress = false;
                // A correspondence address with a non-empty street wins over residence. A
                // residence is copied only while no correspondence address has been set, so with
                // the order RESIDENZA then INVIO_CORRISPONDENZA the second overwrites the first,
                // and with the reverse order the residence is skipped. A contact whose type
                // comparison throws is logged and skipped.
                for (CitrusRecapito citrusRecapito : profilo.getListaRecapiti()) {
                    try {
                    	if (citrusRecapito.getTipoRecapito().equals(CitrusRecapito.TipoRecapito.INVIO_CORRISPONDENZA)){
							if(citrusRecapito.getDenIndirizzo() == null || "".equals(citrusRecapito.getDenIndirizzo())){		                		
		                   		continue;
		                   	}
		                    ddr.setCap(citrusRecapito.getCodCap());
		                    ddr.setProvincia(citrusRecapito.getCodProvincia());
		                    ddr.setLocalita(citrusRecapito.getDenComune());
		                    ddr.setIndirizzo(citrusRecapito.getDenIndirizzo());
		                    setAddress = true;
                    	}else if (citrusRecapito.getTipoRecapito().equals(CitrusRecapito.TipoRecapito.RESIDENZA) && !setAddress) {
		                    ddr.setCap(citrusRecapito.getCodCap());
		                    ddr.setProvincia(citrusRecapito.getCodProvincia());
		                    ddr.setLocalita(citrusRecapito.getDenComune());
		                    ddr.setIndirizzo(citrusRecapito.getDenIndirizzo());
                        }
                    }catch (Exception e){
                        Log.w(DDRBeneficiario.class.getSimpleName(),"Tipo recapito beneficiario non gestito.");
                    }                    
                }
                // This runs even when cell, email or IBAN errors were recorded; only the alert and
                // the return value reflect them.
                handler.saveDataFromPage(ddr,FUNCTION_NAME);
			}
			
			if(error){
				// One alert lists every collected message.
				MessageUtils.createAlertView(errorList, getActivity());
				return false;
			}else
				return true;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            // The cast is made at attach time, so a host without the interface fails here rather
            // than at save time.
            handler = (DDRDataSaverHandle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DDRDataSaverHandle");
        }
	}

	@Override
	public void setData() {
		// Checks the row whose text equals the surname and name of the DDR held by the host,
		// ignoring case. This requires the host to be ActivityDDRPager and the rows to have been
		// built already.
		RadioGroup parent = (RadioGroup) rootView.findViewById(R.id.ddr_beneficiari_group);
		for(int i=0; i<parent.getChildCount(); i++){
			RadioButton riga = (RadioButton) parent.getChildAt(i);
			String beneficiario = (String)riga.getText();
			if(((ActivityDDRPager)getActivity()).getDdr()!=null && ((ActivityDDRPager)getActivity()).getDdr().getCognomeBeneficiario()!=null &&
					!"".equals(((ActivityDDRPager)getActivity()).getDdr().getCognomeBeneficiario()) && 
					beneficiario.equalsIgnoreCase(((ActivityDDRPager)getActivity()).getDdr().getCognomeBeneficiario()+" "+
						((ActivityDDRPager)getActivity()).getDdr().getNomeBeneficiario()))
				riga.setChecked(true);
		}
	}
	
	private void caricaProfilo() {
		// The dialog is shown before the request starts, so mDialog is set by the time the
		// callbacks dismiss it.
		mDialog = new LoaderDialog(getActivity());
		mDialog.setEventDelegate(this);
		mDialog.show();
	
	    dataSource = new DataSourceNominativo(this);
	    dataSource.call();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//verifico abilitazione
        CitrusUserInfo citrusUserInfo = CitrusUserInfo.getInstance();
		// Only logged-in users who lack the "ddr" role get the non-cancelable warning dialog.
		if(citrusUserInfo.isLogged() && !citrusUserInfo.isUserInRole("ddr")){
			DialogFunctionDisable erDialog = new DialogFunctionDisable();
	        erDialog.setCancelable(false);
	        Bundle args = new Bundle();
	        args.putString("warning", getResources().getString(R.string.noRuoloUtente));
	        erDialog.setArguments(args);
	        erDialog.show(getActivity().getSupportFragmentManager(), "errCon");
		}
	}
}
