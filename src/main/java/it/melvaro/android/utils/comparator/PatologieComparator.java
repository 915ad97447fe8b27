/*
 * Orders CitrusPatologia entries by getDescPatologia, ignoring case; a null entry on either side
 * compares equal to any other.
 */
package it.melvaro.android.utils.comparator;

import it.melvaro.claim.mobile.bean.CitrusPatologia;

import java.util.Comparator;

public class PatologieComparator implements Comparator<CitrusPatologia> {
    
	@Override
	public int compare(CitrusPatologia arg0, CitrusPatologia arg1) {

        if (arg0 == null || arg1 == null)
            return 0;

        return (arg0.getDescPatologia().compareToIgnoreCase(arg1.getDescPatologia()));
	}
}
