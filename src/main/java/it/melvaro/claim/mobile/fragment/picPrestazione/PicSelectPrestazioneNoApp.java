/*
 * Lets the user pick a service (prestazione) of the PIC type held by the host activity. The
 * choices come from a per-type cache or, on a cache miss, from DataSourcePrestazioniPic behind a
 * loader dialog. onAttach takes the shared CitrusPicOnline from the PicDataSaverHandle activity,
 * and onCreateView reads its type to choose the cache key. The autocomplete listener writes the
 * chosen code, description and name back into that same object. Both the forward button and
 * saveData check that selection before moving on, either to PicFiltroStrutture or to the
 * activity's saveDataFromPage.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.app.Activity;
import android.content.Context;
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
import it.melvaro.claim.mobile.activity.pic.PicDataSaverHandle;
import it.melvaro.claim.mobile.adapter.PatologiaArrayAdapter;
import it.melvaro.claim.mobile.adapter.PrestazioneArrayAdapter;
import it.melvaro.claim.mobile.bean.CitrusPatologia;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPrescrizione;
import it.melvaro.claim.mobile.bean.CitrusPrestazione;
import it.melvaro.claim.mobile.bean.CitrusPrestazionePic;
import it.melvaro.claim.mobile.datasource.DataSourcePrestazioniPic;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.pic.CitrusPicFragment;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class PicSelectPrestazioneNoApp extends Fragment implements
		WebServiceConnector.EventDelegate, CitrusPicFragment  {

    private View rootView;
    private String dePrestazione = "";
    /**
     * Stays empty until an item is chosen from the dropdown, and the forward button treats an
     * empty value as no selection.
     */
    private String codPrestazione = "";
    private String fileName;
    private LoaderDialog dialog;
    AutoCompleteTextView diagnosi = null;

    private CitrusPicOnline citrusPicOnlinePrestazione;
    CitrusPrescrizione citrusPrescrizione = new CitrusPrescrizione();
    private CitrusPatologia patologia;
    private CitrusPrestazione citrusPrestazionePic;
    private CitrusPrestazionePic prestazione;
    DataSourcePrestazioniPic datasource;
    private PicDataSaverHandle handler;
    /**
     * Label passed alongside the PIC object to saveDataFromPage.
     */
    private static final String FUNCTION_NAME = "PIC_PREST_SELECT_PRESTAZIONE";
    protected static final String TIPO_PIC_KEY = "tipo_prestazione";


    /**
     * Needs citrusPicOnlinePrestazione to be set already by onAttach, because its type is read at
     * once and a null object would throw here.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pic_fragment_prestazione,
                container, false);
        getArguments();
        citrusPrestazionePic = new CitrusPrestazione();
        // "VI" selects visita_specialistica.xml and "AC" selects diagnostica.xml; any other type
        // leaves fileName null.
        if ("VI".equalsIgnoreCase(citrusPicOnlinePrestazione.getTipoPic())) {
            fileName = "visita_specialistica.xml";
        } else if ("AC".equalsIgnoreCase(citrusPicOnlinePrestazione.getTipoPic())) {
            fileName = "diagnostica.xml";
        }
        TextView labelPatologia = (TextView) rootView
                .findViewById(R.id.ddr_patologia_label);
        diagnosi = (AutoCompleteTextView) rootView
                .findViewById(R.id.ddr_patologia_field);
        // The patologia label and field are hidden, so only the prestazione field takes input on
        // this screen.
        labelPatologia.setVisibility(View.GONE);
        diagnosi.setVisibility(View.GONE);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The cache is keyed by PIC type, so the VI and AC lists are stored apart; a null or empty
        // list counts as a miss and triggers a fresh request.
        CacheMap cache = CacheMap.getInstance(getActivity());
        List<CitrusPrestazionePic> list = (List<CitrusPrestazionePic>) cache
                .getElement(citrusPicOnlinePrestazione.getTipoPic());
        if (list != null && list.size() > 0) {
            caricaPrestazioneFromService(list);
        } else {
            // On a cache miss the loader is shown with this fragment as its delegate, and the list
            // is bound later by endSuccess on the UI thread.
            dialog = new LoaderDialog(getActivity());
            dialog.setEventDelegate(this);
            dialog.show();
            datasource = new DataSourcePrestazioniPic(this);
            datasource.call(citrusPicOnlinePrestazione.getTipoPic());
        }

        Button btn_avanti = (Button) rootView.findViewById(R.id.btn_avanti);
        btn_avanti.setVisibility(View.GONE);
        btn_avanti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm;
                FragmentTransaction ft;
                String descrizione = ((TextView) rootView
                        .findViewById(R.id.pic_prestazione_field)).getText()
                        .toString();
                // An empty field shows the selection error and stays on this page.
                if (((TextView) rootView.findViewById(R.id.pic_prestazione_field))
                        .getText().length() == 0) {
                    List<Integer> errorList = new ArrayList<Integer>();
                    errorList.add(R.string.error_selezione_prestazione);
                    MessageUtils.createAlertView(errorList,
                            getActivity());
                } else if (citrusPicOnlinePrestazione.getPrestazione() != null
                        && !codPrestazione.equals("")
                        && descrizione.equalsIgnoreCase(citrusPicOnlinePrestazione.getPrestazione().getDescrizione())) {
                    PicFiltroStrutture smf = new PicFiltroStrutture();
                    Bundle args = new Bundle();
                    args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
                    smf.setArguments(args);
                    fm = getActivity().getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    // Replaces the PIC container with the structure filter and puts the step on
                    // the back stack, so Back returns here.
                    ft.replace(R.id.main_activity_pic, smf, "filtro");
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    List<Integer> errorList = new ArrayList<Integer>();
                    errorList.add(R.string.error_selezione_prestazione);
                    MessageUtils.createAlertView(errorList,
                            getActivity());
                }
                // Runs after either branch, so the diagnosis text is copied whether or not
                // navigation happened.
                if (diagnosi != null) {
                    citrusPrescrizione.setDiagnosi(diagnosi.getText()
                            .toString());
                }

            }
        });

        return rootView;
    }

    /**
     * Binds the given list to the prestazione autocomplete; it is called from the cache hit in
     * onCreateView and from endSuccess.
     */
    private void caricaPrestazioneFromService(List<CitrusPrestazionePic> listaPrestazione) {
        // This local diagnosi shadows the field and points at the prestazione field, not the
        // patologia one.
        final AutoCompleteTextView diagnosi = (AutoCompleteTextView) rootView
                .findViewById(R.id.pic_prestazione_field);

        final PrestazioneArrayAdapter prestazioneAdapter = new PrestazioneArrayAdapter(
                getActivity().getApplicationContext(),
                R.layout.dropdown_autocomplete_list, listaPrestazione,
                getActivity().getResources().getConfiguration().locale);
        diagnosi.setAdapter(prestazioneAdapter);
        diagnosi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // A pick updates codPrestazione and copies the code, description and denominazione
                // into citrusPrestazionePic. That object is then attached to the shared PIC
                // object, which is what the forward button and saveData check.
                prestazione = prestazioneAdapter.getItem(position);
                diagnosi.setText(prestazione.getDescPrestazione());
                codPrestazione = prestazione.getCodPrestazione();

                citrusPrestazionePic.setCodice(prestazione.getCodPrestazione());
                citrusPrestazionePic.setDescrizione(prestazione.getDescPrestazione());
                citrusPrestazionePic.setDenominazione(prestazione.getDenominazionePrestazione());

                citrusPicOnlinePrestazione.setPrestazione(citrusPrestazionePic);

                // Hides the soft keyboard once a choice is made.
                InputMethodManager imanager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imanager.hideSoftInputFromWindow(getActivity().getWindow()
                        .getDecorView().findViewById(
                                android.R.id.content).getWindowToken(), 0);

            }
        });
    }


    @Override
    public void endSuccess() {
        // The fragment may be detached by the time the request finishes, and then the result is
        // neither cached nor shown.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final List<CitrusPrestazionePic> list = (List<CitrusPrestazionePic>) datasource.getResponse();
        CacheMap cache = CacheMap.getInstance(activity);
        // Stores the response under the type key before showing it, so the next creation of this
        // page for the same type skips the request.
        cache.addElement(citrusPicOnlinePrestazione.getTipoPic(), list);

        // The adapter and the dialog are UI objects, so they are touched only on the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                caricaPrestazioneFromService(list);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void endWithError(String msg) {

        // Dismisses the loader only while an activity is attached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }

        // A null message is taken as a connection failure and shows the no_signal dialog, but only
        // while the fragment is added; a non-null message shows nothing beyond the dismissed
        // loader.
        if (msg == null) {

            if (isAdded()) {
                DialogError erDialog = new DialogError();
                Bundle args = new Bundle();
                args.putString("error", getResources().getString(R.string.no_signal));
                erDialog.setArguments(args);
                erDialog.show(getActivity().getSupportFragmentManager(),
                        "errCon");
            }
        }

    }

    @Override
    public void cancel() {
        // datasource is created only on the cache-miss path, the same path that registers this
        // fragment as the loader's delegate.
        datasource.cancel();
    }

    @Override
    public void startRequest() {

    }



    /**
     * Loads the patologie from the assets through PatologiaUtils, binds them to the
     * ddr_patologia_field autocomplete and stores the user's pick in patologia.
     */
    private void caricaPatologia(View root) {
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

            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                patologia = patologiaAdapter.getItem(position);
                diagnosi.setText(patologia.getDescPatologia());

                InputMethodManager imanager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imanager.hideSoftInputFromWindow(getActivity().getWindow()
                        .getDecorView().findViewById(
                                android.R.id.content).getWindowToken(), 0);

            }
        });

    }

    /**
     * Fragments receive onAttach before onCreateView, so the PIC object is in place when the view
     * reads its type.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            this.handler = (PicDataSaverHandle) activity;
            // The fragment keeps the reference it is given, and the item listener later changes
            // that object in place.
            citrusPicOnlinePrestazione = this.handler.getPic();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PicDataSaverHandle");
        }
    }
    /**
     * Returns false and shows error_prestazione_anual when there is no PIC object, no prestazione,
     * or a prestazione without a code; otherwise it hands the object to the activity and returns
     * true.
     */
    @Override
    public boolean saveData() {
        boolean error = false;
        List<Integer> errorList = new ArrayList<Integer>();
        if (citrusPicOnlinePrestazione == null || citrusPicOnlinePrestazione.getPrestazione() == null
                || citrusPicOnlinePrestazione.getPrestazione().getCodice() == null) {
            error = true;
            errorList.add(R.string.error_prestazione_anual);
        }
        boolean result = true;
        if (!error) {
            handler.saveDataFromPage(citrusPicOnlinePrestazione, FUNCTION_NAME);
        } else {
            MessageUtils.createErrorView(errorList, getActivity());

            result = false;
        }
        return result;
    }

    @Override
    public void setPic(CitrusPicOnline pic) {
        // richiesto dall'interfaccia, qui non serve
    }

}
