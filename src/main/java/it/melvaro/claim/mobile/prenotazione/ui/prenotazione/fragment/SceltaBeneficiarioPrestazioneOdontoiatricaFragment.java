/*
 * Drives a booking step where the user picks a beneficiary from a spinner and then one dental
 * package for them. On the first onResume it loads a CitrusNominativo through
 * getCapoNucleoNominativoObservable and hands it to onCitrusNominativoReceived, which fills the
 * beneficiari list and spinner used here. After that, every spinner selection fetches packages
 * through SceltaPrestazioneOdontoiatricaUseCase, using the facility and reference date already
 * stored in the booking, and caches them per fiscal code. Tapping a package card writes the
 * beneficiary and service into the booking and moves to the next step. Every Rx subscription is
 * handed to the hosting BasePrenotazioneActivity.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.PacchettoSelezionabileAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.model.Appuntamento;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.RicercaStrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.PrestazioneOdontoiatricaValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.BeneficiarioPrestazioneVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.SceltaPrestazioneOdontoiatricaUseCase;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment per la selezione del beneficiario a cui riferire la pacchettologia.
 */
public class SceltaBeneficiarioPrestazioneOdontoiatricaFragment extends BaseSpinnerBeneficiarioFragment<BeneficiarioPrestazioneVm>{

    SuperRecyclerView superRecyclerView;
    /**
     * Set only after the first nominativo load delivers a value, so later resumes neither reload
     * the spinner nor re-register its listener; if that load never delivers, the next resume tries
     * again.
     */
    boolean gotData;
    /**
     * Keyed by fiscal code and never cleared while the fragment lives. The same list object is
     * stored and later displayed, so an entry appended in setPrestazioniAdapter stays in the
     * cached list.
     */
    private final Map<String, List<PacchettoSelezionabileVm>> prestazioniOdontoiatricheCache = new HashMap<>();

    @Override
    public boolean isNextBtnVisibleOnAppBar(Prenotazione prenotazione){
        // Returns false because the step advances through card taps (see setPrestazioniAdapter),
        // not through an app-bar button.
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.prenot_scelta_prestazione_campagna_odontoiatrica_frag;
    }

    @Override
    protected void bindViews(View view) {
        superRecyclerView = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
        beneficiarioSp = (MaterialSpinner) view.findViewById(R.id.prenot_scelta_prestazione_beneficiario_sp);
    }

    @Override
    protected BeneficiarioPrestazioneVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getBeneficiarioPrestazione();
    }

    @Override
    protected void onViewIsReady(View view, BeneficiarioPrestazioneVm viewModel) {
        superRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void onFillViewFields(View view, BeneficiarioPrestazioneVm viewModel) { }

    @Override
    public void setViewModel(Prenotazione prenotazione, BeneficiarioPrestazioneVm beneficiarioPrestazione){
        prenotazione.setBeneficiarioPrestazione(beneficiarioPrestazione);
    }

    @Override
    public BaseValidator<BeneficiarioPrestazioneVm> getValidator() {
        return new PrestazioneOdontoiatricaValidator();
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {
        // Only the "payee" key is reported, as a Snackbar anchored to the spinner; its value is a
        // string resource id. Other keys are ignored.
        for (Map.Entry<String, Integer> entry : errors.entrySet()) {
            if (entry.getKey().equals("payee")) {
                Snackbar.make(beneficiarioSp, getString(entry.getValue()), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected BeneficiarioPrestazioneVm instantiateViewModel() {
        return new BeneficiarioPrestazioneVm();
    }

    @Override
    protected Nominativo getSavedBeneficiario() {
        // Returns null when no beneficiary has been saved in the booking yet, for example on a
        // first visit to this step.
        BeneficiarioPrestazioneVm beneficiarioPrestazione = listener.getPrenotazione().getBeneficiarioPrestazione();
        return  beneficiarioPrestazione != null ?
                beneficiarioPrestazione.getBeneficiario() : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without this guard, each resume would reload the nominativo and stack another spinner
        // listener.
        if(!gotData){
            showLoading();
            Subscription subscription = getCapoNucleoNominativoObservable()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbstractActivityObserver<CitrusNominativo>(getActivity()) {
                        @Override
                        protected void onNextInternal(CitrusNominativo citrusNominativo){
                            onCitrusNominativoReceived(citrusNominativo);
                            // The listener is attached only after the spinner has been filled. A
                            // change empties the list and shows progress until the new packages
                            // arrive or come from the cache.
                            beneficiarioSp.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>)
                                    (view, position, id, item) -> {
                                        superRecyclerView.setAdapter(null);
                                        superRecyclerView.showProgress();
                                        getBeneficiarioPrestazioni();
                                    });
                            // Loads packages for whatever entry the spinner has selected after
                            // filling, so the list is not empty before the first user choice.
                            getBeneficiarioPrestazioni();
                            gotData = true;
                            hideLoading();
                        }

                    });
            ((BasePrenotazioneActivity)getActivity()).addSubscription(subscription);
        }
    }


    /**
     * Shows packages for the selected beneficiary, from the cache if present or else from the
     * network. Both the spinner listener and the first load call it.
     */
    final void getBeneficiarioPrestazioni(){
        final Nominativo beneficiario = beneficiari.get(beneficiarioSp.getSelectedIndex());
        List<PacchettoSelezionabileVm> prestazioni = prestazioniOdontoiatricheCache.get(beneficiario.getFiscalCode());
        if(prestazioni != null){
            setPrestazioniAdapter(prestazioni);
        } else {
            // Earlier steps must already have stored the facility search and the appointment,
            // since their values feed the request.
            RicercaStrutturaVm ricercaStruttura = listener.getPrenotazione().getRicercaStruttura();
            StrutturaVm struttura = ricercaStruttura.getStruttura();
            Appuntamento appuntamento = listener.getPrenotazione().getAppuntamento();
            RestServiceClaim restServiceClaim = ((CitrusApplication) getActivity().getApplication()).getClaimMobileRestService();

            Observable<List<PacchettoSelezionabileVm>> pacchettoSelezionabileListObservable =
                    new SceltaPrestazioneOdontoiatricaUseCase().getPrestazioni(restServiceClaim, beneficiario, struttura, appuntamento.getDataRiferimento());
            Subscription sub2 = pacchettoSelezionabileListObservable
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbstractActivityObserver<List<PacchettoSelezionabileVm>>(getActivity()) {
                        @Override
                        protected void onNextInternal(List<PacchettoSelezionabileVm> prestazioni){
                            // The result is cached even if the user has moved to another
                            // beneficiary, so returning to this one needs no new request.
                            prestazioniOdontoiatricheCache.put(beneficiario.getFiscalCode(), prestazioni);
                            // Reference check against the current selection. If A's request is
                            // pending and the user picks B, A's result is cached but not shown, so
                            // it cannot overwrite B's list.
                            if (beneficiari.get(beneficiarioSp.getSelectedIndex()) == beneficiario) {
                                setPrestazioniAdapter(prestazioni);
                            }
                        }
                    });
            ((BasePrenotazioneActivity)getActivity()).addSubscription(sub2);
        }
    }

    /**
     * Before binding, it may append an "Altro" entry. This happens only when the booking has an
     * appointment date, the has_toothmapper_route resource is true and the user config enables the
     * dental care-plan flag.
     */
    private void setPrestazioniAdapter(List<PacchettoSelezionabileVm> prestazioni) {

        if (listener.getPrenotazione().hasDataAppuntamento() && getResources().getBoolean(R.bool.has_toothmapper_route)) {

            Prestazione prestazione = new Prestazione();
            // This marker code lets the click handler tell the added entry apart from real
            // services.
            prestazione.setCodicePrestazione("--fake--");
            prestazione.setPrestazioneStrutturaSanitaria("Altro");

            // The contains check keeps a cached list that is shown again from getting the entry
            // twice. The null check on getCitrusConfig runs before its pic field is read.
            if (!prestazioni.contains(prestazione)
                    && CitrusUserInfo.getInstance().getCitrusConfig() != null
                    && CitrusUserInfo.getInstance().getCitrusConfig().pic.isFgDentariePianoCura()) {
                prestazioni.add(prestazione);
            }
        }

        PacchettoSelezionabileAdapter pacchettoSelezionabileAdapter = new PacchettoSelezionabileAdapter(prestazioni);
        superRecyclerView.setAdapter(pacchettoSelezionabileAdapter);
        pacchettoSelezionabileAdapter.setOnCardClickListener(position -> {
            Nominativo beneficiarioSelected = beneficiari.get(beneficiarioSp.getSelectedIndex());
            // The position indexes the same list the adapter was built from, including any
            // appended "Altro" entry.
            Prestazione prestazione = (Prestazione) prestazioni.get(position);
            List<Prestazione> prestazioneList = new ArrayList<>();

            // Choosing the "Altro" entry stores an empty service list, so only the beneficiary is
            // carried forward.
            if (!prestazione.getCodicePrestazione().equalsIgnoreCase("--fake--")) {
                prestazioneList.add(prestazione);
            }
            // A new view model replaces any earlier choice in the booking before navigation.
            setViewModel(listener.getPrenotazione(),
                    new BeneficiarioPrestazioneVm(beneficiarioSelected, prestazioneList));
            goToNextStep();
        });
    }
}
