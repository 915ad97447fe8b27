/*
 * Orders CitrusPiva entries by their getPiva string, ignoring case; a null entry compares equal to
 * any other.
 */
package it.melvaro.android.utils.comparator;

import it.melvaro.claim.mobile.bean.CitrusPiva;

import java.util.Comparator;

public class PivaComparator implements Comparator<CitrusPiva> {
    
	@Override
	public int compare(CitrusPiva arg0, CitrusPiva arg1) {

        if (arg0 == null || arg1 == null)
            return 0;

        return (arg0.getPiva().compareToIgnoreCase(arg1.getPiva()));
	}
}
