/*
 * Orders entries by getDescrizione ignoring case, so "b" sorts before "C"; a null entry compares
 * equal to any other.
 */
package it.melvaro.android.utils.comparator;

import it.melvaro.claim.mobile.bean.CitrusPrestazione;

import java.util.Comparator;

public class PrestazioniComparator implements Comparator<CitrusPrestazione> {
	@Override
	public int compare(CitrusPrestazione arg0, CitrusPrestazione arg1) {
		
        if (arg0 == null || arg1 == null)
            return 0;
        
        return (arg0.getDescrizione().compareToIgnoreCase(arg1.getDescrizione()));
	}
}
