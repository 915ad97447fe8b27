package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.enums;

/**
 * Direction of the transition between two booking steps.
 */
public enum Animation {
    /**
     * FORWARD for going to the next step, BACK for returning to the previous one.
     */
    FORWARD,
    BACK
}
