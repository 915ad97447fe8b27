/*
 * On each page selection, marks the "dot" fragment for the new position as selected and clears its
 * immediate neighbours, looking them up by tag in the given FragmentManager.
 */
package it.melvaro.claim.mobile.listener;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import it.melvaro.claim.mobile.fragment.common.GenericPicDot;

public class DannoOnPageListener extends ViewPager.SimpleOnPageChangeListener {
	private FragmentManager ftm;

	/**
	 * The manager must not be null; onPageSelected uses it without a check.
	 */
	public DannoOnPageListener(FragmentManager manager) {
		this.ftm = manager;
	}

	public void onPageSelected(int position) {
		GenericPicDot fragment = (GenericPicDot) ftm.findFragmentByTag("dot"
				+ (position - 1));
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
