/*
 * Steps the picture pager back one page when the previous menu item is clicked, without saving.
 * The dot before the current one is selected, the current and next dots are cleared, then the
 * pager scrolls.
 */
package it.melvaro.claim.mobile.listener;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import it.melvaro.claim.mobile.fragment.common.GenericPicDot;

public class PageViewPreviouseMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
	private FragmentManager ftm;
	private ViewPager mPager;

	public PageViewPreviouseMenuItemClickListener(FragmentManager fm,ViewPager container) {
		ftm=fm;
		this.mPager=container;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int position = mPager.getCurrentItem();
		GenericPicDot fragment = (GenericPicDot) ftm.findFragmentByTag("dot"
				+ (position - 1));
		if (fragment != null) {
			fragment.setSelected(true);
		}
		GenericPicDot fragment2 = (GenericPicDot) ftm.findFragmentByTag("dot"
				+ position);
		if (fragment2 != null) {
			fragment2.setSelected(false);
		}
		GenericPicDot fragment3 = (GenericPicDot) ftm.findFragmentByTag("dot"
				+ (position + 1));
		if (fragment3 != null) {
			fragment3.setSelected(false);

		}
		// On page 0 the target is -1, which ViewPager clamps to 0. The method returns true either
		// way, so the click always counts as handled.
		mPager.setCurrentItem(position - 1, true);		
		return true;
	}

}
