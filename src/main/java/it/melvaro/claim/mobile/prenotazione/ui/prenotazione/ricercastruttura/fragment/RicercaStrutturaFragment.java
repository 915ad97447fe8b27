/*
 * Drives the facility-search step of a booking: the user types a facility name or a service, plus
 * a town or province, runs a search, and picks a result card to move to the next step. onCreate
 * restores the search type, the last result list and the form from the fragment arguments.
 * onResume wires every listener, loads the suggestion lists and chooses the starting screen state.
 * Each search clears and repopulates the shared searchForm, validates it, stores history, queries
 * the server, and then switches the layout through updateUI. For CAMPAGNA packages, when the
 * campagna_new_route flag is set and no appointment is taken yet, updateUI hides the form and runs
 * an automatic search on the first service instead.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.adapter.LocalitaSuggestAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.adapter.ProvinciaSuggestAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.adapter.StrutturaResultAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.adapter.StrutturaSuggestAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.LocalitaSuggestListVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSearchForm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSuggestListVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSuggestVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.TipoLocalita;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico.StoricoLocalitaList;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico.StoricoStrutturaList;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.validator.RicercaStrutturaFormValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.LocalitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.RicercaStrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget.InstantAutoComplete;
import it.melvaro.claim.mobile.prenotazione.usecases.LocalitaSuggestUseCase;
import it.melvaro.claim.mobile.prenotazione.usecases.RicercaStrutturaUseCase;
import it.melvaro.claim.mobile.prenotazione.usecases.StrutturaSuggestUseCase;
import it.melvaro.claim.mobile.prenotazione.util.Util;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.prenotazione.util.observable.WidgetObservableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.parceler.Parcels;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Fragment contenente la ricerca delle strutture, delle prestazioni, dal quale può scaturire l'invio della prenotazione
 */
public class RicercaStrutturaFragment extends BaseRicercaStrutturaFragment {

    /**
     * Duration in milliseconds of every YoYo slide animation on the change button and the map
     * button.
     */
    private static final int ANIMATION_TIME = 700;
    /**
     * Minimum typed length that is still too short for a server facility suggestion. Only text
     * longer than this passes, so "ab" is ignored and "abc" is sent.
     */
    private static final int SEARCH_THRESHOLD = 2;
    public static final String TAG = RicercaStrutturaFragment.class.getSimpleName();
    /**
     * Last state passed to updateUI or updateUIAuto. The province item-click listener reuses it to
     * redraw the same state after a pick.
     */
    private StatusUI currentUIStatus;
    /**
     * Shared by the search, the validator, the summary line and the map button. performSearch
     * clears it and refills it on every run.
     */
    private StrutturaSearchForm searchForm = new StrutturaSearchForm();
    /**
     * Results of the last search, or the list restored from the arguments. Whether it is empty
     * decides if the map button shows and which state onResume starts in.
     */
    private List<StrutturaVm> strutturaList = new ArrayList<>();
    SuperRecyclerView superRecyclerView;
    private InstantAutoComplete localitaAutoComplete;
    private StrutturaSuggestAdapter strutturaAutocompleteAdapter;
    private InstantAutoComplete provinciaAutoComplete;
    private ProvinciaSuggestAdapter provinciaAutocompleteAdapter;
    private InstantAutoComplete strutturaAutoComplete;
    private FloatingActionButton mapFab;
    private Button searchBtn;
    private EditText prestazioneEditText;
    /**
     * May stay null when the fragment was created without arguments. The toggle button then falls
     * back to the view model's type.
     */
    private StrutturaSearchType strutturaSearchType;
    private LinearLayout strutturaMain;
    private LinearLayout prestazioneMain;
    private ImageView strutturaClearBtn;
    private ImageView prestazioneClearBtn;
    private ImageView localitaClearBtn;
    private ImageView provinciaClearBtn;
    private ExpandableLayout ricercaStrutturaExpandable;
    private FrameLayout mainLayout;
    /**
     * Town chosen in or typed into the locality field. When set, it takes precedence over
     * provincia in populateSearchForm and gets the radius from the seek bar.
     */
    private LocalitaVm localita;
    /**
     * Province picked from the list, or free text built from the typed value. It is used only when
     * localita is null.
     */
    private LocalitaVm provincia;
    private Button changeStrutturaSearchTypeBtn;
    private Button changeStrutturaBtn;
    private ExpandableLayout sommarioExpandable;
    private TextView sommario;
    /**
     * The four input fields that share the keyboard-action search trigger and whose errors
     * handleErrors resets together.
     */
    private ArrayList<EditText> searchTextView;
    /**
     * Holds the outcome of the last validation. validateSearchForm returns this same instance.
     */
    private AtomicBoolean performSearch = new AtomicBoolean(false);
    /**
     * Stays true until the first SEARCH_RESULT state. While true, updateUI keeps the search-type
     * toggle hidden.
     */
    private AtomicBoolean firstSearch = new AtomicBoolean(true);
    private LinearLayout btnMain;
    /**
     * Suggestion lists kept so that performSearch can merge new history entries into the lists the
     * adapters already show.
     */
    private StrutturaSuggestListVm strutturaSuggestList;
    private LocalitaSuggestAdapter localitaSuggestAdapter;
    private LocalitaSuggestListVm localitaSuggestList;
    private LinearLayout raggioMain;
    private SeekBar seekBarRaggio;
    private TextView raggioText;
    /**
     * Created in onCreate and used to read and write the facility and locality search history.
     */
    private Persistor persistor;

    /**
     * @param strutturaSearchType
     * @return RicercaStrutturaFragment
     */
    public static RicercaStrutturaFragment newInstance(StrutturaSearchType strutturaSearchType) {
        // The argument key must match the one onCreate reads, or the search type is lost and stays
        // null.
        RicercaStrutturaFragment ricercaStrutturaFragment = new RicercaStrutturaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("strutturaSearchType", strutturaSearchType);
        ricercaStrutturaFragment.setArguments(bundle);
        return ricercaStrutturaFragment;
    }

    /**
     * @param strutturaSearchType
     * @param strutturaList
     * @param searchForm
     * @return RicercaStrutturaFragment
     */
    public static RicercaStrutturaFragment newInstance(StrutturaSearchType strutturaSearchType, List<StrutturaVm> strutturaList, StrutturaSearchForm searchForm) {
        RicercaStrutturaFragment ricercaStrutturaFragment = new RicercaStrutturaFragment();
        Bundle bundle = new Bundle();

        // The list is wrapped with Parceler so it can travel in the Bundle. onCreate unwraps it
        // under the same key.
        Parcelable strutturaListParc = Parcels.wrap(strutturaList);
        bundle.putSerializable("strutturaSearchType", strutturaSearchType);
        bundle.putParcelable("strutturaList", strutturaListParc);
        // Stored under "strutturaSearchParameter", the key onCreate reads back to restore the
        // form.
        bundle.putSerializable("strutturaSearchParameter", searchForm);
        ricercaStrutturaFragment.setArguments(bundle);
        return ricercaStrutturaFragment;
    }

    /**
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Each argument is optional. A missing key leaves the field initializer in place: an empty
        // list, a fresh form or a null search type.
        if (isKeyInArguments("strutturaList")) {

            strutturaList = Parcels.unwrap(getArguments().getParcelable("strutturaList"));

        }

        if (isKeyInArguments("strutturaSearchType")) {

            strutturaSearchType = (StrutturaSearchType) getArguments().getSerializable("strutturaSearchType");

        }

        if (isKeyInArguments("strutturaSearchParameter")) {

            searchForm = (StrutturaSearchForm) getArguments().getSerializable("strutturaSearchParameter");

        }
        // Needs a context, so it is built here rather than in a field initializer.
        persistor = new Persistor(getContext());
    }

    @Override
    public void onResume() {

        super.onResume();

        // Forcing the button off here lets enableMapFabBtn see a state change and play the
        // slide-in animation when updateUI finds results.
        mapFab.setEnabled(false);

        final RestServiceClaim restService = ((CitrusApplication) this.getActivity().getApplication()).getClaimMobileRestService();
        //Il flag indica se l'autocomplete può mostrare le strutture storiche.
        boolean showStoricoStruttura = true;
        // For DENTISTA packages the facility autocomplete is told not to offer past facilities
        // from history.
        if(this.listener.getPrenotazione().getPacchetto().getType() == PacchettoVm.Type.DENTISTA)
            showStoricoStruttura = false;
        // Both autocompletes start their suggestion loads here. Their results arrive
        // asynchronously and replace the adapters on the fields.
        initLocalitaAutocomplete(restService);
        initStrutturaAutocomplete(restService,showStoricoStruttura);
        final RicercaStrutturaUseCase ricercaStrutturaUseCase = new RicercaStrutturaUseCase(this.getNetworkList());

        // Each clear icon is visible only while its field has focus.
        strutturaAutoComplete.setOnFocusChangeListener(((v, hasFocus) -> strutturaClearBtn.setVisibility((hasFocus) ? View.VISIBLE : View.GONE)));

        localitaAutoComplete.setOnFocusChangeListener(((v, hasFocus) -> localitaClearBtn.setVisibility((hasFocus) ? View.VISIBLE : View.GONE)));

        provinciaAutoComplete.setOnFocusChangeListener(((v, hasFocus) -> provinciaClearBtn.setVisibility((hasFocus) ? View.VISIBLE : View.GONE)));

        // Clearing the service text also clears the name in the form, because the form holds
        // either a facility name or a service term.
        prestazioneClearBtn.setOnClickListener((view -> {
            prestazioneEditText.setText("");
            searchForm.clearNome();
        }));

        // Also empties the suggestion adapter so the dropdown does not show stale facility names
        // after the field is cleared.
        strutturaClearBtn.setOnClickListener((view -> {
            strutturaAutoComplete.setText("");
            strutturaAutocompleteAdapter.clearData();
            strutturaAutocompleteAdapter.notifyDataSetChanged();
            searchForm.clearNome();
        }));

        localitaClearBtn.setOnClickListener((view -> {
            localitaAutoComplete.setText("");
            // Both the locality and the province clear buttons reset the whole location part of
            // the form, but each nulls only its own field.
            searchForm.clearLocalita();
            localita = null;
        }));

        provinciaClearBtn.setOnClickListener((view -> {
            provinciaAutoComplete.setText("");
            searchForm.clearLocalita();
            provincia = null;
        }));

        prestazioneEditText.setOnFocusChangeListener(((v, hasFocus) -> prestazioneClearBtn.setVisibility((hasFocus) ? View.VISIBLE : View.GONE)));

        // A pick from the list replaces any free-text province with the real entry and redraws the
        // current state.
        provinciaAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
            provincia = (LocalitaVm) parent.getAdapter().getItem(position);
            updateUI(currentUIStatus);
        });

        // Typing builds a free-text province from the trimmed text. Text set by the dropdown
        // during a completion is filtered out, so a picked entry is not overwritten by a free-text
        // copy.
        Subscription provinciaSubscription = WidgetObservableUtils.getAfterTextChangeObservable(provinciaAutoComplete)
                .filter(event -> !provinciaAutoComplete.isPerformingCompletion())
                .subscribe(textViewAfterTextChangeEvent -> {
                    provincia = LocalitaVm.buildTestoLibero(textViewAfterTextChangeEvent.editable().toString().trim());
                });
        ((BasePrenotazioneActivity) this.getActivity()).addSubscription(provinciaSubscription);

        Subscription localitaSubscription = WidgetObservableUtils.getAfterTextChangeObservable(localitaAutoComplete)
                .filter(event -> !localitaAutoComplete.isPerformingCompletion())
                .subscribe(textViewAfterTextChangeEvent -> {
                    // Free text becomes a TESTO_LIBERO locality and shows the radius row. The two
                    // special labels for current and home position are skipped, so the special
                    // LocalitaVm set by onLocalitaSelected stays in place. An empty field hides
                    // the radius and clears localita.
                    if (localitaAutoComplete.getText().toString().length()>0) {
                        if (!localitaAutoComplete.getText().toString().equals(getResources().getString(R.string.ricerca_current_position))
                                && !localitaAutoComplete.getText().toString().equals(getResources().getString(R.string.ricerca_home_position))) {
                            raggioMain.setVisibility(View.VISIBLE);
                            localita = new LocalitaVm(TipoLocalita.TESTO_LIBERO, "", localitaAutoComplete.getText().toString(),false);
                        }
                    } else {
                        raggioMain.setVisibility(View.GONE);
                        localita = null;
                    }
                });
        ((BasePrenotazioneActivity) this.getActivity()).addSubscription(localitaSubscription);

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getContext());

        superRecyclerView.setLayoutManager(layoutManager);

        // Restores the result cards when the fragment was rebuilt with a list, for example from
        // the map view. Otherwise the list view has no adapter.
        if (!strutturaList.isEmpty()) {
            StrutturaResultAdapter strutturaResultAdapter = new StrutturaResultAdapter(strutturaList);
            setResultCardClickListener(strutturaResultAdapter);
            superRecyclerView.setAdapter(strutturaResultAdapter);
        } else {
            superRecyclerView.setAdapter(null);
        }

        // Built with an anonymous ArrayList subclass and an instance initializer. The field order
        // does not matter to its users.
        searchTextView = new ArrayList<EditText>() {{
            add(strutturaAutoComplete);
            add(prestazioneEditText);
            add(provinciaAutoComplete);
            add(localitaAutoComplete);
        }};

        for (EditText editText : searchTextView) {
            // Any keyboard action on any of the four fields starts a search, whatever the
            // actionId. Returning true consumes the event.
            editText.setOnEditorActionListener(((TextView v, int actionId, KeyEvent event) -> {
                performSearch(ricercaStrutturaUseCase, restService);
                return true;
            }));
        }


        // Switches between facility-name and service search, drops the current name or term, and
        // reopens the search form.
        changeStrutturaSearchTypeBtn.setOnClickListener((view -> {
            searchForm.clearNome();
            if (strutturaSearchType == null)
                strutturaSearchType = getViewModel().getStrutturaSearchType();
            switch (strutturaSearchType) {
                case SEARCH_BY_STRUTTURA:
                    strutturaSearchType = StrutturaSearchType.SEARCH_BY_PRESTAZIONE;
                    break;
                case SEARCH_BY_PRESTAZIONE:
                    strutturaSearchType = StrutturaSearchType.SEARCH_BY_STRUTTURA;
                    break;
            }
            updateUI(StatusUI.SEARCH);
        }));

        // Forgets the chosen facility and returns to an empty search form.
        changeStrutturaBtn.setOnClickListener((view -> {
            deleteStruttura();
        }));


        // The search button goes through WidgetObservableUtils' single-click observable, and the
        // subscription is tied to the activity like the others.
        final Subscription subscription = WidgetObservableUtils.getSingleClickObservable(searchBtn)
                .subscribe(view -> {
                    performSearch(ricercaStrutturaUseCase, restService);
                });
        ((BasePrenotazioneActivity) this.getActivity()).addSubscription(subscription);

        // Starting state: a chosen facility shows STRUTTURA_SELECTED, no results shows SEARCH, and
        // restored results without a selection show SEARCH_RESULT.
        if (hasStruttura() || strutturaList.isEmpty()) {

            updateUI(hasStruttura() ? StatusUI.STRUTTURA_SELECTED : StatusUI.SEARCH);

        } else {

            updateUI(StatusUI.SEARCH_RESULT);

        }

        //SeekBar
        seekBarRaggio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is zero-based but the radius starts at 1 km, so progress 4 is shown as
                // "5 km". populateSearchForm applies the same +1.
                raggioText.setText((progress+1)+" km");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * @return int
     */
    @Override
    protected int getContentLayoutId() {

        return R.layout.ricerca_struttura_fragment;

    }

    /**
     * metodo che valida tutto il form di ricerca
     *
     * @param searchForm
     * @return boolean si o no se la validazione è andata a buon fine
     */
    private AtomicBoolean validateSearchForm(StrutturaSearchForm searchForm) {
        // The validator returns a map from field key to string resource id. An empty map means the
        // form is valid.
        RicercaStrutturaFormValidator validator = new RicercaStrutturaFormValidator();
        HashMap<String, Integer> errors = validator.validate(searchForm, strutturaSearchType, this.listener.getPrenotazione().getPacchetto(), hasFineLocationPermission(), getContext());
        handleErrors(errors);
        // The result is stored in the shared performSearch field, and that same instance is
        // returned to the caller.
        performSearch.set(errors.isEmpty());
        return performSearch;
    }

    /**
     * @param view
     */
    @Override
    protected void bindViews(View view) {
        // The casts must match the widget types in ricerca_struttura_fragment, or a
        // ClassCastException is thrown when the view binds.
        prestazioneEditText = (AppCompatEditText) view.findViewById(R.id.ricerca_struttura_by_prestazione);
        localitaAutoComplete = (InstantAutoComplete) view.findViewById(R.id.ricerca_struttura_localita);
        provinciaAutoComplete = (InstantAutoComplete) view.findViewById(R.id.ricerca_struttura_provincia);
        strutturaAutoComplete = (InstantAutoComplete) view.findViewById(R.id.ricerca_struttura_by_struttura);
        superRecyclerView = (SuperRecyclerView) view.findViewById(R.id.ricerca_struttura_list);
        mapFab = (FloatingActionButton) view.findViewById(R.id.ricerca_struttura_fab);
        searchBtn = (Button) view.findViewById(R.id.ricerca_struttura_btn_search);
        strutturaMain = (LinearLayout) view.findViewById(R.id.ricerca_struttura_by_struttura_main);
        prestazioneMain = (LinearLayout) view.findViewById(R.id.ricerca_struttura_by_prestazione_main);
        strutturaClearBtn = (ImageView) view.findViewById(R.id.ricerca_struttura_btn_clear);
        prestazioneClearBtn = (ImageView) view.findViewById(R.id.ricerca_prestazione_btn_clear);
        localitaClearBtn = (ImageView) view.findViewById(R.id.ricerca_localita_btn_clear);
        provinciaClearBtn = (ImageView) view.findViewById(R.id.ricerca_provincia_btn_clear);
        ricercaStrutturaExpandable = (ExpandableLayout) view.findViewById(R.id.ricerca_struttura_expandable);
        mainLayout = (FrameLayout) view.findViewById(R.id.ricerca_struttura_main_layout);
        changeStrutturaSearchTypeBtn = (Button) view.findViewById(R.id.ricerca_struttura_btn_search_by);
        sommarioExpandable = (ExpandableLayout) view.findViewById(R.id.ricerca_struttura_sommario_main);
        sommario = (TextView) view.findViewById(R.id.ricerca_struttura_sommario);
        changeStrutturaBtn = (Button) view.findViewById(R.id.ricerca_struttura_btn_change);
        btnMain = (LinearLayout) view.findViewById(R.id.ricerca_struttura_btn_main);
        // The refresh icon is inflated through VectorDrawableCompat and set as the left drawable
        // of the change-facility button.
        Drawable drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_refresh_white_24dp, null);
        changeStrutturaBtn.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
        raggioMain = (LinearLayout) view.findViewById(R.id.ricerca_struttura_raggio_main);
        seekBarRaggio = (SeekBar) view.findViewById(R.id.ricerca_struttura_raggio_seekbar);
        raggioText = (TextView) view.findViewById(R.id.ricerca_struttura_raggio_km);
    }

    /**
     * @param view
     * @param ricercaStruttura
     */
    @Override
    protected void onViewIsReady(final View view, final RicercaStrutturaVm ricercaStruttura) {

        // The map button listener is attached once the view model and view are ready.
        this.onFabButtonClicked();

    }

    public void onFabButtonClicked() {
        this.mapFab.setOnClickListener(view -> {
            FragmentManager fragmentManager = getFragmentManager();
            // Replaces this fragment in main_content with the map fragment. The current search
            // type, results and form are passed so the same search can be shown there.
            fragmentManager.beginTransaction().replace(R.id.main_content, RicercaStrutturaMapFragment.newInstance(strutturaSearchType, strutturaList, searchForm)).commit();
        });
    }

    /**
     * @param errors
     */
    @Override
    public void handleErrors(HashMap<String, Integer> errors) {
        // Every field error is reset first, so errors from an earlier validation disappear when
        // those fields are now valid.
        for (EditText text : searchTextView) {
            text.setError(null);
        }
        for (Map.Entry<String, Integer> entry : errors.entrySet()) {
            // Keys that are not listed here are silently ignored. EMPTY_SEARCH_FORM has no field,
            // so it opens a warning dialog instead, and only if the fragment is still attached to
            // an activity.
            switch (entry.getKey()) {
                case "LOCALITA":
                    this.localitaAutoComplete.setError(getString(entry.getValue()));
                    break;
                case "PROVINCIA":
                    this.provinciaAutoComplete.setError(getString(entry.getValue()));
                    break;
                case "STRUTTURA":
                    this.strutturaAutoComplete.setError(getString(entry.getValue()));
                    break;
                case "PRESTAZIONE":
                    this.prestazioneEditText.setError(getString(entry.getValue()));
                    break;

                case "EMPTY_SEARCH_FORM":
                    Activity activity = this.getActivity();
                    if (activity != null) {
                        new MaterialDialog.Builder(activity)
                                .title(R.string.dialog_warning_title)
                                .content(R.string.error_empty_search_form)
                                .positiveText(R.string.ok)
                                .build().show();
                    }
                    break;
            }
        }
    }

    /**
     * @return RicercaStrutturaVm
     */
    @Override
    protected RicercaStrutturaVm instantiateViewModel() {

        // Uses the search type from the arguments, which may be null.
        return new RicercaStrutturaVm(strutturaSearchType);

    }

    /**
     * @param view
     * @param viewModel
     */
    @Override
    protected void onFillViewFields(View view, RicercaStrutturaVm viewModel) {
        // Prefills the service field with the prescription text, except for dental, campaign and
        // lens bookings.
        if (!this.listener.getPrenotazione().isOdontoiatrica() && !this.listener.getPrenotazione().isCampagna() && !this.listener.getPrenotazione().isLenti())
            prestazioneEditText.setText(listener.getPrenotazione().getPrescrizione().getPrescrizione());

    }

    private boolean hasStruttura() {
        // A facility counts as chosen only when both the object and its name are non-null.
        return this.getViewModel().getStruttura() != null && this.getViewModel().getStruttura().getNomeStruttura() != null;
    }

    /**
     * @param restService
     */
    private void initStrutturaAutocomplete(RestServiceClaim restService,boolean showStoricoStruttura) {

        // Two streams feed the facility autocomplete: a one-shot load of stored suggestions that
        // creates the adapter, and a stream of server suggestions driven by typing.
        final StrutturaSuggestUseCase strutturaSuggestUseCase = new StrutturaSuggestUseCase(this.getNetworkList());

        final Observable<StrutturaSuggestListVm> strutturaSuggestListVmObservable = strutturaSuggestUseCase.getStrutturaSuggest(this.persistor);

        final Subscription getStrutturaSubscription =
                strutturaSuggestListVmObservable
                        .compose(applySchedulers())
                        .subscribe(new AbstractActivityObserver<StrutturaSuggestListVm>(this.getActivity()) {
                            @Override
                            protected void onNextInternal(StrutturaSuggestListVm strutturaSuggestListVm) {
                                // The list is kept in a field so that later server results and
                                // performSearch history entries can be merged into the list this
                                // adapter shows.
                                strutturaSuggestList = strutturaSuggestListVm;
                                strutturaAutocompleteAdapter = new StrutturaSuggestAdapter(RicercaStrutturaFragment.this.getActivity(), strutturaSuggestListVm,showStoricoStruttura);
                                strutturaAutoComplete.setAdapter(strutturaAutocompleteAdapter);
                            }
                        });
        ((BasePrenotazioneActivity) this.getActivity()).addSubscription(getStrutturaSubscription);

        // Text changes are debounced by 500 ms, dropped while the dropdown is filling the field,
        // and dropped when not longer than SEARCH_THRESHOLD.
        final Observable<String> searchTextStrutturaObservable = WidgetObservableUtils.getTextViewObservableWithDebounce(500, this.strutturaAutoComplete);
        final Observable<List<StrutturaSuggestVm>> strutturaSuggestObservable = searchTextStrutturaObservable
                .filter(s -> !strutturaAutoComplete.isPerformingCompletion() && s.length() > SEARCH_THRESHOLD)
                .switchMap(searchTerm -> {
                    Timber.d("************************ A searchTerm: %s",searchTerm);
                    // The request is limited to the service list currently held by searchForm.
                    return strutturaSuggestUseCase.getStrutturaSuggestFromServer(restService, this.searchForm.getServizioErogatoList(), searchTerm);
                });
        final Subscription subscription = strutturaSuggestObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<List<StrutturaSuggestVm>>(getActivity()) {
                    @Override
                    protected void onNextInternal(List<StrutturaSuggestVm> suggests) {
                        // The update is applied to the list and adapter created by the first
                        // subscription above.
                        strutturaSuggestList.update(suggests);
                        //Per mostrare bene i risultati è necessario aggiornarli, quindi dopo aver applicato l'update alla lista 
                        //di suggerimenti con quelli storici e quelli nuovi ritornati dal server, si forza subito nell'adapter
                        //l'aggiornamento eseguendo il filter dell'adapter con la stessa stringa presa dall'autocomplete.
                        String query = strutturaAutoComplete.getText().toString();
                        strutturaAutocompleteAdapter.getFilter().filter(query);
                    }
                });
        ((BasePrenotazioneActivity) this.getActivity()).addSubscription(subscription);

    }

    /**
     * @param restService
     */
    private void initLocalitaAutocomplete(RestServiceClaim restService) {
        final LocalitaSuggestUseCase localitaSuggestUseCase = new LocalitaSuggestUseCase(this.getNetworkList());
        // One locality list feeds both the province and the locality adapters. It is kept so
        // performSearch can add free-text localities from history.
        final Observable<LocalitaSuggestListVm> localitaListVmObservable = localitaSuggestUseCase.getLocalitaSuggest(restService,persistor);

        final Subscription getLocalitaSubscription =
                localitaListVmObservable
                        .compose(applySchedulers())
                        .subscribe(new AbstractActivityObserver<LocalitaSuggestListVm>(this.getActivity()) {
                            @Override
                            protected void onNextInternal(LocalitaSuggestListVm localitaList) {
                                localitaSuggestList = localitaList;
                                provinciaAutocompleteAdapter = new ProvinciaSuggestAdapter(RicercaStrutturaFragment.this.getActivity(), localitaList);
                                provinciaAutoComplete.setAdapter(provinciaAutocompleteAdapter);
                                localitaSuggestAdapter = new LocalitaSuggestAdapter(RicercaStrutturaFragment.this.getActivity(), localitaList);
                                localitaAutoComplete.setAdapter(localitaSuggestAdapter);
                                // The locality adapter reports picks through this listener instead
                                // of the usual item-click path.
                                localitaSuggestAdapter.listener = new LocalitaSuggestAdapter.Listener() {

                                    @Override
                                    public void onItemSelected(String text) {
                                        // A picked label is written into the field and the radius
                                        // row is shown. The text watcher then runs and rebuilds
                                        // localita, unless the label is one of the two special
                                        // positions.
                                        raggioMain.setVisibility(View.VISIBLE);
                                        localitaAutoComplete.setText(text);
                                    }

                                    @Override
                                    public void onLocalitaSelected(LocalitaVm localitasel) {
                                        localita = localitasel;
                                        // The identity check matches only the shared
                                        // CURRENT_POSITION instance. Without the fine location
                                        // permission a request is made first, and
                                        // onPermissionSuccess builds the client later.
                                        if (LocalitaVm.CURRENT_POSITION == localita) {
                                            if (!hasFineLocationPermission()) checkLocationPermission();
                                            else buildGoogleApiClient();
                                        }
                                    }
                                };
                            }
                        });
        ((BasePrenotazioneActivity) this.getActivity()).addSubscription(getLocalitaSubscription);

    }

    /**
     * @param strutturaResultAdapter
     */
    private void setResultCardClickListener(StrutturaResultAdapter strutturaResultAdapter) {

        strutturaResultAdapter.setOnCardClickListener(struttura -> {
            this.getViewModel().setStruttura(struttura);
            // The search term is carried to the next step only for service searches. Facility-name
            // searches store an empty string.
            this.getViewModel().setSearchTerm(this.strutturaSearchType == StrutturaSearchType.SEARCH_BY_PRESTAZIONE ? this.searchForm.getSearchTermWithTrim() : "");
            this.goToNextStep();
        });

    }

    /**
     * rimuove i dati della struttura
     */
    private void deleteStruttura() {

        Prenotazione prenotazione = this.listener.getPrenotazione();
        // Clears the chosen facility from the booking for the current search type, then resets the
        // form and the screen.
        prenotazione.clearStruttura(strutturaSearchType);
        this.clearSearchForm();
        this.updateUI(StatusUI.SEARCH);
    }

    private void populateSearchForm() {
        boolean odontoiatriche = false;
        PacchettoVm.Type tipoPacchetto = this.listener.getPrenotazione().getPacchetto().getType();
        String nomeStruttura = strutturaAutoComplete.getText().toString();
        String nomePrestazione = prestazioneEditText.getText().toString();
        // Built on every call but not passed to populate below.
        LocalitaVm localitaEmpty = new LocalitaVm(TipoLocalita.TESTO_LIBERO, "", "", false);
        LocalitaVm lvmToSend;
                // A locality wins over a province. The radius is written onto the locality object
                // itself, so seek-bar progress 9 sends 10 km. When both fields are null, lvmToSend
                // is null.
                if (localita!=null) {
                    lvmToSend = localita;
                    lvmToSend.setRaggio(seekBarRaggio.getProgress()+1);
                }
                else {
                    lvmToSend = provincia;
                }

        if (this.listener.getPrenotazione().getPacchetto().getType() == PacchettoVm.Type.DENTISTA) odontoiatriche = true;
        StrutturaSearchType searchType = strutturaSearchType;
        String prestazione = nomePrestazione;
        // Dental bookings always search by service with the fixed term "VISITA ORALE", whatever
        // the user typed or which search type is set.
        if (odontoiatriche) {
            searchType = StrutturaSearchType.SEARCH_BY_PRESTAZIONE;
            prestazione = "VISITA ORALE";
        }
        searchForm.populate(searchType, tipoPacchetto, lvmToSend, nomeStruttura, prestazione, this.listener.getPrenotazione());
    }

    /**
     * svuota il form di ricerca, creandolo se non esiste
     */
    private void clearSearchForm() {
        // Creates a form when the field is null before clearing it, so callers can always use
        // searchForm afterwards.
        if (searchForm == null) searchForm = new StrutturaSearchForm();

        searchForm.clear();
    }

    /**
     * @param strutturaSearchUseCase
     */
    private void performSearch(RicercaStrutturaUseCase strutturaSearchUseCase, RestServiceClaim restService) {
        // The form is cleared before it is filled, so values from a previous search cannot carry
        // over when a field is now empty.
        clearSearchForm();
        populateSearchForm();
        if (validateSearchForm(searchForm).get()) {
            // Only free-text localities go into the locality history. Picked entries and special
            // positions are not stored, and the in-memory list is refreshed when it has loaded.
            if (localita!=null && localita.getTipo() == TipoLocalita.TESTO_LIBERO) {
                StoricoLocalitaList storicoLocalita = StoricoLocalitaList.saveStorico(persistor,localita);
                if(localitaSuggestList!=null)
                    localitaSuggestList.update(storicoLocalita);
            }
            // The form's facility name is always stored in the facility history, and the in-memory
            // suggestion list is updated so the dropdown shows it at once.
            StoricoStrutturaList storicoStrutturaList = StoricoStrutturaList.saveStorico(persistor,new StrutturaSuggestVm(searchForm.getNomeStruttura()));
            if(strutturaSuggestList!=null)
                strutturaSuggestList.update(storicoStrutturaList);
            hideKeyboard(mainLayout);
            superRecyclerView.showProgress();
            // The query uses the form just validated. The progress view stays until setAdapter
            // replaces the list content.
            final Observable<List<StrutturaVm>> strutturaObservable = strutturaSearchUseCase.getStruttura(restService, searchForm);
            final Subscription strutturaSubscription =
                    strutturaObservable
                            .compose(applySchedulers())
                            .subscribe(new AbstractActivityObserver<List<StrutturaVm>>(this.getActivity()) {
                                @Override
                                protected void onNextInternal(List<StrutturaVm> strutturaVmList) {
                                    // Results replace the adapter and strutturaList before
                                    // updateUI runs, because updateUI reads the list size for the
                                    // map button and the summary count.
                                    StrutturaResultAdapter strutturaResultAdapter = new StrutturaResultAdapter(strutturaVmList);
                                    superRecyclerView.setAdapter(strutturaResultAdapter);
                                    strutturaList = strutturaVmList;
                                    updateUI(StatusUI.SEARCH_RESULT);
                                    setResultCardClickListener(strutturaResultAdapter);
                                }
                            });
            ((BasePrenotazioneActivity) this.getActivity()).addSubscription(strutturaSubscription);
        }
    }

    @Override
    protected void onPermissionSuccess() {
        // Finishes the current-position flow started in onLocalitaSelected once the fine location
        // permission is granted.
        this.buildGoogleApiClient();
        Timber.i("Permission fine location ok");
        return;
    }

    /**
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {
        // Only coordinates are written to the form. localita is left as the CURRENT_POSITION
        // entry.
        searchForm.updateLocation(location.getLatitude(), location.getLongitude());
    }

    /**
     * @param status //search,searchResult,selected(struttura)
     */
    private void updateUI(StatusUI status) {
        // These steps run for every state: the map button follows whether there are results, the
        // next button is hidden, and the search button label is reset. Only STRUTTURA_SELECTED
        // shows the next button again.
        this.enableMapFabBtn(!strutturaList.isEmpty());
        this.listener.showNextButton(false);
        this.searchBtn.setText(R.string.ricerca_struttura_cerca);
        currentUIStatus = status;

        switch (status) {
            case SEARCH:
                this.changeStrutturaSearchTypeBtn.setVisibility(View.GONE);
                // The slide-out plays on the change button, which is also set to GONE at once.
                YoYo.with(Techniques.SlideOutRight).duration(ANIMATION_TIME).playOn(this.changeStrutturaBtn);
                this.changeStrutturaBtn.setVisibility(View.GONE);
                this.sommarioExpandable.collapse();
                this.sommarioExpandable.setVisibility(View.GONE);
                this.ricercaStrutturaExpandable.expand();
                this.ricercaStrutturaExpandable.setVisibility(View.VISIBLE);
                this.btnMain.setVisibility(View.VISIBLE);
                break;
            case SEARCH_RESULT:
                // The first result list unlocks the search-type toggle for all later updateUI
                // calls.
                firstSearch.set(false);
                this.changeStrutturaSearchTypeBtn.setVisibility(View.VISIBLE);
                this.changeStrutturaBtn.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight).duration(ANIMATION_TIME).playOn(this.changeStrutturaBtn);
                this.sommarioExpandable.expand();
                this.sommarioExpandable.setVisibility(View.VISIBLE);
                this.ricercaStrutturaExpandable.collapse();
                this.ricercaStrutturaExpandable.setVisibility(View.GONE);
                this.btnMain.setVisibility(View.GONE);
                this.setSommarioResult(strutturaList.size(), searchForm);
                break;
            case STRUTTURA_SELECTED:
                this.changeStrutturaSearchTypeBtn.setVisibility(View.VISIBLE);
                this.changeStrutturaBtn.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight).duration(ANIMATION_TIME).playOn(this.changeStrutturaBtn);
                this.sommarioExpandable.expand();
                this.sommarioExpandable.setVisibility(View.VISIBLE);
                this.ricercaStrutturaExpandable.collapse();
                this.ricercaStrutturaExpandable.setVisibility(View.GONE);
                this.btnMain.setVisibility(View.GONE);
                // The summary line shows the chosen facility rather than the result count.
                this.setCurrentSelected(this.getViewModel().getStruttura());
                this.listener.showNextButton(true);
                break;
            default:
                // Reached only if StatusUI gains a value without a matching case here.
                throw new IllegalStateException("Unknown enumeration value in class " + this.TAG + " in updateUI" + this.listener.getPrenotazione().getPacchetto().getType());
        }

        // Overrides the visibility set in the switch above, so the toggle stays hidden until a
        // first search has returned results.
        this.changeStrutturaSearchTypeBtn.setVisibility((firstSearch.get()) ? View.GONE : View.VISIBLE);

        // Package type then narrows the form. VISITA and DIAGNOSTICA hide the service row only
        // when an appointment date, a hospital stay or a lab exam is involved.
        switch (listener.getPrenotazione().getPacchetto().getType()) {
            case VISITA:
                this.setPrestazioneGoneWithAppointment();
                break;
            case DIAGNOSTICA:
                this.setPrestazioneGoneWithAppointment();
                break;
            // Dental bookings never show the service row or the toggle. The facility row is hidden
            // too unless the appointment is already taken.
            case DENTISTA:
                this.prestazioneMain.setVisibility(View.GONE);
                this.changeStrutturaSearchTypeBtn.setVisibility(View.GONE);
                if(!listener.getPrenotazione().getAppuntamento().getIsAppointmentAlreadyTaken())
                    this.strutturaMain.setVisibility(View.GONE);
                break;
            case CAMPAGNA:
                final boolean isAppointmentAlreadyTaken = listener.getPrenotazione().getAppuntamento().getIsAppointmentAlreadyTaken();
                // With the campagna_new_route flag on and no appointment taken, the form is
                // replaced by the automatic search. That path redraws through updateUIAuto, not
                // updateUI, so it does not trigger itself again.
                if(this.getResources().getBoolean(R.bool.campagna_new_route) && !isAppointmentAlreadyTaken ) {
                    runAutoSearch();
                } else {

                    this.prestazioneMain.setVisibility(View.GONE);
                    this.changeStrutturaSearchTypeBtn.setVisibility(View.GONE);
                    if(!listener.getPrenotazione().getAppuntamento().getIsAppointmentAlreadyTaken())
                        this.strutturaMain.setVisibility(View.GONE);
                }


                break;
            case LENTI:
                this.prestazioneMain.setVisibility(View.GONE);
                this.changeStrutturaSearchTypeBtn.setVisibility(View.GONE);
                break;
            // NONE keeps the layout chosen by the state switch.
            case NONE:
                break;
            default:
                throw new IllegalStateException("Unknown enumeration value in class " + this.TAG + " in updateUI" + this.listener.getPrenotazione().getPacchetto().getType());

        }
    }

    private void setPrestazioneGoneWithAppointment() {
        // Any of the three conditions hides the service row. Otherwise it is shown.
        if (listener.getPrenotazione().hasDataAppuntamento() || listener.getPrenotazione().isRicovero() || listener.getPrenotazione().isEsameLaboratorio()) {
            this.prestazioneMain.setVisibility(View.GONE);
        } else
            this.prestazioneMain.setVisibility(View.VISIBLE);
    }

    /**
     * @param enable
     */
    private void enableMapFabBtn(boolean enable) {

        // The visibility changes at once. The slide animation plays only when the enabled flag
        // really changes, so repeated calls with the same value do not replay it.
        this.mapFab.setVisibility(enable ? View.VISIBLE : View.GONE);

        if (enable != this.mapFab.isEnabled()) {
            YoYo.with(enable ? Techniques.SlideInUp : Techniques.SlideOutDown).duration(ANIMATION_TIME).playOn(this.mapFab);
        }
        this.mapFab.setEnabled(enable);
    }

    /**
     * @param resultNumber
     * @param searchForm
     */
    private void setSommarioResult(int resultNumber, final StrutturaSearchForm searchForm) {
        String text;

        // Starts with the plural count string, with the count wrapped in bold. The display name
        // and then a place are appended as bold HTML, and the province code is used in preference
        // to the locality.
        text = getResources().getQuantityString(R.plurals.ricerca_struttura_risultati_empty, resultNumber, Util.wrapWithHtmlTag("" + resultNumber, Util.TagHtml.BOLD)) + " ";

        if (!StringUtils.isBlank(searchForm.getDisplayName()))
            text = text + getResources().getString(R.string.per_for) + " <b>" + searchForm.getDisplayName() + "</b> ";

        if (!StringUtils.isBlank(searchForm.getCodiceProvincia()))
            text = text + getResources().getString(R.string.a_in) + " <b>" + searchForm.getCodiceProvincia() + "</b> ";
        else if (!StringUtils.isBlank(searchForm.getLocalita()))
            text = text + getResources().getString(R.string.a_in) + " <b>" + searchForm.getLocalita() + "</b> ";


        this.sommario.setText(Util.buildSpanned(text));
    }

    /**
     * @param strutturaVm
     */
    private void setCurrentSelected(StrutturaVm strutturaVm) {

        // WordUtils.capitalizeFully lowercases the rest of each word, so "OSPEDALE SAN PAOLO"
        // becomes "Ospedale San Paolo" before it is wrapped in bold.
        String struttura = Util.wrapWithHtmlTag(WordUtils.capitalizeFully(strutturaVm.getNomeStruttura()), Util.TagHtml.BOLD);
        String codiceProvincia = Util.wrapWithHtmlTag(strutturaVm.getCodiceProvincia(), Util.TagHtml.BOLD);

        // The facility name and province code fill the two placeholders of the selected-facility
        // string.
        this.sommario.setText(Util.buildSpanned(getString(R.string.ricerca_struttura_struttura_selezionata, struttura, codiceProvincia)), TextView.BufferType.SPANNABLE);

    }

    /**
     * Leaves only the main layout and the result list visible, so the automatic campaign search
     * shows results without any input fields.
     */
    private void hideEverything() {
        prestazioneEditText.setVisibility(View.GONE);
        localitaAutoComplete.setVisibility(View.GONE);
        provinciaAutoComplete.setVisibility(View.GONE);
        strutturaAutoComplete.setVisibility(View.GONE);
        superRecyclerView.setVisibility(View.VISIBLE);
        mapFab.setVisibility(View.GONE);
        searchBtn.setVisibility(View.GONE);
        strutturaMain.setVisibility(View.GONE);
        prestazioneMain.setVisibility(View.GONE);
        strutturaClearBtn.setVisibility(View.GONE);
        prestazioneClearBtn.setVisibility(View.GONE);
        localitaClearBtn.setVisibility(View.GONE);
        provinciaClearBtn.setVisibility(View.GONE);
        ricercaStrutturaExpandable.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        changeStrutturaSearchTypeBtn.setVisibility(View.GONE);
        sommarioExpandable.setVisibility(View.GONE);
        sommario.setVisibility(View.GONE);
        changeStrutturaBtn.setVisibility(View.GONE);
        btnMain.setVisibility(View.GONE);
        raggioMain.setVisibility(View.GONE);
        seekBarRaggio.setVisibility(View.GONE);
        raggioText.setVisibility(View.GONE);
    }

    /**
     * ricerca campagne di base sulla prima prestazione; se non trova nessuna struttura passa alla ricerca estesa
     */
    private void performBaseCampagneAutoSearch() {

        //disegno la progress sopra la lista strutture
        superRecyclerView.showProgress();

        // Searches on the first service of the beneficiary, so the service list must have at least
        // one entry. The true flag marks the base search.
        final RicercaStrutturaUseCase strutturaUseCase = new RicercaStrutturaUseCase(this.getNetworkList());
        RestServiceClaim restService = ((CitrusApplication) this.getActivity().getApplication()).getClaimMobileRestService();
        final Observable<List<StrutturaVm>> strutturaObservable = strutturaUseCase.getStruttura(restService, ((Prestazione) this.listener.getPrenotazione().getBeneficiarioPrestazione().getPrestazioneList().get(0)).getPrestazione(), true);
        final Subscription strutturaSubscription =
                strutturaObservable
                        .compose(applySchedulers())
                        .subscribe(new AbstractActivityObserver<List<StrutturaVm>>(this.getActivity()) {
                            @Override
                            protected void onNextInternal(List<StrutturaVm> strutturaVmList) {
                                // An empty base result starts the extended search. Any non-empty
                                // result is shown directly.
                                if (strutturaVmList.isEmpty()) {
                                    RicercaStrutturaFragment.this.performExtendedCampagneAutoSearch();
                                } else {
                                    updateUIAuto(strutturaVmList);
                                }

                            }
                        });
        ((BasePrenotazioneActivity) this.getActivity()).addSubscription(strutturaSubscription);


    }

    /**
     * ricerca campagne estesa sulla prima prestazione; se non trova nessuna struttura mostra un avviso
     * che permette di uscire o di cambiare prestazione
     */
    private void performExtendedCampagneAutoSearch() {

        //disegno la progress sopra la lista strutture
        superRecyclerView.showProgress();

        final RicercaStrutturaUseCase strutturaUseCase = new RicercaStrutturaUseCase(this.getNetworkList());
        RestServiceClaim restService = ((CitrusApplication) this.getActivity().getApplication()).getClaimMobileRestService();
        // Same query as the base search with the flag set to false for the extended search.
        final Observable<List<StrutturaVm>> strutturaObservable = strutturaUseCase.getStruttura(restService, ((Prestazione) this.listener.getPrenotazione().getBeneficiarioPrestazione().getPrestazioneList().get(0)).getPrestazione(), false);
        final Subscription strutturaSubscription =
                strutturaObservable
                        .compose(applySchedulers())
                        .subscribe(new AbstractActivityObserver<List<StrutturaVm>>(this.getActivity()) {
                            @Override
                            protected void onNextInternal(List<StrutturaVm> strutturaVmList) {
                                // No facility even in the extended search: a dialog that cannot be
                                // cancelled makes the user either leave the activity or go back to
                                // change the service.
                                if (strutturaVmList.isEmpty()) {
                                    superRecyclerView.hideProgress();
                                    Activity activity = RicercaStrutturaFragment.this.getActivity();
                                    if (activity != null) {
                                        new MaterialDialog.Builder(activity)
                                                .title(R.string.dialog_warning_title)
                                                .content("Non abbiamo trovato strutture per la prestazione selezionata.")
                                                .negativeText("Esci")
                                                .onNegative((dialog, which) -> {
                                                    activity.finish();
                                                })
                                                .positiveText("Cambia prestazione")
                                                .onPositive((dialog, which) -> {
                                                    RicercaStrutturaFragment.this.goToPreviousStep();
                                                })
                                                .cancelable(false)
                                                .build()
                                                .show();
                                    }
                                } else {
                                    updateUIAuto(strutturaVmList);
                                }

                            }
                        });
        ((BasePrenotazioneActivity) this.getActivity()).addSubscription(strutturaSubscription);


    }

    private void updateUIAuto(List<StrutturaVm> strutturaVmList ) {
        // Mirrors the result handling in performSearch and also hides the progress, which the base
        // and extended searches showed.
        StrutturaResultAdapter strutturaResultAdapter = new StrutturaResultAdapter(strutturaVmList);
        superRecyclerView.setAdapter(strutturaResultAdapter);
        strutturaList = strutturaVmList;
        updateUIAuto(StatusUI.SEARCH_RESULT);
        setResultCardClickListener(strutturaResultAdapter);
        superRecyclerView.hideProgress();
    }

    /**
     * A reduced version of updateUI for the automatic campaign flow. It skips the package-type
     * switch, so the automatic search is not started again.
     */
    private void updateUIAuto(StatusUI status) {
        this.enableMapFabBtn(!strutturaList.isEmpty());
        this.listener.showNextButton(false);
        this.searchBtn.setText(R.string.ricerca_struttura_cerca);
        currentUIStatus = status;
        YoYo.with(Techniques.SlideInRight).duration(ANIMATION_TIME).playOn(this.changeStrutturaBtn);
        this.ricercaStrutturaExpandable.collapse();
        this.ricercaStrutturaExpandable.setVisibility(View.GONE);
        this.setSommarioResult(strutturaList.size(), searchForm);
        this.prestazioneMain.setVisibility(View.GONE);
        this.changeStrutturaSearchTypeBtn.setVisibility(View.GONE);

        // The facility row stays hidden unless the appointment is already taken, as in the manual
        // CAMPAGNA layout.
        if(!listener.getPrenotazione().getAppuntamento().getIsAppointmentAlreadyTaken())
            this.strutturaMain.setVisibility(View.GONE);
    }

    /**
     * Hides the form first so only the progress and results of the automatic search are visible.
     */
    private void runAutoSearch() {
        this.hideEverything();
        this.performBaseCampagneAutoSearch();

    }

    /**
     * Screen states: an open search form, a result list with its summary, or a chosen facility
     * with the next button shown.
     */
    private enum StatusUI {
        SEARCH, SEARCH_RESULT, STRUTTURA_SELECTED
    }


}
