/*
 * Advances the DDR pager one page when the next menu item is clicked, but only after the current
 * page's fragment accepts its data through saveData(). On success it moves the dot selection
 * forward, scrolls the pager, then calls setData() on the fragment now shown. The current fragment
 * is found through the tag FragmentPagerAdapter gives its pages, built from the pager's id and the
 * adapter's item id.
 */
package it.melvaro.claim.mobile.listener;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.ddr.DDRDataSaverHandle;
import it.melvaro.claim.mobile.fragment.common.GenericPicDot;
import it.melvaro.claim.mobile.fragment.ddr.CitrusDDRFragment;

public class DDRPageViewNextMenuItemClickListener implements
		MenuItem.OnMenuItemClickListener {
	/**
	 * The hosting activity; it is cast to BaseActivity to reach its support FragmentManager.
	 */
	private DDRDataSaverHandle mViewPager;
	private ViewPager mPager;
	private FragmentManager ftm;
	private FragmentPagerAdapter pageAdapter;

	public DDRPageViewNextMenuItemClickListener(FragmentManager fm,
			ViewPager container, DDRDataSaverHandle aViewPagerActivity,
			FragmentPagerAdapter adapter) {
		mViewPager = aViewPagerActivity;
		mPager = container;
		ftm = fm;
		pageAdapter = adapter;

	}

	public boolean onMenuItemClick(MenuItem item) {
		boolean result = true;
		int position = mPager.getCurrentItem();
		// A false from saveData keeps the user on this page and makes the click return false.
		// getCurrentFragment must find a fragment here, because its result is used without a null
		// check.
		if (getCurrentFragment().saveData()) {
			GenericPicDot fragment = (GenericPicDot) ftm.findFragmentByTag("dot"
					+ (position - 1));
			if (fragment != null) {
				fragment.setSelected(false);
			}
			GenericPicDot fragment2 = (GenericPicDot) ftm
					.findFragmentByTag("dot" + position);
			if (fragment2 != null) {
				fragment2.setSelected(false);
			}
			// For position 1: "dot0" and "dot1" are cleared and "dot2" is selected.
			GenericPicDot fragment3 = (GenericPicDot) ftm
					.findFragmentByTag("dot" + (position + 1));
			if (fragment3 != null) {
				fragment3.setSelected(true);

			}
			// After this call getCurrentItem reports the new page, so the lookup below resolves
			// the destination page. The null check skips setData when no fragment carries that
			// tag.
			mPager.setCurrentItem(position + 1, true);
			if(getCurrentFragment()!=null)
				getCurrentFragment().setData();
		} else
			result = false;
		return result;
	}

	/**
	 * Builds the tag FragmentPagerAdapter assigns, "android:switcher:" + pager id + ":" + item id.
	 * Under the default item id, which equals the position, page 2 ends in ":2".
	 */
	private CitrusDDRFragment getCurrentFragment() {
		FragmentManager fm = ((BaseActivity) mViewPager)
				.getSupportFragmentManager();
		String tag = "android:switcher:" + mPager.getId() + ":"
				+ pageAdapter.getItemId(mPager.getCurrentItem());
		return (CitrusDDRFragment) fm.findFragmentByTag(tag);
	}
}
