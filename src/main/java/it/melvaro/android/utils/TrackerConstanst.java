/*
 * Holds one shared integer constant, ID_UTENTE, whose value is 1.
 */
package it.melvaro.android.utils;

public class TrackerConstanst {
    public static final int ID_UTENTE = 1;

}
