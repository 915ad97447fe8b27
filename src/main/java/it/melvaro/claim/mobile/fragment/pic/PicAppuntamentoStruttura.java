/*
 * Lets the user choose a healthcare structure and, for pic type "VI", one of its doctors, as a
 * page of the pic pager. onAttach takes the shared pic from the host activity, and onCreateView
 * builds a list of recent structures, from the cached statistics or from a delegate that calls
 * back elaboraStatistica. Tapping a row, or returning from the structure or doctor search, sets
 * the strSan and med fields. saveData then checks those two fields and hands a new pic to the
 * host. setUserVisibleHint reselects the saved choice when the page is shown again after a save.
 */
package it.melvaro.claim.mobile.fragment.pic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.PicPrestazioneUtils;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.activity.cercaMedico.CercaSpecializzazioneActivity;
import it.melvaro.claim.mobile.activity.pic.ActivityPicPager;
import it.melvaro.claim.mobile.activity.pic.PicDataSaverHandle;
import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaMedico;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.fragment.pic.delegate.StatisticaPraticheDelegate;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Row tags are the prefix plus a position, so "STR0", "STR1" for structures and "MED0" for
 * doctors; deselectButton and setUserVisibleHint find rows only through these tags.
 */
public class PicAppuntamentoStruttura extends Fragment implements StatisticaIntf,CitrusPicFragment{

	
	/**
	 * Sent with the collected pic to PicDataSaverHandle.saveDataFromPage, so the host can tell
	 * which page saved it.
	 */
	private static final String FUNCTION_NAME = "PIC_PRENOT_STR_MED";
	private static final String PREFISSO_TAG_STRUTTURA = "STR";
	private static final String PREFISSO_TAG_MEDICO = "MED";
	List<CitrusNominativo> nomi;
	
	/**
	 * Indica l'oggetto con cui è stato salvato in memoria il dato CitrusStrutturaSanitaria scelto nella ricerca struttura
	 */
	public static final String RICERCA_STRUTTURA_KEY = "RICERCA_STRUTTURA_KEY";
	
	/**
	 * Indica l'oggetto con cui è stato salvato in memoria il dato CitrusStrutturaSanitaria che è stato cercato nella ricerca medici
	 */
	public static final String STR_SAN = "citru.struttura.sanitaria";
	
	/**
	 * Chiave con cui e' salvata in memoria il dato BENEFICIARIO
	 */
	protected static final String BENEFICIARIO_KEY = "BENEFICIARIO_KEY";
	
	/**
	 * Oggetto prenotazione che dovrà contenere il riepilogo dei dati inseriti
	 */
	private CitrusPicOnline pic;
	
	/**
	 * Oggetto gloabale dell'activity che contiene la pic con la gestione della prestazione
	 */
	private CitrusPicOnline globalPic;
	
	/**
	 * Root view del fragment
	 */
	private View rootView;
	
	/**
	 * Gestore di in salvataggio daa che permette di salvare i dati del fragment nell'oggetto prenotazione
	 */
	private PicDataSaverHandle handler;
	
	/**
	 * Layout inflater che permette di gestire layout aggiuntivi al fragment
	 */
	private LayoutInflater inf;
	
	/**
	 * Riporta la struttura sanitaria della prestazione della pic se hanno uno storico, cioè, si sta tornando indietro.
	 */
	private String deStrutturaPicPrestazione = "";
	
	/**
	 * Current selection, read by saveData; a structure tap or a new structure search resets it to
	 * null, so a doctor never outlives a change of structure.
	 */
	private CitrusMedico med;
	/**
	 * Selected structure; the doctor search is refused while this is null.
	 */
	private CitrusStrutturaSanitaria strSan;
	/**
	 * Kept from onCreateView so setUserVisibleHint has a context even when getActivity returns
	 * null.
	 */
	private Activity activity;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// globalPic is already set here, because onAttach runs before onCreateView.
		this.inf = inflater;
		
		rootView = inf.inflate(R.layout.pic_fragment_appuntamento_struttura, container, false);

		this.rootView.setTag("PIC_TAG_1");
		this.activity = getActivity(); 
		
		// The recent-structure list is built only when the shared pic has no preferred appointment
		// start date.
		if(globalPic.getDataInizioPreferenzaAppuntamento()==null)
			preparaDatiStorico();
		
		Button cercaStruttura = (Button) rootView.findViewById(R.id.pic_cerca_struttura);
		cercaStruttura.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View rootView) {
				// Clearing both fields before the search means a cancelled search leaves nothing
				// selected.
				strSan = null;
				med = null;
				Intent ricerca = new Intent(getActivity(), RicercaStruttureActivity.class); 
				ricerca.putExtra("add_to_pic", true);
				if(globalPic.getPrestazione()!=null){
					ricerca.putExtra("prestazione", globalPic.getPrestazione().getCodice());
				}
				ricerca.putExtra("STARTING_POINT", ((ActivityPicPager) getActivity()).getStartingPoint());
				ricerca.putExtra("IS_APPUNTAMENTO_SI", ((ActivityPicPager) getActivity()).isAppuntamentoSi());
				// Started from the host activity, so the result is delivered to the activity's
				// onActivityResult under this request code, not straight to this fragment.
				getActivity().startActivityForResult(ricerca, CitrusConstants.RECENTI_RICERCA_STRUTTURA);
			}
		});
		final Button cercaMedico = (Button) rootView.findViewById(R.id.pic_cerca_medico);
		cercaMedico.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View rootView) {
				if(strSan==null){
					MessageUtils.createErrorView(R.string.error_cerca_medico, getActivity());
				}else{
					Intent ricerca = new Intent(getActivity(), CercaSpecializzazioneActivity.class); 
					ricerca.putExtra(STR_SAN,strSan);
					getActivity().startActivityForResult(ricerca, CitrusConstants.RECENTI_RICERCA_MEDICO);
				}
			}
		});
		final TextView titleMedico = (TextView) rootView.findViewById(R.id.pic_appuntamento_medico_title);
		final LinearLayout layoutMedico = (LinearLayout) rootView.findViewById(R.id.pic_appuntamento_medico_scroll_linear_layout);
		// INVISIBLE rather than GONE hides the doctor section for type "OD" but keeps its space in
		// the layout.
		if("OD".equalsIgnoreCase(globalPic.getTipoPic())) {
			cercaMedico.setVisibility(View.INVISIBLE);
			titleMedico.setVisibility(View.INVISIBLE);
			layoutMedico.setVisibility(View.INVISIBLE);
		}
		return rootView;
	}

	
	@Override
	public void elaboraStatistica(LinkedHashMap<String, CitrusStrutturaMedico> stat){
		
		// Type "RI" shows no structure list at all; every other type rebuilds it from the given
		// map.
		if(!globalPic.getTipoPic().equals("RI")){
			final LinkedHashMap<String, CitrusStrutturaMedico> hashMapStrMedico = stat; 
			// The map may come from a background call, so all view work is posted to the UI
			// thread.
			this.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.pic_appuntamento_strutture_layout);			
					parent.removeAllViews();
										
					if (hashMapStrMedico.keySet() != null) {
						int i=0;
						Iterator<String> keyIter = hashMapStrMedico.keySet().iterator();
						TextView st;
						while (keyIter.hasNext()) {
							final String chiave = keyIter.next();
							
							// inflate with a parent attaches the row and returns the parent
							// itself, so the findViewById below searches the whole list. It finds
							// the new row because each earlier row has already had its id replaced
							// by setId.
							parent = (LinearLayout) inf.inflate(R.layout.pic_riga_storico, parent);
							st = (TextView) parent.findViewById(R.id.pic_riga_recenti);
							st.setText(chiave);
							// The structure saved in pic.xml is shown in red, compared without
							// regard to case.
							if(chiave.equalsIgnoreCase(deStrutturaPicPrestazione))
								st.setTextColor(getResources().getColor(R.color.red));
							// Row ids and tags follow map order starting at 0, so the tag "STR"
							// plus i matches the i-th key; setUserVisibleHint looks the rows up by
							// these tags and matches them by text.
							st.setId(i);
							st.setTag(PREFISSO_TAG_STRUTTURA+i++);
							st.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View rootView) {
									// A tap marks this row, clears the others, takes its
									// structure, resets the doctor, and lists that structure's
									// doctors.
									rootView.setBackgroundColor(getResources().getColor(R.color.selected_color));
									deselectButton(hashMapStrMedico.size(), rootView.getTag(), PREFISSO_TAG_STRUTTURA);
									strSan = hashMapStrMedico.get(chiave).getStruttura();
									med = null;
									setListaMedici(hashMapStrMedico.get(chiave));
								}
							});
						}
					}
				}
			});
		}
	}
	
	/**
	 * Clears the background of every row tagged pref0 to pref(numButton-1) except the tapped one.
	 * Colour 0 is fully transparent. Tags with no row are skipped. With numButton 3 and "STR1"
	 * selected, only STR0 and STR2 are cleared.
	 */
	private void deselectButton(int numButton, Object tagSelected, String pref) {
		for (int i = 0; i < numButton; i++) {
			if(!(pref+i).equals((String)tagSelected)){
				TextView view = (TextView) rootView.findViewWithTag(pref+i);
				if (view != null)
					view.setBackgroundColor(0x0000);
			}
		}
	}

	/**
	 * Fills the doctor list with one tappable row per doctor, labelled surname then name. For
	 * types other than "VI" it adds no rows.
	 */
	private void setListaMedici(final CitrusStrutturaMedico csm) {
		// I medici della struttura si visualizzano solo per il tipo pic VI
		if(globalPic.getTipoPic().equals("VI")){
			final Collection<CitrusMedico> medicoC = csm.getMedico();
			LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.pic_appuntamento_medici_layout);
			parent.removeAllViews();
			TextView st;
			int i=0;
			String label;
			for (final CitrusMedico tmp : medicoC) {
				StringBuilder medBuilder = new StringBuilder();
				medBuilder.append(tmp.getDenCognome());
				if (tmp.getDenNome() != null)
					medBuilder.append(" ").append(tmp.getDenNome());
				
				label = medBuilder.toString();
				parent = (LinearLayout) inf.inflate(R.layout.pic_riga_storico, parent);
				st = (TextView) parent.findViewById(R.id.pic_riga_recenti);
				// The offset of 200 keeps doctor row ids apart from structure row ids, which count
				// up from 0, while there are fewer than 200 structures. It also hides this row
				// from the next findViewById, as in elaboraStatistica.
				st.setId(i+200);
				st.setText(label);
				st.setTag(PREFISSO_TAG_MEDICO+i++);
				st.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View rootView) {
						rootView.setBackgroundColor(getResources().getColor(R.color.selected_color));
						deselectButton(medicoC.size(), rootView.getTag(), PREFISSO_TAG_MEDICO);
						med = tmp;
					}
				});
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A doctor chosen in the search replaces the whole doctor list with one selected row. That
		// row has no tag and no click listener, and the choice goes straight into med.
		if (requestCode == CitrusConstants.RECENTI_RICERCA_MEDICO && resultCode == Activity.RESULT_OK) {

			if (data != null) {
				CitrusMedico tmp = (CitrusMedico) data.getExtras().getSerializable("medico_search");
				LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.pic_appuntamento_medici_layout);			
				parent.removeAllViews();
				
				StringBuilder medBuilder = new StringBuilder();
				medBuilder.append(tmp.getDenCognome());
				if (tmp.getDenNome() != null)
					medBuilder.append(" ").append(tmp.getDenNome());
				
				String label = medBuilder.toString();
				TextView st = (TextView) inf.inflate(R.layout.pic_riga_storico,null);
				st.setText(label);
				parent.addView(st);
				st.setBackgroundColor(getResources().getColor(R.color.selected_color));
				med = tmp;

			}
		}
		else if(requestCode == CitrusConstants.RECENTI_RICERCA_STRUTTURA && resultCode == Activity.RESULT_OK){
			
			// The chosen structure replaces the list with one selected row tagged "STR0". The
			// doctor list is cleared; med was already reset when the search began.
			final CitrusStrutturaSanitaria struttura = (CitrusStrutturaSanitaria) data.getExtras().getSerializable(RICERCA_STRUTTURA_KEY);
			strSan = struttura;
			LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.pic_appuntamento_strutture_layout);
			parent.removeAllViews();
			
			TextView st = (TextView) inf.inflate(R.layout.pic_riga_storico,null);
			st.setText(struttura.getDenRagioneSociale());
			st.setTag(PREFISSO_TAG_STRUTTURA + 0);
			st.setBackgroundColor(getResources().getColor(R.color.selected_color));
			parent.addView(st);
		
			LinearLayout medici = (LinearLayout) rootView.findViewById(R.id.pic_appuntamento_medici_layout);			
			medici.removeAllViews();
			
		}
	}
	
	@Override
	public boolean saveData() {

		// All missing fields are collected and shown together. For type "VI" with nothing chosen,
		// both the structure and doctor errors appear and false is returned.
		boolean error = false;
		List<Integer> errorList = new ArrayList<Integer>();
		
		// A new pic is built on every call, even one that fails; its being non-null is what makes
		// setUserVisibleHint restore the selection later.
		pic = new CitrusPicOnline();
		
		if(strSan==null){
			error = true;
			errorList.add(R.string.error_pic_struttura);
		}else{
			pic.setStruttura(strSan);
		}
		
		// A doctor is required only for type "VI"; for other types med is copied as is, which may
		// be null.
		if(med==null && globalPic.getTipoPic().equals("VI")){
			error = true;
			errorList.add(R.string.error_pic_medico);
		}else{
			pic.setMedico(med);
		}
		
		if(error){
			MessageUtils.createErrorView(errorList, getActivity());
		}else{
			handler.saveDataFromPage(pic,FUNCTION_NAME);
			return true;
		}
		return false;
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
        	// The host must be a PicDataSaverHandle; its shared pic is read once here and kept for
        	// the fragment's life.
        	handler = (PicDataSaverHandle) activity;
        	globalPic = handler.getPic();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
            		+ " must implement PicDataSaverHandle");
        }
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Acts only after saveData has run at least once, so the page is being shown again with a
		// choice to restore.
		if(isVisibleToUser && pic!=null){
			if(getActivity()!=null)
				CacheMap.getInstance(getActivity());
			else
				CacheMap.getInstance(activity);
			
			// The statistics cached under "STATISTICHE_CACHE" give the names the saved structure
			// is matched against.
			HashMap<String, CitrusStrutturaMedico> statistica = 
					(HashMap<String, CitrusStrutturaMedico>) CacheMap.getInstance(getActivity()).getElement("STATISTICHE_CACHE");
			
			if(pic.getStruttura()!=null){
				CitrusStrutturaSanitaria strutturaSelezionata = pic.getStruttura();
				// The counter i ends at the number of keys checked; on no match it numbers the
				// replacement row below, so with 3 keys it is tagged "STR3".
				boolean foundInStorico = false;
				if (statistica != null && statistica.keySet() != null) {
					Iterator<String> it = statistica.keySet().iterator();
					int i=0;
					while (it.hasNext()) {
						String chiave = it.next();
						// Structures are matched by name, the key the history map uses; the row on
						// screen is found by its text, as its position may differ from the map's.
						if (chiave.equals(strutturaSelezionata.getDenRagioneSociale())) {
							// seleziona la struttura già presente nello storico
							LinearLayout righe = (LinearLayout) rootView.findViewById(R.id.pic_appuntamento_strutture_layout);
							for (int j = 0; j < righe.getChildCount(); j++) {
								View riga = getView().findViewWithTag(PREFISSO_TAG_STRUTTURA+j);
								if (riga instanceof TextView && chiave.equals(((TextView) riga).getText().toString())) {
									riga.performClick();
									break;
								}
							}
							foundInStorico = true;
							break;
						}
						i++;
					}
					// A saved structure that is not in the history gets a single selected row with
					// no click listener. When a doctor was saved, that doctor is listed through
					// setListaMedici.
					if(!foundInStorico){
						LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.pic_appuntamento_strutture_layout);			
						parent.removeAllViews();
						
						parent = (LinearLayout) inf.inflate(R.layout.pic_riga_storico, parent);
						
						TextView st = (TextView) parent.findViewById(R.id.pic_riga_recenti);
						st.setText(pic.getStruttura().getDenRagioneSociale());
						st.setId(i);
						st.setTag(PREFISSO_TAG_STRUTTURA+i++);
						st.setBackgroundColor(getResources().getColor(R.color.selected_color));
						strSan = pic.getStruttura();
						
						if(pic.getMedico()!=null){
							CitrusStrutturaMedico csm = new CitrusStrutturaMedico();
							csm.addMedico(pic.getMedico());
							csm.setStruttura(strSan);
							setListaMedici(csm);
						}
					}
				}
			}
			else{
				// No saved structure, so the history list is rebuilt.
				preparaDatiStorico();
			}
			
			if(pic.getMedico()!=null){
				LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.pic_appuntamento_medici_layout);
				CitrusMedico medico = pic.getMedico();
					// A doctor picked from a list is reselected by tapping the row whose text
					// matches, which sets med through the row's listener. A manually entered
					// doctor gets a one-row list, and its "MED0" row is tapped if one was built;
					// setListaMedici builds it only for type "VI".
					if(!medico.isInserimetoManuale()){
						StringBuilder medBuilder = new StringBuilder();
						
						medBuilder.append(medico.getDenCognome());
						if (medico.getDenNome() != null)
							medBuilder.append(" ").append(medico.getDenNome());
						TextView med;
						for(int i=0;i< parent.getChildCount(); i++ ){
							med = (TextView) getView().findViewWithTag(PREFISSO_TAG_MEDICO+i);
							if(med!=null && medBuilder.toString().equals(med.getText())){
								med.performClick();
								return;
							}
						}
					}else{
						parent.removeAllViews();
						CitrusStrutturaMedico csm = new CitrusStrutturaMedico();
						csm.addMedico(medico);
						setListaMedici(csm);
						if(getView().findViewWithTag(PREFISSO_TAG_MEDICO+0)!=null)
							getView().findViewWithTag(PREFISSO_TAG_MEDICO+0).performClick();
						
					}
			}
		}
	}
	
	@Override
	public void setPic(CitrusPicOnline pic) {
		
	}
	
	/**
	 * The recent structure from pic.xml goes first in the list, followed by the cached statistics
	 * in their own order. A cached entry of the same name is removed before putAll, so the pic.xml
	 * entry keeps both its first place and its doctor. Without a cache, a
	 * StatisticaPraticheDelegate receives this fragment, with the pic.xml entry when there is one,
	 * to fetch the statistics.
	 */
	private void preparaDatiStorico(){
		
		CitrusStrutturaMedico strutturaMedico = getDatiPrestazionePic();
		
		CacheMap cache = CacheMap.getInstance(getActivity());
		
		if(cache.getElement("STATISTICHE_CACHE")!=null){
			HashMap<String, CitrusStrutturaMedico> hashMapStrMedico = (HashMap<String, CitrusStrutturaMedico>) cache.getElement("STATISTICHE_CACHE");
			LinkedHashMap<String, CitrusStrutturaMedico> linkedHashMap = new LinkedHashMap<String, CitrusStrutturaMedico>();
			
			if(strutturaMedico!= null && strutturaMedico.getStruttura()!=null){
				if(hashMapStrMedico.get(strutturaMedico.getStruttura().getDenRagioneSociale())==null)
					linkedHashMap.put(strutturaMedico.getStruttura().getDenRagioneSociale(), strutturaMedico);
				else{
					hashMapStrMedico.remove(strutturaMedico.getStruttura().getDenRagioneSociale());
					linkedHashMap.put(strutturaMedico.getStruttura().getDenRagioneSociale(), strutturaMedico);
	        	}
			}
			
			linkedHashMap.putAll(hashMapStrMedico);
			elaboraStatistica(linkedHashMap);
		}
		else{
			if(strutturaMedico != null){
				StatisticaPraticheDelegate recenti = new StatisticaPraticheDelegate(this, getActivity(),strutturaMedico);
				recenti.recuperaStatisticheMedicoStruttura();
			}else {
				StatisticaPraticheDelegate recenti = new StatisticaPraticheDelegate(this, getActivity());
				recenti.recuperaStatisticheMedicoStruttura();
			}
		}
	}
	

	/**
	 * Reads the last selection saved in pic.xml. It returns null unless the file has a structure
	 * and its pic type matches the shared pic's, ignoring case. A selection is used only when
	 * dated after seven days before now: if today is the 10th, the cut-off is the 3rd, so a
	 * selection from the 5th is used while one from the 1st deletes the file and returns an entry
	 * with no structure. A doctor is added only when the surname is non-empty. Either way the
	 * structure name is kept for the red highlight.
	 */
	private CitrusStrutturaMedico getDatiPrestazionePic() {
		
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DAY_OF_YEAR, -7);
		CitrusStrutturaMedico citrusStrutturaMedico = new CitrusStrutturaMedico();
		CitrusPicOnlinePrestazione picOnlinePrestazione = PicPrestazioneUtils.caricaDatiPicPrestazione(Uri.fromFile(getActivity().getFileStreamPath("pic.xml")).toString());
		if(picOnlinePrestazione.getStruttura() != null && globalPic != null && picOnlinePrestazione.getTipoPic().equalsIgnoreCase(globalPic.getTipoPic())) {
			if(picOnlinePrestazione.getDataSelezione().after(now.getTime())){
				citrusStrutturaMedico.setStruttura(picOnlinePrestazione.getStruttura());
				if(picOnlinePrestazione.getMedico() != null && picOnlinePrestazione.getMedico().getDenCognome() != null && !picOnlinePrestazione.getMedico().getDenCognome().equalsIgnoreCase("")){
					citrusStrutturaMedico.addMedico(picOnlinePrestazione.getMedico());
				}
				} else{
				PicPrestazioneUtils.removeFileXml(getActivity());
			}
			deStrutturaPicPrestazione = picOnlinePrestazione.getStruttura().getDenRagioneSociale();
		} else{
			citrusStrutturaMedico = null;
		}
		return citrusStrutturaMedico;
	}
}
