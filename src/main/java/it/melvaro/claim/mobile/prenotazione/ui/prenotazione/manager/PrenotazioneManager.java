/*
 * Routes the eleven-step flow by naming the target Step for each current Step and converting it to
 * an index with getStepIndex, so routing follows Step identity rather than array position; flags
 * are ignored. The Prenotazione decides the branches. Photos or a prescription skip PHOTO; an
 * appointment date, ricovero or esame laboratorio choose the structure-first search; ricovero or
 * esame laboratorio skip the medico pages. Forward routing may set MedicoVm and backward routing
 * from SCELTA_MEDICO may reset it, so navigation itself changes the Prenotazione.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.manager;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.enums.Step;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico.MedicoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

import lombok.Data;
import lombok.EqualsAndHashCode;
import timber.log.Timber;

/**
 * Lombok generates equals and hashCode that defer to the superclass, since this class declares no
 * instance fields of its own.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PrenotazioneManager extends BasePrenotazioneManager {

    /**
     * Eleven steps at indices 0 to 10; with DOMANDE at 0, the base manager treats a back press on
     * it as leaving the flow.
     */
    private static final Step[] STEPS = new Step[] {
        Step.DOMANDE,
        Step.PHOTO,
        Step.DATI_PRESCRIZIONE,
        Step.APPOINTMENT,
        Step.RICERCA_STRUTTURA_PER_STRUTTURA,
        Step.RICERCA_STRUTTURA_PER_PRESTAZIONE,
        Step.PRESTAZIONE_MEDICO_FACOLTATIVO,
        Step.PRESTAZIONE_MEDICO_OBBLIGATORIO,
        Step.SCELTA_MEDICO,
        Step.NOTE,
        Step.RIEPILOGO
    };

    public PrenotazioneManager(Listener listener) {
        super(listener, STEPS);
    }

    @Override
    protected int getNextStepIndex(Step currentStep, int currentStepIndex, BaseStepFragment currentStepFragment, Prenotazione prenotazione, int... params) {
        Step nextStep;
        switch (currentStep) {
            case DOMANDE:
                nextStep = Step.PHOTO;
                // With photos or a prescription already present, PHOTO is skipped.
                if (prenotazione.hasPhotos() || prenotazione.hasPrescrizione()) {
                    nextStep = Step.DATI_PRESCRIZIONE;
                }
                break;
            case PHOTO:
                nextStep = Step.DATI_PRESCRIZIONE;
                break;
            case DATI_PRESCRIZIONE:
                nextStep = Step.APPOINTMENT;
                break;
            case APPOINTMENT:
                nextStep = Step.RICERCA_STRUTTURA_PER_PRESTAZIONE;
                // The backward routing of both medico pages uses this same condition, so the two
                // directions land on the same search page.
                if (prenotazione.hasDataAppuntamento() || prenotazione.isRicovero() || prenotazione.isEsameLaboratorio()) {
                    nextStep = Step.RICERCA_STRUTTURA_PER_STRUTTURA;
                }
                break;
            case RICERCA_STRUTTURA_PER_STRUTTURA:
                nextStep = Step.PRESTAZIONE_MEDICO_FACOLTATIVO;
                if (prenotazione.isMedicoObbligatorio()) {
                    nextStep = Step.PRESTAZIONE_MEDICO_OBBLIGATORIO;
                }
                // With ricovero or esame laboratorio, both medico pages are skipped and MedicoVm
                // is forced to match the requirement. An optional medico that is null or
                // MEDICO_SPECIFICO becomes MEDICO_QUALSIASI; a required one that is null or
                // MEDICO_QUALSIASI becomes MEDICO_SPECIFICO.
                if (shouldSkipSceltaPrestazione(prenotazione)) {
                    if (!prenotazione.isMedicoObbligatorio() && (prenotazione.getMedicoVm() == null || prenotazione.getMedicoVm() == MedicoVm.MEDICO_SPECIFICO)) {
                        prenotazione.setMedicoVm(MedicoVm.MEDICO_QUALSIASI);
                    } else if (prenotazione.isMedicoObbligatorio() && (prenotazione.getMedicoVm() == null || prenotazione.getMedicoVm() == MedicoVm.MEDICO_QUALSIASI)) {
                        prenotazione.setMedicoVm(MedicoVm.MEDICO_SPECIFICO);
                    }
                    nextStep = Step.SCELTA_MEDICO;
                }
                break;
            case RICERCA_STRUTTURA_PER_PRESTAZIONE:
                nextStep = Step.PRESTAZIONE_MEDICO_FACOLTATIVO;
                if (prenotazione.isMedicoObbligatorio()) {
                    nextStep = Step.PRESTAZIONE_MEDICO_OBBLIGATORIO;
                }
                // Identical to the structure-first branch above; a change to one branch needs the
                // same change here.
                if (shouldSkipSceltaPrestazione(prenotazione)) {
                    if (!prenotazione.isMedicoObbligatorio() && (prenotazione.getMedicoVm() == null || prenotazione.getMedicoVm() == MedicoVm.MEDICO_SPECIFICO)) {
                        prenotazione.setMedicoVm(MedicoVm.MEDICO_QUALSIASI);
                    } else if (prenotazione.isMedicoObbligatorio() && (prenotazione.getMedicoVm() == null || prenotazione.getMedicoVm() == MedicoVm.MEDICO_QUALSIASI)) {
                        prenotazione.setMedicoVm(MedicoVm.MEDICO_SPECIFICO);
                    }
                    nextStep = Step.SCELTA_MEDICO;
                }
                break;
            case PRESTAZIONE_MEDICO_FACOLTATIVO:
                nextStep = Step.SCELTA_MEDICO;
                // Choosing any medico skips SCELTA_MEDICO; the backward routing from NOTE checks
                // the same value to return here.
                if (prenotazione.getMedicoVm() == MedicoVm.MEDICO_QUALSIASI) {
                    nextStep = Step.NOTE;
                }
                break;
            case PRESTAZIONE_MEDICO_OBBLIGATORIO:
                nextStep = Step.SCELTA_MEDICO;
                break;
            default:
                // Indexes Step.values(), the enum's declaration order, with this array's index. It
                // is reached for SCELTA_MEDICO (8 gives values()[9]) and NOTE (9 gives
                // values()[10]); RIEPILOGO never gets here because the base manager completes
                // first.
                nextStep = Step.values()[currentStepIndex + 1];
                break;
        }

        Timber.i("getNextStepIndex, next step %s", nextStep);
        if (nextStep == null) {
            throw new RuntimeException("getNextStepIndex, next step is null");
        }
        // A Step missing from STEPS yields -1, which makes the base manager's getSteps()[-1] throw
        // ArrayIndexOutOfBoundsException.
        return getStepIndex(nextStep);
    }

    @Override
    protected int getPreviousStepIndex(Step currentStep, int currentStepIndex, Prenotazione prenotazione, int... params) {
        Step previousStep;
        switch (currentStep) {
            case PHOTO:
                previousStep = Step.DOMANDE;
                break;
            case DATI_PRESCRIZIONE:
                // Always goes back to DOMANDE, even when PHOTO was shown on the way forward.
                previousStep = Step.DOMANDE;
                break;
            case RICERCA_STRUTTURA_PER_STRUTTURA:
                previousStep = Step.APPOINTMENT;
                break;
            case RICERCA_STRUTTURA_PER_PRESTAZIONE:
                previousStep = Step.APPOINTMENT;
                break;
            case PRESTAZIONE_MEDICO_FACOLTATIVO:
                previousStep = Step.RICERCA_STRUTTURA_PER_PRESTAZIONE;
                if (prenotazione.hasDataAppuntamento() || prenotazione.isRicovero() || prenotazione.isEsameLaboratorio()) {
                    previousStep = Step.RICERCA_STRUTTURA_PER_STRUTTURA;
                }
                break;
            case PRESTAZIONE_MEDICO_OBBLIGATORIO:
                previousStep = Step.RICERCA_STRUTTURA_PER_PRESTAZIONE;
                if (prenotazione.hasDataAppuntamento() || prenotazione.isRicovero() || prenotazione.isEsameLaboratorio()) {
                    previousStep = Step.RICERCA_STRUTTURA_PER_STRUTTURA;
                }
                break;
            case NOTE:
                previousStep = Step.SCELTA_MEDICO;
                // Returns to the optional medico page only on the path that skipped SCELTA_MEDICO,
                // mirroring the forward rule from PRESTAZIONE_MEDICO_FACOLTATIVO.
                if (prenotazione.getMedicoVm() == MedicoVm.MEDICO_QUALSIASI && !shouldSkipSceltaPrestazione(prenotazione)) {
                    previousStep = Step.PRESTAZIONE_MEDICO_FACOLTATIVO;
                }
                break;
            case SCELTA_MEDICO:
                previousStep = Step.PRESTAZIONE_MEDICO_OBBLIGATORIO;
                if (!prenotazione.isMedicoObbligatorio()) {
                    previousStep = Step.PRESTAZIONE_MEDICO_FACOLTATIVO;
                    // Leaving SCELTA_MEDICO backward on the optional path without a selected
                    // medico resets MedicoVm to MEDICO_QUALSIASI.
                    if (!prenotazione.isMedicoSelected()) {
                        prenotazione.setMedicoVm(MedicoVm.MEDICO_QUALSIASI);
                    }
                }
                // When the medico pages were skipped, the previous page is the search page, chosen
                // by the same condition as the forward APPOINTMENT branch.
                if (shouldSkipSceltaPrestazione(prenotazione)) {
                    previousStep = Step.RICERCA_STRUTTURA_PER_PRESTAZIONE;
                    if (prenotazione.hasDataAppuntamento() || prenotazione.isRicovero() || prenotazione.isEsameLaboratorio()) {
                        previousStep = Step.RICERCA_STRUTTURA_PER_STRUTTURA;
                    }
                }
                break;
            default:
                // Also uses Step.values() order. It is reached for APPOINTMENT (3 gives
                // values()[2]) and RIEPILOGO (10 gives values()[9]); DOMANDE never arrives because
                // the base manager handles index 0.
                previousStep = Step.values()[currentStepIndex - 1];
                break;
        }

        Timber.i("getPreviousStepIndex, prevstep %s", previousStep);
        if (previousStep == null) {
            throw new RuntimeException("getPreviousStepIndex, next step is null");
        }
        return getStepIndex(previousStep);
    }

    private boolean shouldSkipSceltaPrestazione(Prenotazione prenotazione) {
        // Ricovero or esame laboratorio bypass both prestazione medico pages in each direction.
        return prenotazione.isRicovero() || prenotazione.isEsameLaboratorio();
    }

}
