/*
 * A typed ArrayList of ParametroBean marked by SaveOnSharedPreferences with the key parametroList;
 * it adds no members of its own.
 */
package it.melvaro.claim.mobile.prenotazione.model;

import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroBean;
import it.melvaro.claim.mobile.prenotazione.persistence.SaveOnSharedPreferences;

import java.util.ArrayList;

@SaveOnSharedPreferences(key="parametroList")
public class ParametroList extends ArrayList<ParametroBean>
{

}
