package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione;

/**
 * Questo elemento serve a distinguere se il medico e' obbligatorio o facoltativo
 * e' usato nell'arguments del PrenotazionePrestazioneFragment
 */
public enum MedicoType {
    /**
     * MEDICO_OBBLIGATORIO hides the "no doctor" button; MEDICO_FACOLTATIVO leaves it shown.
     */
    MEDICO_OBBLIGATORIO, MEDICO_FACOLTATIVO
}
