/*
 * Interface for pages that validate and save their input and accept a pic.
 */
package it.melvaro.claim.mobile.fragment.pic;

import it.melvaro.claim.mobile.bean.CitrusPicOnline;

public interface CitrusPicFragment {
    public boolean saveData();
    public void setPic(CitrusPicOnline pic);
}
