/*
 * Location kinds that StrutturaSearchForm.populate maps to search flags and codes.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model;

public enum TipoLocalita {
  HOME, CURRENT_POSITION, COMUNE, PROVINCIA, TESTO_LIBERO
}
