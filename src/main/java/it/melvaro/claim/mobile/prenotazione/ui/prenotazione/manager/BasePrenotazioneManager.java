/*
 * Drives a step-by-step flow over a fixed, non-empty Step array; positions in that array are the
 * indices that subclass routing hooks receive and return. goToNextStep copies the current
 * fragment's view model into the listener's Prenotazione and validates. It then reports
 * completion, shows the errors, or asks getNextStepIndex where to go and tells the listener to
 * show that step. goToPreviousStep asks getPreviousStepIndex, passing either fresh flags or those
 * recorded when the same index was last left going forward.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.manager;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.enums.Animation;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.enums.Step;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.interfaces.BasePrenotazioneListener;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

import java.util.HashMap;

public abstract class BasePrenotazioneManager {

    private Step[] steps;

    // mappa per recuperare i flags usati nei passi precedenti
    private HashMap<Integer, int[]> positionToFlagsMap = new HashMap<>();

    protected Listener listener;

    public interface Listener extends BasePrenotazioneListener {
        void saveViewModel();

        void goToStep(Step step, Animation animation);

        void onAllStepsCompleted();

        void onBackOnInitialStep();
    }

    /**
     * Rejects a null or empty steps array with a RuntimeException; the listener is stored without
     * a check.
     */
    public BasePrenotazioneManager(Listener listener, Step[] steps) {
        this.listener = listener;
        if (steps == null || steps.length == 0) {
            throw new RuntimeException("The steps list cannot be empty!");
        }
        this.steps = steps;
    }

    public Step getInitialStep() {
        return getSteps()[0];
    }

    /**
     * The view model is written into the Prenotazione before validate runs, so getNextStepIndex
     * later sees the fragment's current input.
     */
    public void goToNextStep(Step currentStep, BaseStepFragment currentStepFragment, int... flags) {
        currentStepFragment.setViewModel(listener.getPrenotazione(), currentStepFragment.getViewModel());
        HashMap<String, Integer> errors = currentStepFragment.validate();

        int stepIndex = getStepIndex(currentStep);

        if (errors.isEmpty()) {
            // Completion compares against the size of this manager's step array, so reaching its
            // last step triggers completion here.
            if (stepIndex == getSteps().length - 1) {
                listener.onAllStepsCompleted();
            } else {
                // Saving happens before getNextStepIndex, so any fields a subclass changes on the
                // Prenotazione while routing are changed after this call.
                listener.saveViewModel();

                int nextStepIndex = getNextStepIndex(currentStep, stepIndex, currentStepFragment, listener.getPrenotazione(), flags);
                Step step = getSteps()[nextStepIndex];
                // Flags are keyed by the index being left, so a later back press on this same step
                // with no flags reuses them; finishing on the last step records nothing.
                positionToFlagsMap.put(stepIndex, flags);
                listener.goToStep(step, Animation.FORWARD);
            }
        } else {
            currentStepFragment.handleErrors(errors);
        }
    }

    protected abstract int getNextStepIndex(Step currentStep, int stepIndex, BaseStepFragment currentStepFragment, Prenotazione prenotazione, int... flags);

    public void goToPreviousStep(Step currentStep, int... flags) {
        int stepIndex = getStepIndex(currentStep);
        // Back from index 0, or from DOMANDE when the Prenotazione has a pacchetto, leaves the
        // flow through onBackOnInitialStep instead of routing.
        if (stepIndex == 0
            || (currentStep == Step.DOMANDE
                && listener.getPrenotazione().getPacchetto() != null)) {
            listener.onBackOnInitialStep();
        } else {
            // Null when this index was never left going forward, in which case the subclass
            // receives a null flags array.
            int[] oldFlags = positionToFlagsMap.get(stepIndex);
            int previousStepIndex;
            if (flags != null && flags.length > 0) {
                previousStepIndex = getPreviousStepIndex(currentStep, stepIndex, listener.getPrenotazione(), flags);
            } else {
                previousStepIndex = getPreviousStepIndex(currentStep, stepIndex, listener.getPrenotazione(), oldFlags);
            }
            Step step = getSteps()[previousStepIndex];
            listener.goToStep(step, Animation.BACK);
        }
    }

    protected abstract int getPreviousStepIndex(Step currentStep, int stepIndex, Prenotazione prenotazione, int... flags);

    public Step[] getSteps() {
        return steps;
    }

    /**
     * Linear search by equals that returns the first match, or -1 when the step is absent; a null
     * currentStep throws NullPointerException.
     */
    int getStepIndex(Step currentStep) {
        for (int i = 0; i < steps.length; i++) {
            Step step = steps[i];
            if (currentStep.equals(step)) {
                return i;
            }
        }
        return -1;
    }
}
