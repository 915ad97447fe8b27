/*
 * Runs one step of a booking flow in which the user picks a single entry from a list, with the
 * step's view model held inside the shared Prenotazione reached through listener. On resume the
 * step either shows the already chosen entry in a collapsible summary or loads the list according
 * to the type of the booking's pacchetto. The DENTISTA type fetches the list asynchronously
 * through a use case, while LENTI reads it from the selected struttura. Tapping a card stores the
 * picked entry as a one-element list and advances to the next step, and an empty result shows a
 * warning dialog that leads back to the previous step.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.rey.material.widget.Button;
import com.rey.material.widget.TextView;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.PacchettoSelezionabileAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.BeneficiarioPrestazioneVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.SceltaPrestazioneOdontoiatricaUseCase;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.apache.commons.lang3.text.WordUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SceltaPrestazioneFragment extends BaseStepFragment<BeneficiarioPrestazioneVm> {
    private TextView mSommarioTv;
    private Button mSommarioBtn;
    private ExpandableLayout mSommarioEl;
    private LinearLayout mPrestazioneListContainer;
    private SuperRecyclerView mSuperRecyclerView;
    private PacchettoSelezionabileAdapter mAdapter;
    /**
     * Holds the entries in the same order as the adapter's cards, so a clicked position indexes
     * straight into it; each load replaces it, and it starts empty.
     */
    private List<Prestazione> mPrestazioneList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty list in the view model means an entry has already been chosen, so the
        // summary is shown instead of reloading; the summary button empties this list so that a
        // later resume reloads.
        if (getViewModel().getPrestazioneList() != null && !getViewModel().getPrestazioneList().isEmpty()) {
            showPrestazioneSelezionata();
        } else {
            loadPrestazioneListForPacchettoVm(listener.getPrenotazione().getPacchetto());
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_scelta_prestazione;
    }

    @Override
    protected void bindViews(View view) {
        mSommarioEl = (ExpandableLayout) view.findViewById(R.id.el_sommario_container);
        mSommarioTv = (TextView) view.findViewById(R.id.tv_sommario);
        mSommarioBtn = (Button) view.findViewById(R.id.btn_sommario);
        mPrestazioneListContainer = (LinearLayout) view.findViewById(R.id.ll_prestazione_list_container);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
    }

    @Override
    protected void onFillViewFields(View view, BeneficiarioPrestazioneVm beneficiarioPrestazioneVm) {

    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {

    }

    @Override
    protected void onViewIsReady(View view, BeneficiarioPrestazioneVm beneficiarioPrestazioneVm) {
        // The next button stays hidden until an entry is chosen, and only
        // showPrestazioneSelezionata turns it back on.
        listener.showNextButton(false);
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // This adapter is built with null and is never set on the recycler view;
        // loadPrestazioneList replaces it with one that is.
        mAdapter = new PacchettoSelezionabileAdapter(null);
        // Clears the current selection and shows the list again
        mSommarioBtn.setOnClickListener(v -> {
            // Replacing the list with an empty one makes the check in onResume treat the step as
            // having no choice, so a later resume reloads the list instead of showing the summary.
            beneficiarioPrestazioneVm.setPrestazioneList(new ArrayList<>());
            mSommarioEl.collapse();
            loadPrestazioneListForPacchettoVm(listener.getPrenotazione().getPacchetto());
            listener.showNextButton(false);
        });
    }

    @Override
    public void setViewModel(Prenotazione oldPrenotazione, BeneficiarioPrestazioneVm beneficiarioPrestazioneVm) {
        // Writes the step's view model back into the shared Prenotazione, the counterpart of
        // getViewModel(Prenotazione) below.
        oldPrenotazione.setBeneficiarioPrestazione(beneficiarioPrestazioneVm);
    }

    @Override
    protected BeneficiarioPrestazioneVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getBeneficiarioPrestazione();
    }

    @Override
    protected BeneficiarioPrestazioneVm instantiateViewModel() {
        return new BeneficiarioPrestazioneVm();
    }

    private void loadPrestazioneListForPacchettoVm(PacchettoVm pacchettoVm) {
        // Only DENTISTA and LENTI are handled; any other type throws a RuntimeException, which
        // neither onResume nor the summary button's click handler catches.
        switch (pacchettoVm.getType()) {
            case DENTISTA:
                loadPrestazioneListDentista();
                break;

            case LENTI:
                loadPrestazioneListLenti();
                break;

            default:
                throw new RuntimeException("Tipo pacchetto non gestito!");
        }
    }

    private void loadPrestazioneListDentista() {
        Activity activity = getActivity();
        // Without an attached activity nothing is loaded and no dialog appears, so the list area
        // stays as it was.
        if (activity != null) {
            // The request is built from the view model's beneficiario plus the struttura and
            // dataRiferimento held in the shared Prenotazione.
            Observable<List<PacchettoSelezionabileVm>> observable = new SceltaPrestazioneOdontoiatricaUseCase().getPrestazioni(
                    ((CitrusApplication)activity.getApplication()).getClaimMobileRestService(),
                    getViewModel().getBeneficiario(),
                    listener.getPrenotazione().getRicercaStruttura().getStruttura(),
                    listener.getPrenotazione().getAppuntamento().getDataRiferimento()
            );

            // The use case runs on a new background thread and results arrive on the main thread,
            // since the callback touches views; the subscription is then registered with the
            // activity through addSubscription.
            Subscription subscription = observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbstractActivityObserver<List<PacchettoSelezionabileVm>>(getActivity()) {
                        @Override
                        protected void onNextInternal(List<PacchettoSelezionabileVm> pacchettoSelezionabileList) {
                            if (pacchettoSelezionabileList != null && !pacchettoSelezionabileList.isEmpty()) {
                                // mPrestazioneList is replaced with a new list on every load, so
                                // positions from the adapter always match the latest entries.
                                mPrestazioneList = new ArrayList<>();
                                for (PacchettoSelezionabileVm p : pacchettoSelezionabileList) {
                                    // Each item is cast to Prestazione so that click positions
                                    // resolve to Prestazione objects, while the adapter receives
                                    // the original list in the same order.
                                    mPrestazioneList.add((Prestazione) p);
                                }
                                loadPrestazioneList(pacchettoSelezionabileList);
                            } else {
                                showNoPrestazioneForStrutturaSelezionataDialogAndGoToPreviousStep();
                            }
                        }
                    });
            ((BasePrenotazioneActivity)activity).addSubscription(subscription);
        }
    }

    private void loadPrestazioneListLenti() {
        // Unlike the DENTISTA path, no request is made: mPrestazioneList refers to the very list
        // object held by the selected struttura.
        mPrestazioneList = listener.getPrenotazione().getRicercaStruttura().getStruttura().getPrestazioneList();
        if (mPrestazioneList == null || mPrestazioneList.isEmpty()) {
            showNoPrestazioneForStrutturaSelezionataDialogAndGoToPreviousStep();
            return;
        }
        // The copy gives the adapter a List<PacchettoSelezionabileVm> in the same order, so card
        // positions still match mPrestazioneList.
        loadPrestazioneList(new ArrayList<>(mPrestazioneList));
    }

    private void loadPrestazioneList(List<PacchettoSelezionabileVm> prestazioneList) {
        // A new adapter is built on every load, and its click listener reads mPrestazioneList at
        // click time, so it uses whichever list the latest load stored.
        mAdapter = new PacchettoSelezionabileAdapter(prestazioneList);
        mAdapter.setOnCardClickListener(position -> savePrestazioneAndGoToNextStep(mPrestazioneList.get(position)));
        mSuperRecyclerView.setAdapter(mAdapter);
        mPrestazioneListContainer.setVisibility(View.VISIBLE);
    }

    private void savePrestazioneAndGoToNextStep(Prestazione prestazione) {
        // The choice is stored as a one-element list; for example, tapping the third card stores a
        // list holding only mPrestazioneList.get(2).
        listener.getPrenotazione().getBeneficiarioPrestazione().setPrestazioneList(new ArrayList<Prestazione>(){{add(prestazione);}});
        goToNextStep();
    }

    private void showPrestazioneSelezionata() {
        listener.showNextButton(true);
        mPrestazioneListContainer.setVisibility(View.GONE);
        // Only the first entry is shown, and the caller in onResume has already checked that the
        // list is non-empty.
        Prestazione prestazione = getViewModel().getPrestazioneList().get(0);
        // capitalizeFully lowercases the name and then upper-cases the first letter of each
        // whitespace-separated word, so "ABC def" becomes "Abc Def".
        mSommarioTv.setText(WordUtils.capitalizeFully(prestazione.getNomePacchettoSelezionabile()));
        mSommarioEl.expand();
    }

    private void showNoPrestazioneForStrutturaSelezionataDialogAndGoToPreviousStep() {
        Activity activity = getActivity();
        if (activity != null) {
            // Only the positive button calls goToPreviousStep, and without an attached activity
            // neither the dialog nor the step change happens.
            new MaterialDialog.Builder(activity)
                    .title(R.string.dialog_warning_title)
                    .content(R.string.prenotazione_step_scelta_prestazione_no_prestazione)
                    .positiveText(R.string.ok)
                    .onPositive((dialog, which) -> {
                        goToPreviousStep();
                    })
                    .build()
                    .show();
        }
    }
}
