/*
 * Declares a validation call that returns a map of String keys to Integer values.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.interfaces;

import java.util.HashMap;

public interface Validable {

    HashMap<String, Integer> validate();

}
