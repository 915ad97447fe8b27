/*
 * A list of strings marked by SaveOnSharedPreferences with the key networkList.
 */
package it.melvaro.claim.mobile.prenotazione.model;

import it.melvaro.claim.mobile.prenotazione.persistence.SaveOnSharedPreferences;

import java.util.ArrayList;

@SaveOnSharedPreferences(key="networkList")
public class NetworkList extends ArrayList<String>
{

}
