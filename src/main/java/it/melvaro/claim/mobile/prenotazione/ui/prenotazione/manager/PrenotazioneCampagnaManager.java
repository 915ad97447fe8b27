/*
 * Routes a straight four-step flow, moving one index forward or back and ignoring flags. Leaving
 * SCELTA_PRESTAZIONE_CAMPAGNA going forward also calls clearStruttura on the Prenotazione before
 * RICERCA_STRUTTURA_PER_STRUTTURA is shown.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.manager;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.enums.Step;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

public class PrenotazioneCampagnaManager extends BasePrenotazioneManager {

    private static final Step[] STEPS = new Step[] {
            Step.APPOINTMENT,
            Step.SCELTA_PRESTAZIONE_CAMPAGNA,
            Step.RICERCA_STRUTTURA_PER_STRUTTURA,
            Step.RIEPILOGO };

    public PrenotazioneCampagnaManager(Listener listener) {
        super(listener, STEPS);
    }

    @Override
    protected int getPreviousStepIndex(Step currentStep, int stepIndex, Prenotazione prenotazione, int... flags) {
        return stepIndex - 1;
    }

    @Override
    protected int getNextStepIndex(Step currentStep, int stepIndex, BaseStepFragment currentStepFragment, Prenotazione prenotazione, int... flags) {
        switch (currentStep) {
            case SCELTA_PRESTAZIONE_CAMPAGNA:
                // Runs each time this step is left going forward, after the base manager has
                // already called saveViewModel.
                prenotazione.clearStruttura();
                break;
        }
        return stepIndex + 1;
    }

}
