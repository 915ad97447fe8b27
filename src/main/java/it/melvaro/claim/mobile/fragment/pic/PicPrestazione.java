/*
 * Lets the user pick a prestazione for a PIC from a list split into ten tabs. Nine tabs group
 * entries by the lowercased first letter of the description, and one tab holds every entry. setPic
 * first looks in CacheMap under a key built from the structure name, plus the doctor's surname for
 * type "VI"; on a hit it fills the tabs at once, otherwise it shows a LoaderDialog and starts
 * DataSourcePrestazioni, whose reply arrives in endSuccess or endWithError. The loaded list is
 * flagged against a recent choice read from pic.xml, then sorted, cached and split into
 * dizionarioPrestazione, and each tab change shows a PicPrestazioneLista with that tab's bucket. A
 * manual entry comes back from DialogPrestazioneManuale through onActivityResult, and saveData
 * hands the chosen prestazione to the host activity.
 */
package it.melvaro.claim.mobile.fragment.pic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.PicPrestazioneUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.android.utils.comparator.PrestazioniComparator;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicDataSaverHandle;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusPrestazione;
import it.melvaro.claim.mobile.datasource.DataSourcePrestazioni;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogPrestazioneManuale;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the web-service delegate for the prestazioni request, as a PIC page and as the listener
 * for its own tab host.
 */
public class PicPrestazione extends Fragment implements WebServiceConnector.EventDelegate, CitrusPicFragment, TabHost.OnTabChangeListener {

    /**
     * Identifier passed with the PIC to the host activity in saveData.
     */
    final static private String FUNCTION_NAME = "PIC_PRENOT_SELECT_PRESTAZIONE";
    /**
     * Bundle key under which updateTab hands a tab's list to PicPrestazioneLista.
     */
    protected static final String LISTA_PRESTAZIONI = "listaPrestazioni";
    
    private LoaderDialog dialog;
    
    /**
     * Maps each tab tag to its list. generaDizionarioPrestazione rebuilds it empty and the
     * creaMappaPrestazioni overloads fill it; it is null until the first fill.
     */
    Map<String, ArrayList<CitrusPrestazione>> dizionarioPrestazione;
    /**
     * PIC being edited, which also carries the chosen prestazione. It is set by setPic or restored
     * in onCreate.
     */
    CitrusPicOnline pic;
    
    /**
     * Tab tags and labels. A description goes to the first group whose letters contain its
     * lowercased first character, e.g. "Ecografia" gives "e", which is found in "def". Characters
     * outside a–z, such as digits, match no letter group.
     */
    private static final String ETICHETTA_1 = "abc";
    private static final String ETICHETTA_2 = "def";
    private static final String ETICHETTA_3 = "ghi";
    private static final String ETICHETTA_4 = "jkl";
    private static final String ETICHETTA_5 = "mno";
    private static final String ETICHETTA_6 = "pqr";
    private static final String ETICHETTA_7 = "stu";
    private static final String ETICHETTA_8 = "vwx";
    private static final String ETICHETTA_9 = "yz";
    /**
     * Tab listing every loaded entry, whatever its first character.
     */
    private static final String ETICHETTA_10 = "Tutte";
    
    DataSourcePrestazioni datasource;
    
    private PicDataSaverHandle handler;
    private View rootView;
    private TabHost mTabHost;
    /**
     * Index 0–9 of the selected tab. onTabChanged sets it and setCurrentTab reapplies it.
     */
    private int mCurrentTab = 0;
    private Fragment fr;
    /**
     * Tab opened after a load. The list overload moves it to the bucket of an entry flagged as the
     * recent choice; otherwise it keeps its previous value.
     */
    private String startTag = "Tutte";
    private String appCategory;
    /**
     * Overwritten by every getDatiPrestazionePic call.
     */
    private CitrusPrestazione citrusPrestazioneFromPicPrestazione;
    
    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        
        super.onCreate(aSavedInstanceState);
        
        // Set only on recreation; on a first start pic stays null until setPic is called.
        if (aSavedInstanceState != null) {
            pic = (CitrusPicOnline) aSavedInstanceState.getSerializable(PicPrestazione.class.getName());
        }
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
             
        rootView = inflater.inflate(R.layout.pic_prestazione_tab, container, false);
        mTabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        rootView.setTag("PIC_TAG_2");
        // Kept so the anonymous click listener can name this fragment as the dialog's target. The
        // dialog's result then reaches onActivityResult with request code PRESTAZIONE_MANUALE.
        fr = this;
        
        CitrusApplication appCitrus = CitrusApplication.getApplication();
        appCategory = appCitrus.getResources().getString(R.string.APP_CATEGORY);
        
        Button prestazioneButton = (Button)rootView.findViewById(R.id.pic_prestazione_manuale_button);
        TextView prestazioneButtonLabel = (TextView)rootView.findViewById(R.id.pic_prestazione_manuale_label);
        
        // The manual-entry button and its label are hidden for these two app categories, so only
        // the other categories can add manual entries.
        if ("FSI4ALL".equals(appCategory) || "EASYUNICA".equals(appCategory)) {
            prestazioneButton.setVisibility(View.GONE);
            prestazioneButtonLabel.setVisibility(View.GONE);
        }
        
        prestazioneButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogPrestazioneManuale dp = new DialogPrestazioneManuale();
                    dp.setTargetFragment(fr, CitrusConstants.PRESTAZIONE_MANUALE);
                    dp.show(getActivity().getSupportFragmentManager(),"prestazioneManuale");
                }
            });

        return rootView;
    }

    private void setupTabs() {
        TabHost.TabSpec spec;
        
        // Builds the tabs only once. Later calls from endSuccess, cancel or setPic find a
        // non-empty widget and leave the existing ten tabs alone. setup() must run before addTab.
        if (mTabHost.getTabWidget() == null || mTabHost.getTabWidget().getTabCount()<= 0) {
            
            mTabHost.setup();
            spec = newTab(ETICHETTA_1,  ETICHETTA_1,  R.id.tab_1);
            mTabHost.addTab(spec);
            spec = newTab(ETICHETTA_2 , ETICHETTA_2 , R.id.tab_2);
            mTabHost.addTab(spec);
            spec = newTab(ETICHETTA_3 , ETICHETTA_3 , R.id.tab_3);
            mTabHost.addTab(spec);
            spec = newTab(ETICHETTA_4 , ETICHETTA_4 , R.id.tab_4);
            mTabHost.addTab(spec);
            spec = newTab(ETICHETTA_5 , ETICHETTA_5 , R.id.tab_5);
            mTabHost.addTab(spec);
            spec = newTab(ETICHETTA_6 , ETICHETTA_6 , R.id.tab_6);
            mTabHost.addTab(spec);
            spec = newTab(ETICHETTA_7 , ETICHETTA_7 , R.id.tab_7);
            mTabHost.addTab(spec);
            spec = newTab(ETICHETTA_8 , ETICHETTA_8 , R.id.tab_8);
            mTabHost.addTab(spec);
            spec = newTab(ETICHETTA_9 , ETICHETTA_9 , R.id.tab_9);
            mTabHost.addTab(spec);
            spec = newTab(ETICHETTA_10, ETICHETTA_10, R.id.tab_10);
            mTabHost.addTab(spec);
        }
    }
    
    /**
     * Inflates the indicator with the tab strip's layout params without attaching it. Tag and
     * label receive the same string, so the tabId that onTabChanged receives equals the label
     * text.
     */
    private TabHost.TabSpec newTab(String tag, String lbl, int idRes) {
        final View itemTab = LayoutInflater.from(getActivity()).inflate(R.layout.tab,  (ViewGroup)rootView.findViewById(android.R.id.tabs), false);
        ((TextView)itemTab.findViewById(R.id.text)).setText(lbl);
        TabHost.TabSpec spec = mTabHost.newTabSpec(tag);
        spec.setIndicator(itemTab);
        spec.setContent(idRes);
        return spec;
    }
    
    @Override
    public void startRequest() {
        
    }

    @Override
    public void endSuccess() {
        
        // Runs when the request succeeds. The list is flagged, sorted and cached before any UI
        // work.
        List<CitrusPrestazione> list = datasource.getResponse();
        // If a selection from the past seven days exists, entries with the same denominazione
        // (ignoring case) are flagged so the list overload can open their tab.
        CitrusPrestazione citrusPrestazione = getDatiPrestazionePic();
        
        if (citrusPrestazione != null && citrusPrestazione.getCodice() != null) {
            for (CitrusPrestazione prest : list) {
                if (prest.getDenominazione().equalsIgnoreCase(citrusPrestazione.getDenominazione())) {
                    prest.setFromPicPrestazione(true);
                }
            }
        }
            
        // Sorted before caching, so a later cache hit in setPic reuses the already sorted list.
        Collections.sort(list, new PrestazioniComparator());
        CacheMap cache = CacheMap.getInstance(getActivity());

        // Uses the same key scheme as setPic and selectSpecializzazione: the structure name, plus
        // "_" and the doctor's surname for type "VI". For example, structure A and doctor B give
        // "A_B".
        if (pic.getTipoPic().equals("VI"))
            cache.addElement(pic.getStruttura().getDenRagioneSociale() + "_" + pic.getMedico().getDenCognome(), list);
        else
            cache.addElement(pic.getStruttura().getDenRagioneSociale(), list);
        
        creaMappaPrestazioni(list);
        
        // Tab and dialog changes are posted through runOnUiThread so they run on the UI thread.
        // startTag was just updated by creaMappaPrestazioni, so the tab holding the recent choice
        // is shown.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setupTabs();
                onTabChanged(startTag);
                mTabHost.setCurrentTab(mCurrentTab);
                dialog.dismiss();             

            }
            
        });
        
    }
    
    /**
     * Stores the chosen prestazione on the PIC. A manual entry whose description differs from the
     * previous choice is also appended to the cached list, which is then resorted and split into
     * buckets again. When nothing is cached, only the PIC changes.
     */
    public void selectSpecializzazione(CitrusPrestazione prestazione) {
        CitrusPrestazione oldPrestazione = pic.getPrestazione();
        pic.setPrestazione(prestazione);
        if (prestazione != null && prestazione.isManual() &&
            (oldPrestazione == null || !prestazione.getDescrizione().equalsIgnoreCase(oldPrestazione.getDescrizione()))) {
            CacheMap cache = CacheMap.getInstance(getActivity());
            List<CitrusPrestazione> prestazioni;
            if (pic.getTipoPic().equals("VI"))
                prestazioni = (List<CitrusPrestazione>) cache.getElement(
                    pic.getStruttura().getDenRagioneSociale() + "_" + pic.getMedico().getDenCognome());
            else
                prestazioni = (List<CitrusPrestazione>) cache.getElement(pic.getStruttura().getDenRagioneSociale());
            if (prestazioni != null) {
                prestazioni.add(prestazione);
                Collections.sort(prestazioni, new PrestazioniComparator());
                creaMappaPrestazioni(prestazioni);
            }
        }
    }

    /**
     * Called on failure. It clears any rows already shown in the list area and shows DialogError
     * with the message.
     */
    @Override
    public void endWithError(final String err) {
        dialog.dismiss();
        getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // The layout may not contain this container, hence the null check.
                LinearLayout lista = (LinearLayout) PicPrestazione.this.getView().findViewById(R.id.pic_prestazione_righe_ricerca);
                
                if (lista != null) {
                    lista.removeAllViews();
                }
                
                DialogError err1 = new DialogError();
                Bundle bandle = new Bundle();
                bandle.putString("error", err);
                err1.setArguments(bandle);
                err1.show(getActivity().getSupportFragmentManager(), "err");
            }
        });
        
    }

    /**
     * Drops the pending request and leaves the tabs with empty lists. datasource is set only after
     * setPic has started a request.
     */
    @Override
    public void cancel() {
        datasource.cancel();
        generaDizionarioPrestazione();
        setupTabs();
    }

    @Override
    public boolean saveData() {

        // Without a chosen prestazione, the page shows an error and returns false; otherwise the
        // host saves the PIC.
        if (pic.getPrestazione() == null) {
            List<Integer> errorList = new ArrayList<Integer>();
            errorList.add(R.string.error_prestazione_select);
            MessageUtils.createErrorView(errorList, getActivity());
            return false;
        } else {
            handler.saveDataFromPage(pic, FUNCTION_NAME);
            return true;
        }
        
    }
    
    @Override
    public void onAttach(Context aContext) {
        super.onAttach(aContext);
        // The host activity must implement PicDataSaverHandle, because saveData and updateTab use
        // the handler. Any other host fails here with a ClassCastException that names it.
        if (aContext instanceof Activity){
            Activity activity =(Activity) aContext;
            try {
                this.handler = (PicDataSaverHandle) activity;
            }
            catch (final ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement PicDataSaverHandle");
            }
        }
    }

    @Override
    public void setPic(CitrusPicOnline picObj) {
        this.pic = picObj;
        
        CacheMap cache = CacheMap.getInstance(getActivity());
        List<CitrusPrestazione> prestazioni;
        
        if (pic.getTipoPic().equals("VI"))
            prestazioni = (List<CitrusPrestazione>) cache.getElement(pic.getStruttura().getDenRagioneSociale() + "_" + pic.getMedico().getDenCognome());
        else
            prestazioni = (List<CitrusPrestazione>) cache.getElement(pic.getStruttura().getDenRagioneSociale());
        
        // A cached non-empty list is reused directly, and the tabs are updated on the calling
        // thread. An empty or missing list falls through to a network load.
        if (prestazioni != null && prestazioni.size() > 0) {
            
            CitrusPrestazione citrusPrestazione = getDatiPrestazionePic();

            if (citrusPrestazione != null && citrusPrestazione.getCodice() != null) {
                for (CitrusPrestazione prest : prestazioni) {
                    if (prest.getDenominazione().equalsIgnoreCase(citrusPrestazione.getDenominazione())) {
                        prest.setFromPicPrestazione(true);
                    }
                }
            }
            
            creaMappaPrestazioni(prestazioni);
            setupTabs();
            onTabChanged(startTag);
            mTabHost.setCurrentTab(mCurrentTab);
        }
        else if (pic != null && pic.getStruttura() != null){
            // The loader dialog gets this fragment as its delegate. DataSourcePrestazioni reports
            // back through endSuccess or endWithError.
            dialog = new LoaderDialog(getActivity());
            dialog.setEventDelegate(this);
            dialog.show();
            
            datasource = new DataSourcePrestazioni(this);
            datasource.call(pic.getTipoPic(), pic.getStruttura(), pic.getMedico());
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the manual-entry result. It builds a manual prestazione from the description in
        // the result Intent, adding the doctor's surname for type "VI". It then adds the entry to
        // its letter bucket, switches to that tab and selects it.
        if (requestCode == CitrusConstants.PRESTAZIONE_MANUALE) {
            String descrizione = data.getStringExtra(DialogPrestazioneManuale.KEY_PRESTAZIONE);
            CitrusPrestazione prestazione = new CitrusPrestazione();
            prestazione.setManual(true);
            prestazione.setDescrizione(descrizione);
            if (pic.getTipoPic().equals("VI")) {
                prestazione.setMedico(pic.getMedico().getDenCognome());
            }
            // The key is null when the first character matches no group; onTabChanged then changes
            // nothing and the current tab stays.
            String key = creaMappaPrestazioni(prestazione);
            onTabChanged(key);
            mTabHost.setCurrentTab(mCurrentTab);
            selectSpecializzazione(prestazione);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached once the view exists, so later tab clicks reach onTabChanged.
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setCurrentTab(mCurrentTab);
    }
    
    @Override
    public void onSaveInstanceState(Bundle aSavedInstanceState) {
        // Saved under the class name, the same key that onCreate reads.
        aSavedInstanceState.putSerializable(PicPrestazione.class.getName(), pic);
    }

    @Override
    public void onTabChanged(String tabId) {
         if (ETICHETTA_1.equals(tabId)) {
           updateTab(tabId, R.id.tab_1);
           mCurrentTab = 0;
         }
         else if(ETICHETTA_2.equals(tabId)){
           updateTab(tabId, R.id.tab_2);
           mCurrentTab = 1;
         }
         else if(ETICHETTA_3.equals(tabId)){
           updateTab(tabId, R.id.tab_3);
           mCurrentTab = 2;
         }
         else if(ETICHETTA_4.equals(tabId)){
           updateTab(tabId, R.id.tab_4);
           mCurrentTab = 3;
         }
         else if(ETICHETTA_5.equals(tabId)){
           updateTab(tabId, R.id.tab_5);
           mCurrentTab = 4;
         }
         else if(ETICHETTA_6.equals(tabId)){
           updateTab(tabId, R.id.tab_6);
           mCurrentTab = 5;
         }
         else if(ETICHETTA_7.equals(tabId)){
           updateTab(tabId, R.id.tab_7);
           mCurrentTab = 6;
         }
         else if(ETICHETTA_8.equals(tabId)){
           updateTab(tabId, R.id.tab_8);
           mCurrentTab = 7;
         }
         else if(ETICHETTA_9.equals(tabId)){
           updateTab(tabId, R.id.tab_9);
           mCurrentTab = 8;
         }
         else if(ETICHETTA_10.equals(tabId)){
           updateTab(tabId, R.id.tab_10);
           mCurrentTab = 9;
         }
    }

    private void updateTab(String tabId, int placeholder) {
        
        // Builds a new list fragment holding the tab's bucket, the host's current pager tag and
        // the PIC.
        FragmentManager fm = getFragmentManager();
        PicPrestazioneLista frag = new PicPrestazioneLista();
        
        Bundle bundle = new Bundle();
        // Requires dizionarioPrestazione to have been built by one of the creaMappaPrestazioni
        // overloads or by cancel.
        ArrayList<CitrusPrestazione> prestazioni = dizionarioPrestazione.get(tabId);
        bundle.putSerializable(LISTA_PRESTAZIONI, prestazioni);
        bundle.putSerializable("tag", handler.getCurrentTagFragmentPager());
        bundle.putSerializable("pic", pic);
        frag.setArguments(bundle);

        // The replace is committed only when no fragment is registered under the tab id tag.
        if (fm.findFragmentByTag(tabId) == null)
            fm.beginTransaction().replace(placeholder,frag).commit();
    }
    
    /**
     * Adds a single prestazione to the current dictionary, creating it empty if absent, so the
     * entries from a previous load are kept. It returns the bucket key, or null when the first character
     * matches no letter group. It never adds to "Tutte".
     */
    private String creaMappaPrestazioni(CitrusPrestazione prestazione) {
        if (dizionarioPrestazione == null) {
            generaDizionarioPrestazione();
        }
        // Uses the same bucketing as the list overload, lowercasing with the device locale. The
        // description must be non-empty for subSequence(0, 1).
        Locale loc = getResources().getConfiguration().locale;
        String tipoEtichetta = null;
            
        CharSequence lettera = prestazione.getDescrizione().subSequence(0, 1);
        if (ETICHETTA_1.contains(lettera.toString().toLowerCase(loc))) {
            dizionarioPrestazione.get(ETICHETTA_1).add(prestazione);
            tipoEtichetta = ETICHETTA_1;
        }
        else if (ETICHETTA_2.contains(lettera.toString().toLowerCase(loc))) {
            dizionarioPrestazione.get(ETICHETTA_2).add(prestazione);
            tipoEtichetta = ETICHETTA_2;
        }
        else if (ETICHETTA_3.contains(lettera.toString().toLowerCase(loc))) {
            dizionarioPrestazione.get(ETICHETTA_3).add(prestazione);
            tipoEtichetta = ETICHETTA_3;
        }
        else if (ETICHETTA_4.contains(lettera.toString().toLowerCase(loc))) {
            dizionarioPrestazione.get(ETICHETTA_4).add(prestazione);
            tipoEtichetta = ETICHETTA_4;
        }
        else if (ETICHETTA_5.contains(lettera.toString().toLowerCase(loc))) {
            dizionarioPrestazione.get(ETICHETTA_5).add(prestazione);
            tipoEtichetta = ETICHETTA_5;
        }
        else if (ETICHETTA_6.contains(lettera.toString().toLowerCase(loc))) {
            dizionarioPrestazione.get(ETICHETTA_6).add(prestazione);
            tipoEtichetta = ETICHETTA_6;
        }
        else if (ETICHETTA_7.contains(lettera.toString().toLowerCase(loc))) {
            dizionarioPrestazione.get(ETICHETTA_7).add(prestazione);
            tipoEtichetta = ETICHETTA_7;
        }
        else if (ETICHETTA_8.contains(lettera.toString().toLowerCase(loc))) {
            dizionarioPrestazione.get(ETICHETTA_8).add(prestazione);
            tipoEtichetta = ETICHETTA_8;
        }
        else if (ETICHETTA_9.contains(lettera.toString().toLowerCase(loc))) {
            dizionarioPrestazione.get(ETICHETTA_9).add(prestazione);
            tipoEtichetta = ETICHETTA_9;
        }
        
        return tipoEtichetta;
        
    }
    
    private void creaMappaPrestazioni(List<CitrusPrestazione> listPrestazioni) {
        
        generaDizionarioPrestazione();
        
        for (CitrusPrestazione res : listPrestazioni) {
            // Each entry lands in at most one letter bucket; tipoEtichetta stays "" when no group
            // matches.
            Locale loc = getResources().getConfiguration().locale;
            String tipoEtichetta = "";
            
            CharSequence lettera = res.getDescrizione().subSequence(0, 1);
            if (ETICHETTA_1.contains(lettera.toString().toLowerCase(loc))) {
                dizionarioPrestazione.get(ETICHETTA_1).add(res);
                tipoEtichetta = ETICHETTA_1;
            }
            else if (ETICHETTA_2.contains(lettera.toString().toLowerCase(loc))) {
                dizionarioPrestazione.get(ETICHETTA_2).add(res);
                tipoEtichetta = ETICHETTA_2;
            }
            else if (ETICHETTA_3.contains(lettera.toString().toLowerCase(loc))) {
                dizionarioPrestazione.get(ETICHETTA_3).add(res);
                tipoEtichetta = ETICHETTA_3;
            }
            else if (ETICHETTA_4.contains(lettera.toString().toLowerCase(loc))) {
                dizionarioPrestazione.get(ETICHETTA_4).add(res);
                tipoEtichetta = ETICHETTA_4;
            }
            else if (ETICHETTA_5.contains(lettera.toString().toLowerCase(loc))) {
                dizionarioPrestazione.get(ETICHETTA_5).add(res);
                tipoEtichetta = ETICHETTA_5;
            }
            else if (ETICHETTA_6.contains(lettera.toString().toLowerCase(loc))) {
                dizionarioPrestazione.get(ETICHETTA_6).add(res);
                tipoEtichetta = ETICHETTA_6;
            }
            else if (ETICHETTA_7.contains(lettera.toString().toLowerCase(loc))) {
                dizionarioPrestazione.get(ETICHETTA_7).add(res);
                tipoEtichetta = ETICHETTA_7;
            }
            else if (ETICHETTA_8.contains(lettera.toString().toLowerCase(loc))) {
                dizionarioPrestazione.get(ETICHETTA_8).add(res);
                tipoEtichetta = ETICHETTA_8;
            }
            else if (ETICHETTA_9.contains(lettera.toString().toLowerCase(loc))) {
                dizionarioPrestazione.get(ETICHETTA_9).add(res);
                tipoEtichetta = ETICHETTA_9;
            }

            // The last flagged entry wins. If its first character matched no group, startTag
            // becomes "" and onTabChanged then selects nothing.
            if (res.isFromPicPrestazione()) {
                startTag = tipoEtichetta;
            }
        }

        // Every entry goes into "Tutte" in the list's order, including entries outside the letter
        // groups.
        dizionarioPrestazione.get(ETICHETTA_10).addAll(listPrestazioni);
    }
    
    /**
     * Rebuilds all ten tab lists empty. The list loads rely on this reset, so lists never
     * accumulate across loads. The initial capacity of 9 is below the ten entries, which only
     * causes a resize.
     */
    private void generaDizionarioPrestazione() {
        
        dizionarioPrestazione = new HashMap<String, ArrayList<CitrusPrestazione>>(9);

        dizionarioPrestazione.put(ETICHETTA_1, new ArrayList<CitrusPrestazione>());
        dizionarioPrestazione.put(ETICHETTA_2, new ArrayList<CitrusPrestazione>());
        dizionarioPrestazione.put(ETICHETTA_3, new ArrayList<CitrusPrestazione>());
        dizionarioPrestazione.put(ETICHETTA_4, new ArrayList<CitrusPrestazione>());
        dizionarioPrestazione.put(ETICHETTA_5, new ArrayList<CitrusPrestazione>());
        dizionarioPrestazione.put(ETICHETTA_6, new ArrayList<CitrusPrestazione>());
        dizionarioPrestazione.put(ETICHETTA_7, new ArrayList<CitrusPrestazione>());
        dizionarioPrestazione.put(ETICHETTA_8, new ArrayList<CitrusPrestazione>());
        dizionarioPrestazione.put(ETICHETTA_9, new ArrayList<CitrusPrestazione>());
        dizionarioPrestazione.put(ETICHETTA_10, new ArrayList<CitrusPrestazione>());
        

    }
    
    /**
     * Always returns a new CitrusPrestazione. Its codice, descrizione and denominazione are filled
     * only when pic.xml holds a prestazione of the same PIC type selected after the cutoff, which
     * is why callers test getCodice. For example, a selection made three days ago is used, while
     * one made ten days ago is discarded and the file removed.
     */
    private CitrusPrestazione getDatiPrestazionePic() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -7); // data attuale meno 7 giorni
        
        citrusPrestazioneFromPicPrestazione = new CitrusPrestazione();
        
        CitrusPicOnlinePrestazione citrusPrestazionePic = PicPrestazioneUtils.caricaDatiPicPrestazione(Uri.fromFile(getActivity().getFileStreamPath("pic.xml")).toString());
        // A file with no prestazione or with another PIC type is left unchanged.
        if (citrusPrestazionePic.getPrestazione() != null && citrusPrestazionePic.getTipoPic().equalsIgnoreCase(pic.getTipoPic())) {

            
            if (citrusPrestazionePic.getDataSelezione().after(calendar.getTime())) {
                //dati della prestazione, se presenti, da impostare
                citrusPrestazioneFromPicPrestazione.setCodice(citrusPrestazionePic.getPrestazione().getCodPrestazione());
                citrusPrestazioneFromPicPrestazione.setDescrizione(citrusPrestazionePic.getPrestazione().getDescPrestazione());
                citrusPrestazioneFromPicPrestazione.setDenominazione(citrusPrestazionePic.getPrestazione().getDenominazionePrestazione());
            } else {
                //cancellazione del file xml se la selezione risale a più di 7 giorni fa
                PicPrestazioneUtils.removeFileXml(getActivity());
            }

        }
        
        return citrusPrestazioneFromPicPrestazione;
    }
}
