/*
 * Steps the ActivityPrestazionePicPager's pager back one page when the previous menu item is
 * clicked. The dot for position-1 is selected, those for the current and next positions are
 * cleared, and the pager scrolls back. Nothing is saved first, and the click is always treated as
 * handled.
 */
package it.melvaro.claim.mobile.listener;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import it.melvaro.claim.mobile.fragment.common.GenericPicDot;

public class PicPrestazioniPreviouseMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
	private FragmentManager ftm;
	private ViewPager mPager;

	public PicPrestazioniPreviouseMenuItemClickListener(FragmentManager fm,ViewPager container) {
		ftm=fm;
		this.mPager=container;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int position = mPager.getCurrentItem();
		GenericPicDot prev = (GenericPicDot) ftm.findFragmentByTag("dot"	+ (position - 1));
		if (prev != null) 
			prev.setSelected(true);		
		GenericPicDot current = (GenericPicDot) ftm.findFragmentByTag("dot" + position);
		if (current != null)
			current.setSelected(false);
		GenericPicDot next = (GenericPicDot) ftm.findFragmentByTag("dot"+ (position + 1));
		if (next != null) 
			next.setSelected(false);
		// From page 0 the target -1 is clamped to 0 by ViewPager. Dots that are missing, such as
		// "dot-1", are simply skipped by the null checks above.
		mPager.setCurrentItem(position - 1, true);				
		return true;
	}

}
