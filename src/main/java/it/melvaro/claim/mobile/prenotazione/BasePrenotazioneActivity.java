/*
 * Runs a booking wizard whose step order belongs to a BasePrenotazioneManager. startPrenotazione
 * stores the manager and shows its first step; from then on the fragments' next and back requests
 * go to the manager, which calls goToStep or onAllStepsCompleted in turn. Each goToStep replaces
 * the fragment in main_content, then asks the new step for its fab listener and, through the
 * options menu, whether the app-bar next item shows. The Prenotazione view model is shared by
 * reference with the steps and written to preferences through a lazily created Persistor, and the
 * network list and a campaign cache are also held here for the steps.
 */
package it.melvaro.claim.mobile.prenotazione;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.prenotazione.model.NetworkList;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaBeneficiarioPrestazioni;
import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment.AppuntamentoFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande.DomandeFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.enums.Animation;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.enums.Step;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fotoprescrizione.PhotoStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.DatiPrescrizioneOdontoiatricaFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.SceltaBeneficiarioFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.SceltaBeneficiarioPrestazioneOdontoiatricaFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.SceltaBenficiarioPrestazioneCampagnaFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.SceltaDannoFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.SceltaPrestazioneFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.manager.BasePrenotazioneManager;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.note.PrenotazioneNoteFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione.PrescrizioneFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione.PrescrizioneLentiFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment.RicercaStrutturaAutoFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment.RicercaStrutturaAutomaticaFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment.RicercaStrutturaFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment.StrutturaSearchType;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.riepilogo.PrenotazioneRiepilogoFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico.PrenotazioneSceltaMedicoFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.MedicoType;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.PrenotazionePrestazioneFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.NetworkListUseCase;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Host of the booking wizard: keeps the Prenotazione (saved with Persistor), swaps the step
 * fragments in main_content as its manager routes them, and shows the "next" action or the fab
 * the current step asks for.
 */
public abstract class BasePrenotazioneActivity extends BaseActivity implements BaseStepFragment.Listener,
        BasePrenotazioneManager.Listener, SceltaBenficiarioPrestazioneCampagnaFragment.SceltaBeneficiarioPrestazioneCampagnaListener {

    /**
     * Every Rx subscription added here is cancelled in onDestroy.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    protected Persistor persistor;
    /**
     * Handed out by reference to the steps, which fill it in place; clearPrenotazione replaces it
     * with an empty one.
     */
    protected Prenotazione prenotazione = new Prenotazione();
    protected BasePrenotazioneManager manager;
    /**
     * Step last passed to goToStep; it is null before startPrenotazione, which makes back fall
     * through to the default behaviour.
     */
    protected Step currentStep;
    /**
     * Null until startInitialization loads it or getNetworkList reads it from preferences.
     */
    private List<String> networkList;
    /**
     * Set by setPrestazioniCampagneIntoCache and null until then.
     */
    private List<CampagnaBeneficiarioPrestazioni> prestazioniCampagne;
    /**
     * Switch for the app-bar next item, set by the step through showNextButton; goToStep turns it
     * back on for every new step.
     */
    private boolean nextButtonShown = true;
    /**
     * The step fragment goToStep created; onBackPressed compares it with what main_content shows.
     */
    private BaseStepFragment stepFragment;

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first keeps pending results from reaching an activity that is being
        // destroyed.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * After the login: loads the networks the searches are limited to, kept for the other screens.
     */
    @Override
    protected void startInitialization(Context context) {
        // Fetched on an io thread and delivered on the main thread. An error is swallowed, so
        // getNetworkList then relies on a list saved by an earlier run, or returns an empty one.
        addSubscription(new NetworkListUseCase()
                .getNetworkList(CitrusApplication.getApplication().getClaimMobileRestService())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Wrapped in NetworkList so getNetworkList can read it back by that class.
                    NetworkList stored = new NetworkList();
                    stored.addAll(list);
                    getPersistor().saveOnPreferences(stored);
                    networkList = stored;
                }, error -> { }));
    }

    protected Persistor getPersistor() {
        // Created on first use, because it is built from this activity.
        if (persistor == null) {
            persistor = new Persistor(this);
        }
        return persistor;
    }

    /**
     * Starts the manager's route from its first step.
     */
    protected void startPrenotazione(BasePrenotazioneManager manager) {
        // The manager must be set before goToStep, since the new step's requests are routed to it.
        this.manager = manager;
        goToStep(manager.getInitialStep(), Animation.FORWARD);
    }

    //region BaseStepFragment.Listener

    @Override
    public Prenotazione getPrenotazione() {
        return prenotazione;
    }

    @Override
    public void showNextButton(boolean show) {
        nextButtonShown = show;
        // Rebuilds the menu so onPrepareOptionsMenu applies the new flag.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onGoToNextStepRequested(int... flags) {
        BaseStepFragment fragment = getCurrentStepFragment();
        if (manager != null && fragment != null) {
            // The manager picks the next step from the current step and its fragment; with no
            // manager or no step fragment shown, nothing happens.
            manager.goToNextStep(currentStep, fragment, flags);
        }
    }

    @Override
    public void onGoToPreviousStepRequested(int... flags) {
        if (manager != null && currentStep != null) {
            manager.goToPreviousStep(currentStep, flags);
        }
    }

    @Override
    public List<String> getNetworkList() {
        if (networkList == null) {
            networkList = getPersistor().getFromPreferences(NetworkList.class);
        }
        // Never returns null: before any list has been fetched or saved, the caller gets a new
        // empty list.
        return networkList != null ? networkList : new ArrayList<>();
    }

    /**
     * Drops the saved booking (after it was sent) and starts an empty one.
     */
    @Override
    public void clearPrenotazione() {
        // The stored copy is deleted first, while prenotazione still refers to the booking that
        // was sent.
        getPersistor().deleteFromPreferences(prenotazione);
        prenotazione = new Prenotazione();
    }

    @Override
    public FloatingActionButton getFab() {
        return (FloatingActionButton) findViewById(R.id.fab_prenotazione);
    }

    //endregion

    //region BasePrenotazioneManager.Listener

    /**
     * Only visits and diagnostics are kept between sessions.
     */
    @Override
    public void saveViewModel() {
        // A booking that is not saveable stays in memory only and is lost with the activity.
        if (prenotazione.isSaveable()) {
            getPersistor().saveOnPreferences(prenotazione);
        }
    }

    @Override
    public void goToStep(Step step, Animation animation) {
        currentStep = step;
        // Each step starts with the next item allowed, and the step can hide it again through
        // showNextButton.
        nextButtonShown = true;
        // Forward slides the new step in from the right and back from the left;
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(animation == Animation.FORWARD ? R.anim.slide_in_right : R.anim.slide_in_left,
                        animation == Animation.FORWARD ? R.anim.slide_out_left : R.anim.slide_out_right)
                .replace(R.id.main_content, stepFragment = createStepFragment(step))
                .commitAllowingStateLoss();
        // Runs the replace now, so getCurrentStepFragment below finds the new step rather than the
        // old one.
        getSupportFragmentManager().executePendingTransactions();
        BaseStepFragment fragment = getCurrentStepFragment();
        // A step with no fab listener gets the fab hidden; a step with one gets the fab shown and
        // wired to it.
        View.OnClickListener onFabClick = fragment != null ? fragment.getOnFabClickListener() : null;
        getFab().setOnClickListener(onFabClick);
        getFab().setVisibility(onFabClick != null ? View.VISIBLE : View.GONE);
        // Re-evaluates the next item for the new step.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onAllStepsCompleted() {
        // Closes the wizard once the manager reports no further step.
        finish();
    }

    //endregion

    //region campaign cache

    @Override
    public List<CampagnaBeneficiarioPrestazioni> getPrestazioniCampagneFromCache() {
        return prestazioniCampagne;
    }

    @Override
    public CampagnaBeneficiarioPrestazioni getPrestazioneCampagnaFromCache(int index) {
        // Requires setPrestazioniCampagneIntoCache to have stored a list that covers the index.
        return prestazioniCampagne.get(index);
    }

    @Override
    public void setPrestazioniCampagneIntoCache(List<CampagnaBeneficiarioPrestazioni> prestazioniCampagne) {
        this.prestazioniCampagne = prestazioniCampagne;
    }

    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Added once with a fixed id; onPrepareOptionsMenu decides whether it shows.
        menu.add(Menu.NONE, R.id.menu_next, 1, R.string.prenotazione_avanti)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        BaseStepFragment fragment = getCurrentStepFragment();
        // Shown only when the step has not hidden it and the current step fragment allows it for
        // this booking; it is hidden while main_content shows a screen that is not a step.
        menu.findItem(R.id.menu_next).setVisible(nextButtonShown && fragment != null
                && fragment.isNextBtnVisibleOnAppBar(prenotazione));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_next) {
            onGoToNextStepRequested();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back key and walks the steps back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back walks the booking's steps backwards; a screen a step opened over itself (e.g. the map)
     * goes back to that step.
     */
    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // With no wizard started, back behaves as usual.
        if (manager == null || currentStep == null) {
            super.onBackPressed();
        } else if (shown == stepFragment) {
            stepFragment.goToPreviousStep();
        } else {
            // Another screen covers the step: for example, a map placed in main_content is
            // replaced by a new instance of currentStep, sliding in from the left.
            goToStep(currentStep, Animation.BACK);
        }
    }

    protected BaseStepFragment getCurrentStepFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Null when main_content is empty or holds a screen that is not a step.
        return fragment instanceof BaseStepFragment ? (BaseStepFragment) fragment : null;
    }

    protected BaseStepFragment createStepFragment(Step step) {
        // Each call builds a new fragment. Several steps share a class and differ only in the
        // search type or doctor type passed to newInstance, and a Step without a case throws.
        switch (step) {
            case DOMANDE:
                return new DomandeFragment();
            case PHOTO:
                return new PhotoStepFragment();
            case DATI_PRESCRIZIONE:
                return new PrescrizioneFragment();
            case APPOINTMENT:
                return new AppuntamentoFragment();
            case RICERCA_STRUTTURA_PER_STRUTTURA:
                return RicercaStrutturaFragment.newInstance(StrutturaSearchType.SEARCH_BY_STRUTTURA);
            case RICERCA_STRUTTURA_PER_PRESTAZIONE:
                return RicercaStrutturaFragment.newInstance(StrutturaSearchType.SEARCH_BY_PRESTAZIONE);
            case PRESTAZIONE_MEDICO_FACOLTATIVO:
                return PrenotazionePrestazioneFragment.newInstance(MedicoType.MEDICO_FACOLTATIVO);
            case PRESTAZIONE_MEDICO_OBBLIGATORIO:
                return PrenotazionePrestazioneFragment.newInstance(MedicoType.MEDICO_OBBLIGATORIO);
            case SCELTA_MEDICO:
                return PrenotazioneSceltaMedicoFragment.newInstance();
            case NOTE:
                return PrenotazioneNoteFragment.newInstance();
            case RIEPILOGO:
                return PrenotazioneRiepilogoFragment.newInstance();
            case SCELTA_PRESTAZIONE_CAMPAGNA:
                return new SceltaBenficiarioPrestazioneCampagnaFragment();
            case SCELTA_PRESTAZIONE_ODONTOIATRICA:
                return new SceltaBeneficiarioPrestazioneOdontoiatricaFragment();
            case SCELTA_DANNO:
                return new SceltaDannoFragment();
            case DATI_PRESCRIZIONE_ODONTOIATRICA:
                return new DatiPrescrizioneOdontoiatricaFragment();
            case SCELTA_BENEFICIARIO:
                return new SceltaBeneficiarioFragment();
            case RICERCA_STRUTTURA_AUTOMATICA:
                return RicercaStrutturaAutomaticaFragment.newInstance(StrutturaSearchType.SEARCH_AUTO);
            case RICERCA_STRUTTURA_AUTO:
                return RicercaStrutturaAutoFragment.newInstance();
            case SCELTA_PRESTAZIONE:
                return new SceltaPrestazioneFragment();
            case DATI_PRESCRIZIONE_LENTI:
                return new PrescrizioneLentiFragment();
            default:
                throw new IllegalArgumentException("No fragment for step " + step);
        }
    }
}
