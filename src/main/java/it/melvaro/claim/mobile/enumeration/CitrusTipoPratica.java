/*
 * Lists three practice kinds as constants with no data or behavior.
 */
package it.melvaro.claim.mobile.enumeration;

public enum CitrusTipoPratica {

    DIRETTA, INDIRETTA, CHIUSA

}
