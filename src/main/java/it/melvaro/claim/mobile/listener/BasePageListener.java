/*
 * Keeps a row of indicator fragments tagged "dot0", "dot1" and so on in step with the ViewPager.
 * On each page selection the dot for the new page is selected and its two neighbours are cleared.
 * Without a FragmentManager it only defers to the base listener.
 */
package it.melvaro.claim.mobile.listener;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import it.melvaro.claim.mobile.fragment.common.GenericPicDot;

public class BasePageListener extends ViewPager.SimpleOnPageChangeListener {
	/**
	 * Null when built with the no-argument constructor, which turns dot updates off.
	 */
	private FragmentManager ftm;
	public BasePageListener(FragmentManager manager) {
		this.ftm=manager;
	}
	public BasePageListener() {		
	}

	@Override
	public void onPageSelected(int position) {
		if (ftm == null) {
			super.onPageSelected(position);
			return;
		}
		// Only the dots at position-1, position and position+1 are touched; e.g. selecting 3
		// clears "dot2" and "dot4" and selects "dot3". For position 0 the lookup is "dot-1", which
		// finds nothing and is skipped by the null check.
		GenericPicDot fragment = (GenericPicDot) ftm
				.findFragmentByTag("dot" + (position - 1));
		if (fragment != null) {
			fragment.setSelected(false);
		}
		GenericPicDot fragment2 = (GenericPicDot) ftm.findFragmentByTag("dot"
				+ position);
		if (fragment2 != null) {
			fragment2.setSelected(true);
		}
		GenericPicDot fragment3 = (GenericPicDot) ftm.findFragmentByTag("dot"
				+ (position + 1));
		if (fragment3 != null) {
			fragment3.setSelected(false);

		}
		super.onPageSelected(position);
	}

}
