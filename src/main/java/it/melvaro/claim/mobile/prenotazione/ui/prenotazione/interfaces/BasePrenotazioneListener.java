/*
 * Gives step managers access to the shared Prenotazione that their routing reads and changes.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.interfaces;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

public interface BasePrenotazioneListener {

    Prenotazione getPrenotazione();

}
