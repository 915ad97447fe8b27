/*
 * Orders entries by getDescPrestazione ignoring case, so "b" sorts before "C"; a null entry
 * compares equal to any other.
 */
package it.melvaro.android.utils.comparator;

import it.melvaro.claim.mobile.bean.CitrusPrestazionePic;

import java.util.Comparator;

public class PrestazioniPicComparator implements Comparator<CitrusPrestazionePic> {
	@Override
	public int compare(CitrusPrestazionePic arg0, CitrusPrestazionePic arg1) {

        if (arg0 == null || arg1 == null)
            return 0;

        return (arg0.getDescPrestazione().compareToIgnoreCase(arg1.getDescPrestazione()));
	}
}
