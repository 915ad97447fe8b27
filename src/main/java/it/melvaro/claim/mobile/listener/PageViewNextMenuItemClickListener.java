/*
 * Handles the next menu item of the picture pager. It hides the soft keyboard and asks the current
 * CitrusPicFragment to save. Only if that succeeds does it move the dot selection and the pager
 * forward one page. The fragment then shown receives the activity's getPic() value through setPic.
 * The handle passed in must be an ActivityPicPager that is also a BaseActivity, since both casts
 * are applied to it.
 */
package it.melvaro.claim.mobile.listener;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.pic.ActivityPicPager;
import it.melvaro.claim.mobile.activity.pic.PicDataSaverHandle;
import it.melvaro.claim.mobile.fragment.common.GenericPicDot;
import it.melvaro.claim.mobile.fragment.pic.CitrusPicFragment;

public class PageViewNextMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
	private PicDataSaverHandle mViewPager;
	private ViewPager mPager;
	private FragmentManager ftm;
	private FragmentPagerAdapter pageAdapter;
	public PageViewNextMenuItemClickListener(FragmentManager fm,ViewPager container, PicDataSaverHandle aViewPagerActivity,FragmentPagerAdapter adapter) {
		mViewPager = aViewPagerActivity;
		mPager = container;
		ftm=fm;
		pageAdapter=adapter;
	
	}

	public boolean onMenuItemClick(MenuItem item) {
		boolean result;
		// Hiding the keyboard through the content view's window token closes it before the page
		// changes, whichever field had focus.
		InputMethodManager imanager=(InputMethodManager) ((ActivityPicPager)mViewPager).getSystemService(Context.INPUT_METHOD_SERVICE);
		imanager.hideSoftInputFromWindow(((ActivityPicPager)mViewPager).getWindow().getDecorView().findViewById(android.R.id.content).getWindowToken(), 0);
				
		int position = mPager.getCurrentItem();
		// saveData decides whether the page may be left. A false result leaves the pager and dots
		// untouched and reports the click as not handled.
		if (getCurrentFragment().saveData()) {
			GenericPicDot fragment = (GenericPicDot) ftm.findFragmentByTag("dot" + (position - 1));
			if (fragment != null) {
				fragment.setSelected(false);
			}
			GenericPicDot fragment2 = (GenericPicDot) ftm.findFragmentByTag("dot" + position);
			if (fragment2 != null) {
				fragment2.setSelected(false);
			}
			GenericPicDot fragment3 = (GenericPicDot) ftm.findFragmentByTag("dot" + (position + 1));
			if (fragment3 != null) {
				fragment3.setSelected(true);

			}
			// The pager must move before setPic, so the second getCurrentFragment call resolves
			// the destination page rather than the one just saved. There is no null check, so that
			// page's fragment must already exist.
			mPager.setCurrentItem(position + 1, true);
			getCurrentFragment().setPic(mViewPager.getPic());
			result=true;
		} else
			result=false;
		return result;
	}
	/**
	 * Builds "android:switcher:" + pager id + ":" + item id, the tag FragmentPagerAdapter assigns,
	 * so it only finds fragments that adapter added.
	 */
	private CitrusPicFragment getCurrentFragment() {
		FragmentManager fm = ((BaseActivity) mViewPager).getSupportFragmentManager();
		String tag = "android:switcher:" + mPager.getId() + ":" + pageAdapter.getItemId(mPager.getCurrentItem());
		return (CitrusPicFragment) fm.findFragmentByTag(tag);
	}	
}
