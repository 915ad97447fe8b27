/*
 * Runs the campaign booking step: it shows a spinner of payees and, for the chosen payee, a list
 * of selectable packages, then stores the clicked package as the booking's payee and service
 * before moving on. On resume, until a network response has arrived, it reads campaign data from
 * the host activity's cache or fetches it through CampagnaUseCase and caches a non-empty result.
 * setRecyclerViewAdapter builds the spinner from that cache, preselects the saved payee or falls
 * back to the first entry, and binds that entry's packages. Spinner selections and card clicks
 * both resolve against the same cache order and the booking held by listener.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaBeneficiarioPrestazioni;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.BeneficiarioSpinnerAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.PacchettoSelezionabileAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.PrestazioneOdontoiatricaValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.BeneficiarioPrestazioneVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.CampagnaUseCase;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SceltaBenficiarioPrestazioneCampagnaFragment extends BaseSpinnerBeneficiarioFragment<BeneficiarioPrestazioneVm> implements MaterialSpinner.OnItemSelectedListener, PacchettoSelezionabileAdapter.OnCardClickListener {

    /**
     * The host activity, cast in onAttach, which owns the cached campaign list shared by this
     * fragment's spinner, selection and card handling.
     */
    protected SceltaBeneficiarioPrestazioneCampagnaListener campagnaListener;
    private SuperRecyclerView superRecyclerView;
    /**
     * The cache entry whose packages are on screen; onCardClick reads from it, so it is always set
     * before initPrestazioniRecyclerView binds cards.
     */
    private CampagnaBeneficiarioPrestazioni campagnaBeneficiarioPrestazioniSelected;
    /**
     * Set only after a network response arrives, so when data came from the cache each resume
     * reads the cache again and rebuilds the spinner.
     */
    private boolean gotData;

    public interface SceltaBeneficiarioPrestazioneCampagnaListener {
        List<CampagnaBeneficiarioPrestazioni> getPrestazioniCampagneFromCache();

        CampagnaBeneficiarioPrestazioni getPrestazioneCampagnaFromCache(int index);

        void setPrestazioniCampagneIntoCache(List<CampagnaBeneficiarioPrestazioni> prestazioniCampagne);
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
        // The spinner position doubles as a cache index because setRecyclerViewAdapter adds
        // spinner items in cache order.
        campagnaBeneficiarioPrestazioniSelected = campagnaListener.getPrestazioneCampagnaFromCache(position);
        initPrestazioniRecyclerView(campagnaBeneficiarioPrestazioniSelected);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(getActivity() instanceof BaseStepFragment.Listener)) {
            throw new RuntimeException("The activity of a SceltaBeneficiarioPrestazioneCampagnaListener must implement its interfaces");
        }
        // This cast requires the host activity to implement
        // SceltaBeneficiarioPrestazioneCampagnaListener, whatever the check above tested.
        campagnaListener = (SceltaBeneficiarioPrestazioneCampagnaListener) getActivity();
    }

    @Override
    public boolean isNextBtnVisibleOnAppBar(Prenotazione prenotazione) {
        // No next button is needed here, the next step is entered by clicking a card
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.prenot_scelta_prestazione_campagna_odontoiatrica_frag;
    }

    @Override
    protected void bindViews(View content) {
        superRecyclerView = (SuperRecyclerView) content.findViewById(R.id.super_recycler_view);
        beneficiarioSp = (MaterialSpinner) content.findViewById(R.id.prenot_scelta_prestazione_beneficiario_sp);
    }

    @Override
    protected BeneficiarioPrestazioneVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getBeneficiarioPrestazione();
    }

    @Override
    protected void onViewIsReady(View contentView, BeneficiarioPrestazioneVm viewModel) {
        superRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list stays hidden until a payee's packages are bound, which makes it visible.
        superRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void setViewModel(Prenotazione prenotazione, BeneficiarioPrestazioneVm viewModel) {
        prenotazione.setBeneficiarioPrestazione(viewModel);

    }

    @Override
    public BaseValidator<BeneficiarioPrestazioneVm> getValidator() {
        return new PrestazioneOdontoiatricaValidator();
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {

        // Only the "payee" key produces feedback, shown as a snackbar anchored to the spinner; its
        // value is used as a string resource id, and other keys are ignored.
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
    protected void onFillViewFields(View contentView, BeneficiarioPrestazioneVm viewModel) {
    }


    @Override
    protected Nominativo getSavedBeneficiario() {
        BeneficiarioPrestazioneVm prestazione= listener.getPrenotazione().getBeneficiarioPrestazione();
        // Returns null when the booking has no payee choice yet.
        return prestazione != null ? prestazione.getBeneficiario() : null;
    }

    private void initPrestazioniRecyclerView(CampagnaBeneficiarioPrestazioni campagnaBeneficiarioPrestazioni) {
        // A new adapter is created on each call and replaces the previous one, so switching payee
        // swaps the whole card list.
        PacchettoSelezionabileAdapter pacchettoSelezionabileAdapter = new PacchettoSelezionabileAdapter(campagnaBeneficiarioPrestazioni.getPrestazioni());
        pacchettoSelezionabileAdapter.setOnCardClickListener(this);
        superRecyclerView.setAdapter(pacchettoSelezionabileAdapter);
        superRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the cache entry whose payee matches the saved payee's fiscal code, ignoring case; for
     * example a saved "abc" matches an entry at index 2 holding "ABC" and returns 2. The first
     * match wins, and -1 means no saved payee or no match.
     */
    private int getCampagnaBeneficiarioPrestazioniSelectedIndex(List<CampagnaBeneficiarioPrestazioni> campagnaBeneficiarioPrestazioniList) {
        BeneficiarioPrestazioneVm prestazione = listener.getPrenotazione().getBeneficiarioPrestazione();

        if( prestazione != null && prestazione.getBeneficiario() != null ){
            String fiscalCode = prestazione.getBeneficiario().getFiscalCode();
            for(int i=0; i < campagnaBeneficiarioPrestazioniList.size(); i++){
                CampagnaBeneficiarioPrestazioni campagnaBeneficiarioPrestazioni = campagnaBeneficiarioPrestazioniList.get(i);
                if( campagnaBeneficiarioPrestazioni.getBeneficiario().getFiscalCode().equalsIgnoreCase(fiscalCode)){
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onCardClick(int position) {
        // The position indexes the selected entry's package list, and each element is cast to
        // Prestazione.
        final Prestazione prestazione = (Prestazione) campagnaBeneficiarioPrestazioniSelected.getPrestazioni().get(position);
        // A fresh view model replaces any earlier choice and holds the entry's payee with exactly
        // one service, the clicked card.
        BeneficiarioPrestazioneVm prestazioneVm = new BeneficiarioPrestazioneVm();
        prestazioneVm.setBeneficiario(campagnaBeneficiarioPrestazioniSelected.getBeneficiario());
        prestazioneVm.setPrestazioneList(new ArrayList<Prestazione>() {{
            add(prestazione);
        }});
        listener.getPrenotazione().setBeneficiarioPrestazione(prestazioneVm);
        // The booking is updated first so the next step already sees the chosen payee and service.
        listener.onGoToNextStepRequested();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the cache is non-empty it is used directly and no request is made.
        if ( !gotData ) {
            // If data is available from cache, fill the UI with that data
            List<CampagnaBeneficiarioPrestazioni> campagnaBeneficiarioPrestazioniCache = campagnaListener.getPrestazioniCampagneFromCache();
            if (campagnaBeneficiarioPrestazioniCache != null && !campagnaBeneficiarioPrestazioniCache.isEmpty()) {
                setRecyclerViewAdapter();
            } else {
                showLoading();
                RestServiceClaim restServiceClaim = ((CitrusApplication) getActivity().getApplication()).getClaimMobileRestService();
                // Both values come from the booking, so earlier steps must already have set its
                // package and appointment.
                String codiceCampagna = listener.getPrenotazione().getPacchetto().getCodice();
                Date dataRiferimento = listener.getPrenotazione().getAppuntamento().getDataRiferimento();
                // The request runs on a new thread and its result is delivered on the main thread,
                // so the UI updates in onNextInternal are made there.
                Subscription subscription = new CampagnaUseCase().getCampagna(restServiceClaim, codiceCampagna, dataRiferimento)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AbstractActivityObserver<List<CampagnaBeneficiarioPrestazioni>>(new CommonHttpErrorHandler(getActivity())) {
                            @Override
                            protected void onNextInternal(List<CampagnaBeneficiarioPrestazioni> campagnaBeneficiarioPrestazioniList) {
                                // A null or empty response leaves the cache and spinner untouched,
                                // but gotData still becomes true, so later resumes neither fetch
                                // again nor read the cache.
                                if (campagnaBeneficiarioPrestazioniList != null && !campagnaBeneficiarioPrestazioniList.isEmpty()) {
                                    campagnaListener.setPrestazioniCampagneIntoCache(campagnaBeneficiarioPrestazioniList);
                                    setRecyclerViewAdapter();
                                }
                                gotData = true;
                                hideLoading();
                            }

                        });
                ((BasePrenotazioneActivity) getActivity()).addSubscription(subscription);
            }
        }
    }

    private void setRecyclerViewAdapter() {
        ArrayList<Nominativo> beneficiari = new ArrayList<>();
        List<CampagnaBeneficiarioPrestazioni> campagnaBeneficiarioPrestazioniCache = campagnaListener.getPrestazioniCampagneFromCache();

        // Spinner items follow cache order, which onItemSelected relies on to map a position back
        // to an entry. Both callers pass only a non-empty cache, so the get(0) fallback below has
        // an element.
        for (CampagnaBeneficiarioPrestazioni campagnaBeneficiarioPrestazioni : campagnaBeneficiarioPrestazioniCache) {
            beneficiari.add(campagnaBeneficiarioPrestazioni.getBeneficiario());
        }

        BeneficiarioSpinnerAdapter adapter = new BeneficiarioSpinnerAdapter(getActivity(),
                R.layout.prenot_prescrizione_beneficiari_row,
                beneficiari);
        adapter.setDropDownViewResource(R.layout.prenot_prescrizione_beneficiari_row);
        // Fill the spinner with the payees' names
        List<String> itemList = new ArrayList<>();
        for (Nominativo nominativoTemp : beneficiari) {
            // Each label is the surname, a space, then the name.
            itemList.add(nominativoTemp.getSurname() + " " + nominativoTemp.getName());
        }
        beneficiarioSp.setItems(itemList);
        beneficiarioSp.setOnItemSelectedListener(this);

        int campagnaBeneficiarioPrestazioniSelectedIndex = getCampagnaBeneficiarioPrestazioniSelectedIndex(campagnaBeneficiarioPrestazioniCache);
        // The spinner is moved only when the saved payee was found; otherwise it keeps its default
        // position while the first entry's packages are shown.
        if( campagnaBeneficiarioPrestazioniSelectedIndex >= 0 ){
            beneficiarioSp.setSelectedIndex(campagnaBeneficiarioPrestazioniSelectedIndex);
            campagnaBeneficiarioPrestazioniSelected = campagnaBeneficiarioPrestazioniCache.get(campagnaBeneficiarioPrestazioniSelectedIndex);
        }else{
            campagnaBeneficiarioPrestazioniSelected = campagnaBeneficiarioPrestazioniCache.get(0);
        }

        initPrestazioniRecyclerView(campagnaBeneficiarioPrestazioniSelected);
    }
}
