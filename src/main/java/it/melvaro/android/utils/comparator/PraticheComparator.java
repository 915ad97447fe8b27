/*
 * Sorts entries by getDataAppuntamento in descending order. Null entries go last, and after them
 * come entries without that value.
 */
package it.melvaro.android.utils.comparator;

import it.melvaro.claim.mobile.bean.CitrusPratica;

import java.util.Comparator;

public class PraticheComparator implements Comparator<CitrusPratica> {
	@Override
	public int compare(CitrusPratica arg0, CitrusPratica arg1) {
		if (arg0 == null && arg1 == null)
			return 0;
		if (arg0 == null)
			return 1;
		if (arg1 == null)
			return -1;
		if (arg0.getDataAppuntamento() != null || arg1.getDataAppuntamento() != null) {
			if (arg0.getDataAppuntamento() == null)
				return 1;
			if (arg1.getDataAppuntamento() == null)
				return -1;
			int result = arg0.getDataAppuntamento().compareTo(arg1.getDataAppuntamento());
			// Negating the natural order puts the later value first; e.g. a result of -1 becomes
			// 1.
			result = result * -1;
			return result;
		} 
		else
			return 0;
	}
}
