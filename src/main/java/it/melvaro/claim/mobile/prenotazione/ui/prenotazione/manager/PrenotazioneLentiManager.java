package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.manager;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.enums.Step;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

/**
 * Routes depend on whether an appointment date exists: with one, 0 -> 1 -> 2 -> 3 -> 6; without, 0
 * -> 2 -> 4 -> 5 -> 3 -> 6.
 */
public class PrenotazioneLentiManager extends BasePrenotazioneManager {

    private static final int INDEX_APPOINTMENT = 0;
    private static final int INDEX_RICERCA_STRUTTURA_PER_STRUTTURA = 1;
    private static final int INDEX_SCELTA_BENEFICIARIO = 2;
    private static final int INDEX_DATI_PRESCRIZIONE_LENTI = 3;
    private static final int INDEX_RICERCA_STRUTTURA_AUTO = 4;
    private static final int INDEX_SCELTA_PRESTAZIONE = 5;
    private static final int INDEX_RIEPILOGO = 6;
    private static final Step[] STEPS = new Step[] {
            Step.APPOINTMENT,
            Step.RICERCA_STRUTTURA_PER_STRUTTURA,
            Step.SCELTA_BENEFICIARIO,
            Step.DATI_PRESCRIZIONE_LENTI,
            Step.RICERCA_STRUTTURA_AUTO,
            Step.SCELTA_PRESTAZIONE,
            Step.RIEPILOGO };

    public PrenotazioneLentiManager(Listener listener) {
        super(listener, STEPS);
    }

    @Override
    protected int getPreviousStepIndex(Step currentStep, int stepIndex, Prenotazione prenotazione, int... flags) {
        // Back targets must mirror the forward routes in getNextStepIndex; changing one side
        // without the other strands the user on the wrong step.
        switch (stepIndex) {
            case INDEX_RICERCA_STRUTTURA_PER_STRUTTURA:
                /*
                  posso venire solo da appointment
                 */
                return stepIndex - 1;

            case INDEX_SCELTA_BENEFICIARIO:
                /*
                se ho effettuato il check rapido(data appuntamento != null) torno alla ricerca struttura per struttura
                altrimenti torno su appointment
                 */

                if (prenotazione.hasDataAppuntamento()) {
                    return stepIndex - 1; // torno alla ricerca struttura per struttura
                }

                return 0; // torno su appointment

            case INDEX_DATI_PRESCRIZIONE_LENTI:
                /*
                 se ho effettuato il check rapido(data appuntamento != null) torno su beneficiario
                 altrimenti torno alla scelta prestazione
                  */

                if (prenotazione.hasDataAppuntamento()) {
                    return stepIndex - 1; // torno alla scelta beneficiario
                }

                // Without a date, prescription data is reached from SCELTA_PRESTAZIONE (5), not
                // from the previous index.
                return 5; // torno alla scelta prestazione

            case INDEX_RICERCA_STRUTTURA_AUTO:
                /*
                 posso venire solo da beneficiario
                 */

                return 2;

            case INDEX_RIEPILOGO:
                // RIEPILOGO is reached only from DATI_PRESCRIZIONE_LENTI on both routes.
                return 3;

            case INDEX_SCELTA_PRESTAZIONE:
                return stepIndex - 1;
        }
        return stepIndex - 1;
    }

    @Override
    protected int getNextStepIndex(Step currentStep, int stepIndex, BaseStepFragment currentStepFragment, Prenotazione prenotazione, int... flags) {
        switch (stepIndex) {
            case INDEX_APPOINTMENT:
                return prenotazione.hasDataAppuntamento()
                        ? stepIndex + 1    // vai alla ricerca struttura per struttura
                        : INDEX_SCELTA_BENEFICIARIO; // vado alla scelta del beneficiario

            case INDEX_RICERCA_STRUTTURA_PER_STRUTTURA:
                return stepIndex + 1; // vai a scelta beneficiario

            case INDEX_SCELTA_BENEFICIARIO:
                return prenotazione.hasDataAppuntamento()
                        ? stepIndex + 1
                        : INDEX_RICERCA_STRUTTURA_AUTO;

            case INDEX_DATI_PRESCRIZIONE_LENTI:
                return INDEX_RIEPILOGO;

            case INDEX_RICERCA_STRUTTURA_AUTO:
                return stepIndex + 1;

            case INDEX_SCELTA_PRESTAZIONE:
                return INDEX_DATI_PRESCRIZIONE_LENTI;
        }
        return stepIndex + 1;
    }

}
