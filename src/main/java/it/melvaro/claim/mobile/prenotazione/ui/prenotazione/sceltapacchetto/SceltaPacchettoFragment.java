/*
 * Shows the packages a user can book and opens each one's info PDF. On resume, if the user is
 * logged in and nothing has been loaded yet, it joins the selectable packages from
 * SceltaPacchettoUseCase with the campaigns from CampagnaUseCase into one list and shows it in a
 * recycler view. Tapping a card sends that item and the current second-coverage choice to the host
 * activity through Listener. Tapping the info icon maps the package type to a document token,
 * fetches the matching documents and opens the first one in PdfViewActivity. The host must
 * implement Listener and be a BasePrenotazioneActivity, because onAttach and onResume cast to
 * both.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltapacchetto;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.rey.material.widget.CheckBox;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.documenti.PdfViewActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.model.response.documenti.InfoDocument;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.PacchettoSelezionabileAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseLoadingFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.prenotazione.usecases.CampagnaUseCase;
import it.melvaro.claim.mobile.prenotazione.usecases.SceltaPacchettoUseCase;
import it.melvaro.claim.mobile.prenotazione.util.MaterialDialogUtils;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SceltaPacchettoFragment extends BaseLoadingFragment {

    /**
     * The host activity implements this callback, and onAttach rejects any context that does not,
     * so listener is non-null once the fragment is attached.
     */
    public interface Listener {

        void onPackSelected(PacchettoVm vm, boolean secondaCopertura);
    }

    SuperRecyclerView superRecyclerView;
    Listener listener;

    /**
     * Follows the checkbox state; it stays false when flag_seconda_copertura is off, because the
     * checkbox is then never shown or wired.
     */
    boolean secondaCopertura;
    /**
     * Becomes true only after a load succeeds, so later onResume calls do not fetch again; a
     * failed load leaves it false and the next resume retries.
     */
    boolean gotData = false;

    public static SceltaPacchettoFragment newInstance() {
        return new SceltaPacchettoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throwing at attach time fails early instead of at the first card tap, where listener
        // would be dereferenced.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException("The activity of SceltaPacchettoFragment must implement its Listener interface");
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.prenot_scelta_pacchetto_frag;
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        // This boolean resource alone decides whether the second-coverage checkbox and its warning
        // dialog appear.
        boolean flagSecondaCopertura = getResources().getBoolean(R.bool.flag_seconda_copertura);
        if (flagSecondaCopertura) {
            CheckBox checkBoxSecondaCopertura = (CheckBox) view.findViewById(R.id.prenot_scelta_pacchetto_frag_seconda_copertura_cb);
            checkBoxSecondaCopertura.setVisibility(View.VISIBLE);
            checkBoxSecondaCopertura.setOnCheckedChangeListener((checkBox, checked) -> {
                secondaCopertura = checked;
            });

            // Se la funzionalità è attiva occorre mostrare un avviso al paziente
            MaterialDialogUtils.createDialogWithMessage(getActivity(), R.string.dialog_warning_title, R.string.AVVISO_STRUTTURA_SANPAOLO, android.R.string.ok, -1, true)
                    .show();
        }

        superRecyclerView = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
        superRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // With the user logged out nothing is fetched and no loading indicator is shown, so the
        // list stays empty until a later resume while logged in.
        if (!gotData && CitrusUserInfo.getInstance().isLogged()) {
            showLoading();

            RestServiceClaim restServiceClaim = ((CitrusApplication) getActivity().getApplication()).getClaimMobileRestService();

            // combineLatest emits once both sources have emitted, and again whenever either emits;
            // each emission builds a new list with packages first and campaigns after, e.g. 3
            // packages and 2 campaigns give 5 rows with the packages at positions 0 to 2.
            Observable<List<PacchettoSelezionabileVm>> combinedObservables = Observable.combineLatest(
                    new SceltaPacchettoUseCase().getPacchettoPrestazione(getActivity()),
                    new CampagnaUseCase().getCampagne(restServiceClaim),
                    (php, cpvms) -> new ArrayList<PacchettoSelezionabileVm>(php) {{
                        addAll(cpvms);
                    }});
            // The fetch runs on a new thread, and results return on the main thread because
            // onNextInternal touches views.
            Subscription subscription = combinedObservables
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbstractActivityObserver<List<PacchettoSelezionabileVm>>(getActivity()) {

                        @Override
                        protected void onNextInternal(List<PacchettoSelezionabileVm> pacchetti) {
                            PacchettoSelezionabileAdapter pacchettoSelezionabileAdapter = new PacchettoSelezionabileAdapter(pacchetti);
                            superRecyclerView.setAdapter(pacchettoSelezionabileAdapter);
                            // Both click listeners index into the same pacchetti list given to the
                            // adapter, so positions match adapter rows; secondaCopertura is read
                            // at tap time, not at load time.
                            pacchettoSelezionabileAdapter.setOnCardClickListener(position -> listener.onPackSelected((PacchettoVm) pacchetti.get(position), secondaCopertura));
                            pacchettoSelezionabileAdapter.setOnInfoPdfClickListener(position -> getDocuments((PacchettoVm) pacchetti.get(position)));
                            gotData = true;
                            SceltaPacchettoFragment.this.hideLoading();
                        }
                    });
            ((BasePrenotazioneActivity) getActivity()).addSubscription(subscription);
        }
    }

    /**
     * Each supported package type maps to one fixed token; any other type returns before logging
     * or any network call.
     */
    final void getDocuments(PacchettoVm pacchettoVm) {
        String token = null;
        switch (pacchettoVm.getType()) {
            case VISITA:
                token = "mtsbase18vis";
                break;
            case DIAGNOSTICA:
                token = "mtsbase18acc";
                break;
            case DENTISTA:
                token = "mtsbase18den";
                break;
            case LENTI:
                token = "mtsbase18len";
                break;
            default:
                return;
        }

        // The Answers event is logged before the request, so it is recorded even when the fetch
        // later fails.
        Answers.getInstance().logCustom(new CustomEvent("get-documents")
                .putCustomAttribute("token", token));
        // If the fragment is no longer attached when the click arrives, no request is made.
        if (getActivity() != null) {
            RestServiceClaim restServiceClaim = ((CitrusApplication) getActivity().getApplication()).getClaimMobileRestService();
            // retry(3) resubscribes up to three times on error, so up to four requests are made
            // before an error reaches the observer.
            restServiceClaim
                    .getDocuments(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retry(3)
                    .subscribe(new AbstractActivityObserver<List<InfoDocument>>(getActivity()) {
                        @Override
                        protected void onNextInternal(List<InfoDocument> infoDocuments) {
                            // Only the first document is opened; an empty response list opens
                            // nothing.
                            if (infoDocuments.isEmpty()) {
                                return;
                            }
                            SceltaPacchettoFragment.this.startActivity(PdfViewActivity.IntentBuilder.getBuilder()
                                    .withUrl(infoDocuments.get(0).getUrl())
                                    .build(SceltaPacchettoFragment.this.getActivity()));
                        }
                    });
        }
    }
}
