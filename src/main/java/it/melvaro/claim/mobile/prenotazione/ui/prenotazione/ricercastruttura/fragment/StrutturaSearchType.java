/*
 * Kinds of struttura search; decides where the map's button navigates.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment;

public enum StrutturaSearchType {
    SEARCH_BY_STRUTTURA, SEARCH_BY_PRESTAZIONE, SEARCH_AUTO;
}
