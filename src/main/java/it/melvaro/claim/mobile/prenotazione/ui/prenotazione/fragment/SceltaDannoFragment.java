/*
 * Lets the user search dental medical performances fetched for the booking's beneficiary, facility
 * and date, mark the treated teeth for each one on a tooth map, and store the results in the
 * booking. onResume reloads the performance list and rebuilds the selected list from the booking.
 * The text watcher fills the suggestion list, and a suggestion click copies the chosen performance
 * and swaps the search panel for the tooth map. Touches on the map arrive in onXyListSelected,
 * where pixel colours become teeth, arch rules widen the selection, and red overlay views are
 * added or removed through main-thread posts. The proceed button stores the marked teeth in the
 * pending performance and appends it to the selected list and the booking; the shared state is
 * mSelectedToothMapperList, mMedicalPerformance and mSelectedMpList.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.SelectedMedicalPerformanceAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.CuraDentaria;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.SceltaPrestazioneOdontoiatricaUseCase;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.prenotazione.util.ui.ToothMapper;
import it.melvaro.claim.mobile.prenotazione.util.ui.ToothMapperLL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SceltaDannoFragment extends BaseStepFragment implements ToothMapperLL.Listener,
        SelectedMedicalPerformanceAdapter.Listener {

    public static final String TAG = SceltaDannoFragment.class.getSimpleName();
    /**
     * Compared with >=, so an arch counts as selected once at least three distinct touches fall on
     * its teeth; two touched teeth in one arch never select it.
     */
    private static final int MATCHING_TEETH_THRESHOLD = 3; // 3 teeth selected -> arch selected
    /**
     * Used as the end index of a one-element subList, so with no arch selected only the first
     * touched tooth (index 0) is kept.
     */
    private static final int MIN_TOOTH_SELECTION = 1;
    /**
     * Preference key that is read with a default of true, so the tutorial shows until the checkbox
     * stores false.
     */
    private static final String SHOW_SCELTA_DANNO_TUTORIAL = "show_scelta_danno_tutorial";
    /**
     * Static, so it is shared by every instance of this fragment; onAttach sets it to true, and it
     * becomes false after the tutorial has been shown once.
     */
    private static boolean sFirstTimeInSession = true;
    /**
     * Performances already confirmed with their teeth; the booking receives this list on proceed,
     * and it is replaced from the booking on every resume.
     */
    private List<Prestazione> mSelectedMpList = new ArrayList<>();
    /**
     * Full list returned by the service, searched by the text watcher and by
     * initSelectedMedicalPerformance; emptied and refilled on each load.
     */
    private List<Prestazione> mMedicalPerformanceList = new ArrayList<>();
    /**
     * Teeth currently shown with a red overlay. It is created in onViewIsReady, so the map and
     * button listeners need that method to have run first; addToothView adds to it and
     * removeToothViewByTag removes from it.
     */
    private List<ToothMapper> mSelectedToothMapperList = null;
    /**
     * Copy of the performance being edited between a suggestion click and a successful proceed,
     * after which it is set back to null.
     */
    private Prestazione mMedicalPerformance = null;
    private RelativeLayout mMainContainer, mTmContainer, mUraContainer, mUlaContainer,
            mLraContainer, mLlaContainer, mTutorialContainer;
    private EditText mSearchedMpEt;
    private ListView mSuggestedMpLv;
    private ImageView mMapperContainer, mBaselineContainer, mCloseTutorialIv, mHand1TutorialIv,
            mHand2TutorialIv;
    private RecyclerView mSelectedMpRv;
    private Button mTmUncheckBtn, mTmProceedBtn;
    private CheckBox mTutorialCheckBox;
    private ToothMapperLL mTmll;
    /**
     * mViewBaseTag is a random prefix; prefix plus tooth index tags each overlay view so it can be
     * found again for removal. mSelectedAdapterText is the row label, which gets the tooth count
     * appended.
     */
    private String mViewBaseTag, mSelectedAdapterText;
    private SelectedMedicalPerformanceAdapter mSelectedMpAdapter;
    private MedicalPerformanceAdapter mSuggestedMpAdapter;
    /**
     * Listener for the search field.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself rather than the editable argument, lowercased so the match
            // below is case-insensitive.
            String text = mSearchedMpEt.getText().toString().toLowerCase();

            List<Pair<String, String>> itemList = new ArrayList<>();

            // Fewer than three characters yields an empty list, which clears the suggestions; for
            // example "im" clears them while "imp" filters.
            if (text.length() >= 3) {
                for (int i = 0; i < mMedicalPerformanceList.size(); i++) {
                    Prestazione prestazione = mMedicalPerformanceList.get(i);

                    // A performance matches on either of its two descriptions, but the pair always
                    // carries the code (used later for lookup) and the generic description (shown
                    // in the row).
                    if (prestazione.getPrestazione().toLowerCase().contains(text) ||
                            prestazione.getPrestazioneStrutturaSanitaria().toLowerCase().contains(text)) {
                        // Both the codice prestazione and the description are passed to
                        // populate the suggestion list.
                        Pair<String, String> pair = new Pair<>(
                                prestazione.getCodicePrestazione(),
                                prestazione.getPrestazione());
                        itemList.add(pair);
                    }
                }
            }

            // Update the ListView items.
            mSuggestedMpAdapter.setItemList(itemList);
        }
    };
    /**
     * Listener for the suggested medical performance ListView.
     */
    private AdapterView.OnItemClickListener mLvListener = (parent, view, position, id) -> {
        // The pair's first value is the performance code built by the text watcher.
        Pair<String, String> pair = mSuggestedMpAdapter.getItem(position);

        // This call populates the "mMedicalPerformance" object according to the selection.
        initSelectedMedicalPerformance(pair.first);

        hideKeyboard(mMainContainer);

        // The panel swap and tutorial check run 500 ms later on the main thread, after the
        // keyboard hide request has been issued.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            mTmContainer.setVisibility(View.VISIBLE);
            mMainContainer.setVisibility(View.GONE);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            // The tutorial needs both the per-session flag and the stored preference; clearing the
            // flag right after stops it reappearing on later suggestion clicks until the next
            // attach.
            if (sFirstTimeInSession && preferences.getBoolean(SHOW_SCELTA_DANNO_TUTORIAL, true)) {
                showTutorial();
                sFirstTimeInSession = false;
            }
        }, 500);
    };

    /**
     * Listener for the "UN-Check" button. Removes all previously selected views.
     */
    private View.OnClickListener mUncheckListener = v -> {
        // Each removal is posted rather than run inline: removeToothViewByTag deletes from this
        // very list, and the posts only run after the loop ends, so the list is not changed while
        // it is being iterated.
        for (ToothMapper toothMapper : mSelectedToothMapperList) {
            new Handler(Looper.getMainLooper()).post(() -> removeToothViewByTag(toothMapper));
        }
    };

    /**
     * Listener for the proceed button. Warns the user when no tooth is selected, otherwise stores
     * the selected teeth in the current medical performance, adds it to the selected list and
     * enables navigation to the next step.
     */
    private View.OnClickListener mProceedListener = v -> {
        // With no tooth marked, only a warning is shown; nothing is stored and the tooth map stays
        // open.
        if (mSelectedToothMapperList.isEmpty()) {
            // User must check at least one tooth.
            new MaterialDialog.Builder(v.getContext())
                    .title(R.string.dialog_warning_title)
                    .content(R.string.prenotazione_step_dati_prescrizione_error_denti)
                    .positiveText(R.string.ok)
                    .onPositive((dialog, which) -> {
                    })
                    .cancelable(false)
                    .build()
                    .show();
        } else {
            // Steps run in this order: teeth become CuraDentaria entries, the performance is added
            // to the local list, the whole list is written into the booking, and a row is added to
            // the RecyclerView.
            listener.showNextButton(true);

            // The user can select more than one tooth, update the list.
            mMedicalPerformance.setDentiSelezionati(getCuraDentariaListFromSelectedToothList(mSelectedToothMapperList));

            mSelectedMpList.add(mMedicalPerformance);

            listener.getPrenotazione().getBeneficiarioPrestazione().setPrestazioneList(mSelectedMpList);

            // Add the selected performance inside the reclycer view (RV).
            mSelectedMpAdapter.addItemToItemList(new Pair<>(
                    mMedicalPerformance.getPrestazione(), mSelectedAdapterText.concat(String.valueOf(mSelectedToothMapperList.size()))));

            // Clearing the pending performance ends this edit; a new suggestion click creates a
            // fresh copy.
            mMedicalPerformance = null;

            mMainContainer.setVisibility(View.VISIBLE);
            mTmContainer.setVisibility(View.GONE);

            // Overlays are cleared for the next performance with the same posted removals as the
            // uncheck button, and this empties mSelectedToothMapperList as well.
            for (ToothMapper toothMapper : mSelectedToothMapperList) {
                new Handler(Looper.getMainLooper()).post(() -> removeToothViewByTag(toothMapper));
            }
        }
    };

    /**
     * Listener for the close icon. Just closes the tutorial (not a DialogFragment).
     */
    private View.OnClickListener mCloseTutorialListener = v -> mTutorialContainer.setVisibility(View.GONE);

    /**
     * Listener for the checkbox to disable the tutorial in the future.
     */
    private CompoundButton.OnCheckedChangeListener mCheckBoxTutorialListener = (buttonView, isChecked) -> {
        // Only checking writes the preference (false); unchecking writes nothing, so once stored
        // the choice is not undone from this screen.
        if (isChecked) {
            // Use shared preferences to store the user choice.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(SHOW_SCELTA_DANNO_TUTORIAL, false);
            editor.apply();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Next stays hidden until onResume finds stored performances or the user confirms one.
        listener.showNextButton(false);

        // Resetting the static flag on every attach lets the tutorial show once per attach.
        sFirstTimeInSession = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Label read once here and reused for every row, on proceed and on resume.
        mSelectedAdapterText = getResources().getString(R.string.scelta_danno_n_denti_selezionati);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The performance list is fetched again on every resume.
        loadData();
        // The fragment registers as the map's second listener argument, which receives
        // onXyListSelected; onDetach clears both.
        mTmll.setListener(null, this);

        // Populate both selected list and RV in order to show the correct UI visibility.
        List<Prestazione> storedMpList = new ArrayList<>(listener.getPrenotazione().getBeneficiarioPrestazione().getPrestazioneList());
        mSelectedMpList.clear();
        mSelectedMpList.addAll(storedMpList);
        // Rows are removed one at a time from index 0 until the adapter is empty, then rebuilt
        // below.
        while (mSelectedMpAdapter.getItemCount() > 0) {
            mSelectedMpAdapter.removeItemFromItemList(0);
        }
        // The list and the RV are rebuilt from the stored list on every resume.
        if (!mSelectedMpList.isEmpty()) {
            listener.showNextButton(true);

            // Each restored row uses the stored teeth count, so its text matches what proceed
            // produced.
            for (Prestazione mp : mSelectedMpList) {
                mSelectedMpAdapter.addItemToItemList(new Pair<>(
                        mp.getPrestazione(), mSelectedAdapterText.concat(String.valueOf(mp.getDentiSelezionati().size()))));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mTmll.setListener(null, null);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.scelta_prestazioni_campagna_odontoiatrica_frag;
    }

    @Override
    protected void bindViews(View view) {
        mMainContainer = (RelativeLayout) view.findViewById(R.id.rl_main_container);
        mTmll = (ToothMapperLL) view.findViewById(R.id.tmll);
        mSearchedMpEt = (EditText) view.findViewById(R.id.et_searched_medical_performance);
        mSuggestedMpLv = (ListView) view.findViewById(R.id.lv_suggested_medical_performance);
        mSelectedMpRv = (RecyclerView) view.findViewById(R.id.rv_selected_medical_performance);
        mTmContainer = (RelativeLayout) view.findViewById(R.id.rl_tooth_mapper_container);
        mMapperContainer = (ImageView) view.findViewById(R.id.iv_mapper_container);
        mUraContainer = (RelativeLayout) view.findViewById(R.id.rl_ura);
        mUlaContainer = (RelativeLayout) view.findViewById(R.id.rl_ula);
        mLraContainer = (RelativeLayout) view.findViewById(R.id.rl_lra);
        mLlaContainer = (RelativeLayout) view.findViewById(R.id.rl_lla);
        mBaselineContainer = (ImageView) view.findViewById(R.id.iv_baseline_container);
        mTmUncheckBtn = (Button) view.findViewById(R.id.btn_uncheck);
        mTmProceedBtn = (Button) view.findViewById(R.id.btn_proceed);
        mTutorialContainer = (RelativeLayout) view.findViewById(R.id.rl_tutorial);
        mCloseTutorialIv = (ImageView) view.findViewById(R.id.iv_close_tutorial);
        mHand1TutorialIv = (ImageView) view.findViewById(R.id.iv_hand1_tutorial);
        mHand2TutorialIv = (ImageView) view.findViewById(R.id.iv_hand2_tutorial);
        mTutorialCheckBox = (CheckBox) view.findViewById(R.id.cb_show_tutorial);
    }

    /**
     * Returns null because the fragment has no form to validate.
     */
    @Override
    protected Object getViewModel(Prenotazione prenotazione) {
        /* This fragment doesn't show a form with fields to be checked, so the implementation of this method was skipped. */
        return null;
    }

    @Override
    protected void onViewIsReady(View view, Object viewModel) {
        // Wires the search, suggestion and selected-list views, then the map buttons. The tag
        // prefix and the selected-teeth list are created here, so they are new on each view
        // creation.
        mSearchedMpEt.addTextChangedListener(mTextWatcher);

        mSuggestedMpAdapter = new MedicalPerformanceAdapter();
        mSuggestedMpLv.setAdapter(mSuggestedMpAdapter);
        mSuggestedMpLv.setOnItemClickListener(mLvListener);

        mSelectedMpAdapter = new SelectedMedicalPerformanceAdapter();
        mSelectedMpAdapter.setListener(this);
        // Selected performances scroll horizontally; fixed size and disabled nested scrolling are
        // set for this RecyclerView.
        mSelectedMpRv.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSelectedMpRv.setNestedScrollingEnabled(false);
        mSelectedMpRv.setHasFixedSize(true);
        mSelectedMpRv.setAdapter(mSelectedMpAdapter);

        mTmUncheckBtn.setOnClickListener(mUncheckListener);
        mTmProceedBtn.setOnClickListener(mProceedListener);

        mViewBaseTag = String.valueOf(UUID.randomUUID());
        mSelectedToothMapperList = new ArrayList<>();
        // Enables the drawing cache so getDrawingCache can give the mapper image's pixels for the
        // colour lookup in getSelectedToothMapperListFromXyList.
        mMapperContainer.setDrawingCacheEnabled(true);

        mCloseTutorialIv.setOnClickListener(mCloseTutorialListener);
        mTutorialCheckBox.setOnCheckedChangeListener(mCheckBoxTutorialListener);
    }

    @Override
    public void setViewModel(Prenotazione prenotazione, Object viewModel) {
        /* The ViewModel pattern here is not used, the implementation of this method was skipped. */
    }

    @Override
    protected Object instantiateViewModel() {
        /* The ViewModel pattern here is not used, the implementation of this method was skipped. */
        return null;
    }

    @Override
    protected void onFillViewFields(View view, Object viewModel) {
        /* The ViewModel pattern here is not used, the implementation of this method was skipped. */
    }

    @Override
    public void handleErrors(HashMap errors) {
        /* The ViewModel pattern here is not used, the implementation of this method was skipped. */
    }

    @Override
    public void onXyListSelected(List<Pair<Integer, Integer>> mXyList) {
        // Touched points become distinct teeth; if no point hits a tooth colour, nothing changes.
        List<ToothMapper> tempList = getSelectedToothMapperListFromXyList(mXyList);

        if (!tempList.isEmpty()) {
            // With nothing marked yet, the arch rules in calculateUserSelectionAndUpdateUi decide
            // what to mark.
            if (mSelectedToothMapperList.isEmpty()) {
                // No previously selected teeth.
                calculateUserSelectionAndUpdateUi(tempList);
            } else if (tempList.size() == 1 && mSelectedToothMapperList.size() == 1) {
                // User has selected whether the same or a single tooth, checkboxes UI must be changed.
                if (!tempList.equals(mSelectedToothMapperList)) {
                    // Check the current tooth.
                    updateToothMapperUi(tempList);
                }
                // Un-check the previously selected tooth.
                updateToothMapperUi(mSelectedToothMapperList);
            } else {
                // Mix of previous and new selection: clear the previous one and recompute.
                tempList.addAll(mSelectedToothMapperList);
                // Both calls only post work. The posts that clear the previous teeth run before
                // those queued by the recomputation, so the recomputed set is marked on an empty
                // map. For example, marked tooth 11 plus new touches on 12, 13 and 14 give four
                // upper-right teeth, and the whole upper right arch is marked.
                updateToothMapperUi(mSelectedToothMapperList);
                calculateUserSelectionAndUpdateUi(tempList);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // User wants to delete one selected item from the list.
        Context context = getContext();
        if (context != null) {
            // Needs a context; without one no dialog is shown. On yes, the same position is
            // removed from the local list and from the adapter, keeping rows and performances
            // aligned.
            new MaterialDialog.Builder(context)
                    .content(R.string.alt_delete_medical_performance)
                    .positiveText(R.string.si)
                    .onPositive((dialog, which) -> {
                        mSelectedMpList.remove(position);
                        mSelectedMpAdapter.removeItemFromItemList(position);

                        if (mSelectedMpList.isEmpty()) {
                            // Next is hidden again once no performance is left.
                            listener.showNextButton(false);
                        }
                    })
                    .negativeText(R.string.no)
                    .build()
                    .show();
        }
    }

    private void loadData() {
        // Call service in order to collect initial data.
        showLoading();
        Activity activity = getActivity();
        if (activity != null) {
            // The REST client comes from the application object; the beneficiary, facility and
            // reference date are read from the booking that the activity holds.
            RestServiceClaim rest = ((CitrusApplication) activity.getApplication()).getClaimMobileRestService();

            Nominativo beneficiary = listener.getPrenotazione().getBeneficiario();
            StrutturaVm facility = listener.getPrenotazione().getRicercaStruttura().getStruttura();
            Date date = listener.getPrenotazione().getAppuntamento().getDataRiferimento();
            Observable<List<Prestazione>> observable = new SceltaPrestazioneOdontoiatricaUseCase()
                    .getMedicalPerformanceListForDentalCarePlan(rest, beneficiary, facility, date);

            // The request runs on a new thread and results are delivered on the main thread. The
            // subscription is handed to the activity, which keeps it with its other subscriptions.
            Subscription subscription = observable
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbstractActivityObserver<List<Prestazione>>(activity) {
                        @Override
                        protected void onNextInternal(List<Prestazione> list) {
                            // populate the prestazione list; each resume loads it afresh.
                            SceltaDannoFragment.this.mMedicalPerformanceList.clear();
                            SceltaDannoFragment.this.mMedicalPerformanceList.addAll(list);

                            SceltaDannoFragment.this.hideLoading();
                        }
                    });

            ((BasePrenotazioneActivity) activity).addSubscription(subscription);
        }
    }

    /**
     * Initializes the tutorial.
     */
    private void showTutorial() {
        // Each hand animation starts at once and again at 3, 6 and 9 seconds. Each run takes 1.5 s
        // out and 1.5 s back, so a run ends just as the next one starts.
        mTutorialContainer.setVisibility(View.VISIBLE);

        // Repeat 3 times
        animateHand1Tutorial();
        new Handler(Looper.getMainLooper()).postDelayed(this::animateHand1Tutorial, 3000);
        new Handler(Looper.getMainLooper()).postDelayed(this::animateHand1Tutorial, 6000);
        new Handler(Looper.getMainLooper()).postDelayed(this::animateHand1Tutorial, 9000);

        animateHand2Tutorial();
        new Handler(Looper.getMainLooper()).postDelayed(this::animateHand2Tutorial, 3000);
        new Handler(Looper.getMainLooper()).postDelayed(this::animateHand2Tutorial, 6000);
        new Handler(Looper.getMainLooper()).postDelayed(this::animateHand2Tutorial, 9000);
    }

    /**
     * Animation for hand 1 in tutorial.
     */
    final void animateHand1Tutorial() {
        // Moves hand 1 by 350 px right and 650 px up over 1500 ms, then posts the return to its
        // origin after the same 1500 ms.
        mHand1TutorialIv.animate().translationX(350).translationY(-650).setDuration(1500);
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> mHand1TutorialIv.animate().translationX(0).translationY(0).setDuration(1500), 1500);
    }

    /**
     * Animation for hand 2 in tutorial.
     */
    final void animateHand2Tutorial() {
        // Moves hand 2 by 45 px right and 75 px down over 1500 ms, then returns it after 1500 ms.
        mHand2TutorialIv.animate().translationX(45).translationY(75).setDuration(1500);
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> mHand2TutorialIv.animate().translationX(0).translationY(0).setDuration(1500), 1500);
    }

    /**
     * When user selects an entry from the suggestions list, a copy of the matching element with no
     * teeth is saved locally, so each selection keeps its own teeth.
     * @param medicalPerformanceCode Code of the searched medical performance.
     */
    private void initSelectedMedicalPerformance(String medicalPerformanceCode) {
        // The first performance whose code matches, ignoring case, is copied with a new empty
        // teeth list. If no code matches, mMedicalPerformance keeps its previous value.
        for (Prestazione prestazione : mMedicalPerformanceList) {
            if (prestazione.getCodicePrestazione().equalsIgnoreCase(medicalPerformanceCode)) {
                mMedicalPerformance = new Prestazione(prestazione.getCodicePrestazione(), prestazione.getCodiceCapitolo(),
                        prestazione.getCodiceContratto(), prestazione.getPrestazione(), prestazione.getPrestazioneStrutturaSanitaria(),
                        prestazione.getIconResId(), prestazione.getInfoPacchetto(), prestazione.getDescPacchetto(), new ArrayList<>());
                break;
            }
        }
    }

    @NonNull
    private List<CuraDentaria> getCuraDentariaListFromSelectedToothList(List<ToothMapper> itemList) {
        List<CuraDentaria> result = new ArrayList<>();
        for (ToothMapper toothMapper : itemList) {
            // Each tooth becomes a CuraDentaria holding its index as text; tooth index 23 gives
            // "23".
            result.add(new CuraDentaria(String.valueOf(toothMapper.getToothIndex())));
        }
        return result;
    }

    /**
     * This method extracts a list of {@link ToothMapper} from an input {@link Pair list}. The
     * color of the mapper image at each (x,y) coordinate is used in order to retrieve the
     * matching tooth.
     *
     * @param xyList List of selected (x,y) coordinates.
     * @return List of checked {@link ToothMapper}, no duplicates.
     */
    @NonNull
    private List<ToothMapper> getSelectedToothMapperListFromXyList(List<Pair<Integer, Integer>> xyList) {
        List<ToothMapper> toothMapperList = new ArrayList<>();

        for (Pair<Integer, Integer> pair : xyList) {
            try {
                // A bitmap is made from the mapper view's drawing cache for each point; the pixel
                // colour under the touch is mapped to a tooth.
                Bitmap bitmap = Bitmap.createBitmap(mMapperContainer.getDrawingCache());

                if (bitmap != null) {
                    assert pair.first != null && pair.second != null;

                    int pixel = bitmap.getPixel(pair.first, pair.second);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);

                    // A colour with no tooth gives null and is skipped; a tooth already found is
                    // not added again, so dragging across one tooth yields it once.
                    ToothMapper toothMapper = ToothMapper.getToothMapperFromRgb(red, green, blue);

                    if (toothMapper != null && !toothMapperList.contains(toothMapper)) {
                        toothMapperList.add(toothMapper);
                    }
                }
            } catch (Exception e) {
                // Internal error in "onXyListSelected", ignore.
            }
        }

        return toothMapperList;
    }

    private void calculateUserSelectionAndUpdateUi(List<ToothMapper> tempList) {
        // Each flag is true when the list holds at least three teeth of that arch.
        boolean uraSelected = getIsUraSelectedFromInputList(tempList);
        boolean ulaSelected = getIsUlaSelectedFromInputList(tempList);
        boolean llaSelected = getIsLlaSelectedFromInputList(tempList);
        boolean lraSelected = getIsLraSelectedFromInputList(tempList);

        // No arch selected: only the first tooth in the list is toggled, since the caller has
        // already checked that the list is not empty.
        if (!uraSelected && !ulaSelected && !llaSelected && !lraSelected) {
            // No arch selected, user selected no more than 2 teeth per arch: keep the first tooth.
            updateToothMapperUi(tempList.subList(MIN_TOOTH_SELECTION - 1, MIN_TOOTH_SELECTION));
        } else if (uraSelected && !ulaSelected && !llaSelected && !lraSelected) {
            updateToothMapperUi(Arrays.asList(ToothMapper.getUpperRightArch()));
        } else if (ulaSelected && !uraSelected && !llaSelected && !lraSelected) {
            updateToothMapperUi(Arrays.asList(ToothMapper.getUpperLeftArch()));
        } else if (llaSelected && !uraSelected && !ulaSelected && !lraSelected) {
            updateToothMapperUi(Arrays.asList(ToothMapper.getLowerLeftArch()));
        } else if (lraSelected && !uraSelected && !ulaSelected && !llaSelected) {
            updateToothMapperUi(Arrays.asList(ToothMapper.getLowerRightArch()));
        } else if (uraSelected && ulaSelected && llaSelected && lraSelected) {
            // All four arches mark every tooth. Both upper or both lower arches are tested before
            // the same-side pairs, so three arches always end in the upper or lower arch; upper
            // right, upper left and lower left, for example, give the upper arch.
            updateToothMapperUi(Arrays.asList(ToothMapper.getToothMapperArray()));
        } else if (uraSelected && ulaSelected) {
            updateToothMapperUi(Arrays.asList(ToothMapper.getUpperArch()));
        } else if (llaSelected && lraSelected) {
            updateToothMapperUi(Arrays.asList(ToothMapper.getLowerArch()));
        } else if (uraSelected && lraSelected) {
            // User has selected both UR and LR arch.
            if (uraHasMoreTeethSelectedThanLra(tempList)) {
                updateToothMapperUi(Arrays.asList(ToothMapper.getUpperRightArch()));
            } else {
                updateToothMapperUi(Arrays.asList(ToothMapper.getLowerRightArch()));
            }
        } else if (ulaSelected && llaSelected) {
            // User has selected both UL and LL arch.
            if (ulaHasMoreTeethSelectedThanLla(tempList)) {
                updateToothMapperUi(Arrays.asList(ToothMapper.getUpperLeftArch()));
            } else {
                updateToothMapperUi(Arrays.asList(ToothMapper.getLowerLeftArch()));
            }
        }
    }

    /**
     * Counts list entries that belong to the upper right arch; a tooth listed twice counts twice.
     */
    private boolean getIsUraSelectedFromInputList(List<ToothMapper> toothMapperList) {
        int matchingTeeth = 0;
        List<ToothMapper> upperRightArch = Arrays.asList(ToothMapper.getUpperRightArch());

        for (ToothMapper toothMapper : toothMapperList) {
            if (upperRightArch.contains(toothMapper)) {
                matchingTeeth++;
            }
        }

        return matchingTeeth >= MATCHING_TEETH_THRESHOLD;
    }

    /**
     * Same count for the upper left arch, with the same threshold.
     */
    private boolean getIsUlaSelectedFromInputList(List<ToothMapper> toothMapperList) {
        int matchingTeeth = 0;
        List<ToothMapper> upperRightArch = Arrays.asList(ToothMapper.getUpperLeftArch());

        for (ToothMapper toothMapper : toothMapperList) {
            if (upperRightArch.contains(toothMapper)) {
                matchingTeeth++;
            }
        }

        return matchingTeeth >= MATCHING_TEETH_THRESHOLD;
    }

    /**
     * Same count for the lower left arch, with the same threshold.
     */
    private boolean getIsLlaSelectedFromInputList(List<ToothMapper> toothMapperList) {
        int matchingTeeth = 0;
        List<ToothMapper> upperRightArch = Arrays.asList(ToothMapper.getLowerLeftArch());

        for (ToothMapper toothMapper : toothMapperList) {
            if (upperRightArch.contains(toothMapper)) {
                matchingTeeth++;
            }
        }

        return matchingTeeth >= MATCHING_TEETH_THRESHOLD;
    }

    /**
     * Same count for the lower right arch, with the same threshold.
     */
    private boolean getIsLraSelectedFromInputList(List<ToothMapper> toothMapperList) {
        int matchingTeeth = 0;
        List<ToothMapper> upperRightArch = Arrays.asList(ToothMapper.getLowerRightArch());

        for (ToothMapper toothMapper : toothMapperList) {
            if (upperRightArch.contains(toothMapper)) {
                matchingTeeth++;
            }
        }

        return matchingTeeth >= MATCHING_TEETH_THRESHOLD;
    }

    /**
     * Counts distinct arch teeth present in the list, so duplicates count once. Returns true on a
     * tie: 3 upper-right and 3 lower-right teeth give true.
     */
    private boolean uraHasMoreTeethSelectedThanLra(List<ToothMapper> list) {
        boolean result = false;
        int uraCount = 0;
        int lraCount = 0;

        for (ToothMapper toothMapper : ToothMapper.getUpperRightArch()) {
            if (list.contains(toothMapper)) {
                uraCount++;
            }
        }
        for (ToothMapper toothMapper : ToothMapper.getLowerRightArch()) {
            if (list.contains(toothMapper)) {
                lraCount++;
            }
        }

        if (uraCount >= lraCount) {
            result = true;
        }

        return result;
    }

    /**
     * Same comparison for the left side: ties go to the upper left arch.
     */
    private boolean ulaHasMoreTeethSelectedThanLla(List<ToothMapper> list) {
        boolean result = false;
        int ulaCount = 0;
        int llaCount = 0;

        for (ToothMapper toothMapper : ToothMapper.getUpperLeftArch()) {
            if (list.contains(toothMapper)) {
                ulaCount++;
            }
        }
        for (ToothMapper toothMapper : ToothMapper.getLowerLeftArch()) {
            if (list.contains(toothMapper)) {
                llaCount++;
            }
        }

        if (ulaCount >= llaCount) {
            result = true;
        }

        return result;
    }

    /**
     * Updates the visibility of tooth items. Tagged {@link ImageView} are used as support for
     * removing selected views. Two different behaviours depending on previous check-state:
     * <ul>
     *     <li>
     *         already selected: tagged IV is already visible, removal is required.
     *     </li>
     *     <li>
     *         not selected: tooth item is not visible, image creation is required.
     *     </li>
     * </ul>
     *
     * @param toothMapperList to be added/removed
     */
    private void updateToothMapperUi(List<ToothMapper> toothMapperList) {
        // Without a context nothing is toggled. Each tooth's toggle is posted, and membership is
        // checked when the post runs, so earlier posted adds and removes are already reflected.
        Context context = getContext();

        if (context != null) {
            for (ToothMapper toothMapper : toothMapperList) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mSelectedToothMapperList.contains(toothMapper)) {
                        // Remove clicked tooth, since it's already inserted in collection.
                        removeToothViewByTag(toothMapper);
                    } else {
                        // The tag is built from the same prefix and index as in
                        // removeToothViewByTag, so the view can be found later.
                        String viewTag = mViewBaseTag.concat(String.valueOf(toothMapper.getToothIndex()));
                        Drawable drawable = ContextCompat.getDrawable(getContext(), toothMapper.getResId());
                        assert drawable != null;
                        // The tooth image is tinted red with SRC_ATOP and takes the baseline
                        // image's layout params, so it is placed over the map like the baseline
                        // image.
                        drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                        ImageView imageView = new ImageView(getContext());
                        imageView.setBackground(drawable);
                        imageView.setLayoutParams(mBaselineContainer.getLayoutParams());
                        imageView.setTag(viewTag);
                        addToothView(toothMapper, imageView);
                    }
                });
            }
        }
    }

    private synchronized void addToothView(ToothMapper toothMapper, ImageView imageView) {
        int index = toothMapper.getToothIndex();

        // Tooth indexes route the view to its arch container: 11–18 upper right, 21–28 upper left,
        // 31–38 lower left, 41–48 lower right; index 23 goes to the upper left container.
        if (index >= 11 && index <= 18) {
            new Handler(Looper.getMainLooper()).post(() -> mUraContainer.addView(imageView));
        } else if (index >= 21 && index <= 28) {
            new Handler(Looper.getMainLooper()).post(() -> mUlaContainer.addView(imageView));
        } else if (index >= 31 && index <= 38) {
            new Handler(Looper.getMainLooper()).post(() -> mLlaContainer.addView(imageView));
        } else if (index >= 41 && index <= 48) {
            new Handler(Looper.getMainLooper()).post(() -> mLraContainer.addView(imageView));
        }

        // The tooth is recorded at once, while the view is attached in a later post; an index
        // outside those ranges is recorded without a view.
        mSelectedToothMapperList.add(toothMapper);
    }

    private synchronized void removeToothViewByTag(ToothMapper toothMapper) {
        int index = toothMapper.getToothIndex();

        // Rebuilds the tag used when the view was created, so findViewWithTag finds that tooth's
        // overlay in its arch container.
        String viewTag = mViewBaseTag.concat(String.valueOf(index));

        if (index >= 11 && index <= 18) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ImageView view = (ImageView) mUraContainer.findViewWithTag(viewTag);
                mUraContainer.removeView(view);
            });
        } else if (index >= 21 && index <= 28) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ImageView view = (ImageView) mUlaContainer.findViewWithTag(viewTag);
                mUlaContainer.removeView(view);
            });
        } else if (index >= 31 && index <= 38) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ImageView view = (ImageView) mLlaContainer.findViewWithTag(viewTag);
                mLlaContainer.removeView(view);
            });
        } else if (index >= 41 && index <= 48) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ImageView view = (ImageView) mLraContainer.findViewWithTag(viewTag);
                mLraContainer.removeView(view);
            });
        }

        // The tooth leaves the list at once, while the view is removed in a later post.
        mSelectedToothMapperList.remove(toothMapper);
    }

    /**
     * ListView adapter for the suggested Medical Performance list. Items are pairs of
     * performance code and description.
     */
    private class MedicalPerformanceAdapter extends BaseAdapter {
        /**
         * Rows are pairs of performance code and description, replaced in full by setItemList.
         */
        private List<Pair<String, String>> mItemList = new ArrayList<>();

        MedicalPerformanceAdapter() {
        }

        void setItemList(List<Pair<String, String>> itemLIst) {
            // A null list is ignored and keeps the current rows; an empty list clears them.
            if (itemLIst != null) {
                mItemList.clear();
                mItemList.addAll(itemLIst);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Pair<String, String> getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the index of the first equal pair, so duplicate pairs share the id of the
            // earlier one.
            return mItemList.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; a new one is inflated only when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_text_view, parent, false);
            }

            onBind(convertView, position);
            return convertView;
        }

        private void onBind(View view, int position) {
            String performanceCode = getItem(position).first;
            String performanceDescription = getItem(position).second;

            // Only the description is shown, and only when both code and description are
            // non-empty; otherwise the row's text is left as it was.
            if (performanceCode != null && !performanceCode.isEmpty() &&
                    performanceDescription != null && !performanceDescription.isEmpty()) {
                // Set proper UI data
                TextView textView = (TextView) view.findViewById(R.id.text1);
                textView.setText(performanceDescription);
            }
        }
    }
}
