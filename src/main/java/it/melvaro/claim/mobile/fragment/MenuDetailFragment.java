/*
 * An empty support-library Fragment base, which MenuDetailFallFragment extends.
 */
package it.melvaro.claim.mobile.fragment;

import android.support.v4.app.Fragment;

public class MenuDetailFragment extends Fragment {

	public MenuDetailFragment() {
	}

}
