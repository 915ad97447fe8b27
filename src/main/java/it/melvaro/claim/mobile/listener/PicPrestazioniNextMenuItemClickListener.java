/*
 * Moves the ActivityPrestazionePicPager's pager forward one page when the next menu item is
 * clicked. It hides the soft keyboard, selects the dot after the current page, clears the current
 * and previous dots, and scrolls the pager. No save step gates the move, so the click is always
 * reported as handled. The data handle must be both an ActivityPrestazionePicPager and a
 * BaseActivity, since both casts are applied to it.
 */
package it.melvaro.claim.mobile.listener;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.pic.PicDataSaverHandle;
import it.melvaro.claim.mobile.activity.picPrestazione.ActivityPrestazionePicPager;
import it.melvaro.claim.mobile.fragment.common.GenericPicDot;
import it.melvaro.claim.mobile.fragment.pic.CitrusPicPrestazioneFragment;

public class PicPrestazioniNextMenuItemClickListener implements
		MenuItem.OnMenuItemClickListener {
	private PicDataSaverHandle mViewPager;
	private ViewPager mPager;
	private FragmentManager ftm;
	private FragmentPagerAdapter pageAdapter;

	public PicPrestazioniNextMenuItemClickListener(FragmentManager fm,
			ViewPager container, PicDataSaverHandle aViewPagerActivity,
			FragmentPagerAdapter adapter) {
		mViewPager = aViewPagerActivity;
		mPager = container;
		ftm = fm;
		pageAdapter = adapter;

	}

	public boolean onMenuItemClick(MenuItem item) {
		boolean result=true;
		// Uses the window token of the activity's content view, so the keyboard closes whichever
		// field holds focus.
		InputMethodManager imanager=(InputMethodManager) ((ActivityPrestazionePicPager)mViewPager).getSystemService(Context.INPUT_METHOD_SERVICE);
		imanager.hideSoftInputFromWindow(((ActivityPrestazionePicPager)mViewPager).getWindow().getDecorView().findViewById(android.R.id.content).getWindowToken(), 0);		
		// From page 2, for example, "dot1" and "dot2" are cleared, "dot3" is selected and the
		// pager goes to 3. On the last page the position+1 dot lookup finds nothing, and ViewPager
		// clamps the target to the last page.
		int position = mPager.getCurrentItem();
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
			GenericPicDot fragment3 = (GenericPicDot) ftm
					.findFragmentByTag("dot" + (position + 1));
			if (fragment3 != null) {
				fragment3.setSelected(true);

			}
			mPager.setCurrentItem(position + 1, true);		
		return result;
	}

	/**
	 * Resolves the fragment shown at the current position through the FragmentPagerAdapter tag
	 * "android:switcher:" + pager id + ":" + item id, or null if none has that tag.
	 */
	private CitrusPicPrestazioneFragment getCurrentFragment() {
		FragmentManager fm = ((BaseActivity) mViewPager).getSupportFragmentManager();
		String tag = "android:switcher:" + mPager.getId() + ":"	+ pageAdapter.getItemId(mPager.getCurrentItem());
		return (CitrusPicPrestazioneFragment) fm.findFragmentByTag(tag);
	}
}
