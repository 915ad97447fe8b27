/*
 * Routes nine steps along the three index paths listed in the block comment. The path is chosen by
 * two constructor flags and by whether the Prenotazione has an appointment date. Both directions
 * go through getNextStep with a direction flag. A static marker records that the forward path
 * passed index 4, so that back from RIEPILOGO returns to 4 rather than 2. Being static, the marker
 * is shared by every instance, and each new instance resets it.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.manager;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.enums.Step;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

public class PrenotazioneOdontoiatricaManager extends BasePrenotazioneManager {

    private static final Step[] STEPS = new Step[] {
        Step.APPOINTMENT,
        Step.RICERCA_STRUTTURA_PER_STRUTTURA,
        Step.SCELTA_PRESTAZIONE_ODONTOIATRICA,
        Step.SCELTA_DANNO,
        Step.DATI_PRESCRIZIONE_ODONTOIATRICA,
        Step.SCELTA_BENEFICIARIO,
        Step.RICERCA_STRUTTURA_AUTOMATICA,
        Step.SCELTA_PRESTAZIONE,
        Step.RIEPILOGO
    };

    /**
     * These are indices into STEPS; reordering the array requires updating these constants.
     */
    private static final int FIRST_STEP_INDEX = 0;
    private static final int DEFAULT_ROUTE_END_INDEX = 2;
    private static final int NEW_ROUTE_APPOINTMENT_NO_START_INDEX = 5;
    private static final int NEW_ROUTE_APPOINTMENT_YES_END_INDEX = 4;
    private static final int LAST_STEP_INDEX = 8;

    private boolean mHasNewRouteForAppointmentNo = false;
    private boolean mHasNewRouteForAppointmentYes = false;
    /**
     * Set when index 4 is left going forward; cleared when it is left going backward or when any
     * instance is constructed.
     */
    private static boolean sWentThroughNewRouteAppointmentYes = false;

    public PrenotazioneOdontoiatricaManager(Listener listener, boolean hasNewRouteForAppointmentNo, boolean hasNewRouteForAppointmentYes) {
        super(listener, STEPS);
        sWentThroughNewRouteAppointmentYes = false;
        mHasNewRouteForAppointmentNo = hasNewRouteForAppointmentNo;
        mHasNewRouteForAppointmentYes = hasNewRouteForAppointmentYes;
    }

    /*
    Routes (steps index):
      default route:                 0 -> 1 -> 2 -> 8
      new route, appointment YES:    0 -> 1 -> 2 -> 3 -> 4 -> 8
      new route, appointment NO:     0 -> 5 -> 6 -> 7 -> 8
     */

    @Override
    protected int getNextStepIndex(Step currentStep, int currentStepIndex, BaseStepFragment currentStepFragment, Prenotazione prenotazione, int... params) {
        return getNextStep(currentStepIndex, prenotazione, true);
    }

    @Override
    protected int getPreviousStepIndex(Step currentStep, int currentStepIndex, Prenotazione prenotazione, int... flags) {
        return getNextStep(currentStepIndex, prenotazione, false);
    }

    private int getNextStep(int currentStepIndex, Prenotazione prenotazione, boolean next) {
        int nextStepIndex;
        // Read on every call, so a date added or removed after the forward pass changes the
        // backward route.
        boolean appointmentYes = prenotazione.hasDataAppuntamento();

        if (next) {
            switch (currentStepIndex) {
                case FIRST_STEP_INDEX:
                    // currentStepIndex is 0
                    nextStepIndex = (mHasNewRouteForAppointmentNo && !appointmentYes) ? NEW_ROUTE_APPOINTMENT_NO_START_INDEX : ++currentStepIndex;
                    break;
                case NEW_ROUTE_APPOINTMENT_YES_END_INDEX:
                    // currentStepIndex is 4
                    sWentThroughNewRouteAppointmentYes = true;
                    nextStepIndex = LAST_STEP_INDEX;
                    break;
                case DEFAULT_ROUTE_END_INDEX:
                    // currentStepIndex is 2 (SCELTA PRESTAZIONE ODONTOIATRICA)
                    boolean prestazioneSelezionata = !prenotazione.getBeneficiarioPrestazione().getPrestazioneList().isEmpty();
                    boolean goToSceltaDanno = appointmentYes && mHasNewRouteForAppointmentYes
                        && !prestazioneSelezionata;
                    nextStepIndex = (goToSceltaDanno)
                        ? ++currentStepIndex // in other words: 3
                        : LAST_STEP_INDEX;
                    break;
                default:
                    // Covers 1 to 2, 3 to 4, 5 to 6, 6 to 7 and 7 to 8; 8 never arrives because
                    // the base manager completes on the last step.
                    nextStepIndex = ++currentStepIndex;
                    break;
            }
        } else {
            switch (currentStepIndex) {
                case LAST_STEP_INDEX:
                    // 8
                    nextStepIndex = (appointmentYes || !mHasNewRouteForAppointmentNo) ? (mHasNewRouteForAppointmentYes && sWentThroughNewRouteAppointmentYes) ? NEW_ROUTE_APPOINTMENT_YES_END_INDEX : DEFAULT_ROUTE_END_INDEX : --currentStepIndex;
                    break;
                case DEFAULT_ROUTE_END_INDEX:
                    nextStepIndex = --currentStepIndex;
                    break;
                case NEW_ROUTE_APPOINTMENT_YES_END_INDEX:
                    // currentStepIndex is 4
                    sWentThroughNewRouteAppointmentYes = false;
                    nextStepIndex = --currentStepIndex;
                    break;
                case NEW_ROUTE_APPOINTMENT_NO_START_INDEX:
                    // currentStepIndex is 5
                    nextStepIndex = FIRST_STEP_INDEX;
                    break;
                default:
                    // Covers 1 to 0, 3 to 2, 6 to 5 and 7 to 6; index 0 itself is handled by the
                    // base manager before this is called.
                    nextStepIndex = --currentStepIndex;
                    break;
            }
        }
        return nextStepIndex;
    }

}
