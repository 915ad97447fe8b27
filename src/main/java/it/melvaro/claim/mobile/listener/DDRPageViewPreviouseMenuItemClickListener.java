/*
 * Moves the DDR pager back one page when the previous menu item is clicked, with no save step. It
 * selects the dot before the current one, clears the current and following dots, scrolls the
 * pager, and then calls setData() on the fragment now on screen. The click is always reported as
 * handled.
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

public class DDRPageViewPreviouseMenuItemClickListener implements
		MenuItem.OnMenuItemClickListener {
	private ViewPager mPager;
	private FragmentManager ftm;
	private DDRDataSaverHandle mViewPager;
	private FragmentPagerAdapter pageAdapter;

	public DDRPageViewPreviouseMenuItemClickListener(FragmentManager fm,
			ViewPager container, DDRDataSaverHandle aViewPagerActivity,
			FragmentPagerAdapter adapter) {
		this.mPager = container;
		this.ftm = fm;
		this.mViewPager = aViewPagerActivity;
		pageAdapter = adapter;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int position = mPager.getCurrentItem();
		// On page 0 this looks up "dot-1", finds nothing and skips it. The later
		// setCurrentItem(-1) is clamped by ViewPager to page 0.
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
		// Must run before getCurrentFragment, which reads the pager's current item to build the
		// tag.
		mPager.setCurrentItem(position - 1, true);
		if(getCurrentFragment()!=null)
			getCurrentFragment().setData();
		return true;
	}

	/**
	 * Same lookup as in the next listener: the FragmentPagerAdapter tag built from the pager id
	 * and the adapter's item id for the current position. Returns null when no fragment has that
	 * tag.
	 */
	private CitrusDDRFragment getCurrentFragment() {
		FragmentManager fm = ((BaseActivity) mViewPager)
				.getSupportFragmentManager();
		String tag = "android:switcher:" + mPager.getId() + ":"
				+ pageAdapter.getItemId(mPager.getCurrentItem());
		return (CitrusDDRFragment) fm.findFragmentByTag(tag);
	}

}
