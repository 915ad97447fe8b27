/*
 * Toggles the visibility of the prev and next items of the ActivityPicPager menu as pages are
 * selected: prev is hidden on page 0 and shown elsewhere, and next is hidden on page 4 and shown
 * below it. The items are fetched once in the constructor, so the menu must already exist.
 */
package it.melvaro.claim.mobile.listener;

import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.ActivityPicPager;

public class PicOnPageListener implements ViewPager.OnPageChangeListener {
	private ActivityPicPager parent;
	private MenuItem next;
	private MenuItem prev;

	public PicOnPageListener(ActivityPicPager act) {
		this.parent=act;
		Menu menu = parent.getMenu();
		prev = menu.findItem(R.id.menu_prev);
		next = menu.findItem(R.id.menu_next);

		
	}

	@Override
	public void onPageSelected(int position) {
		if(position>0 && !prev.isVisible())
			prev.setVisible(true);
		else if(position==0)
				prev.setVisible(false);			
		
		// Index 4 is treated as the last page: going from 3 to 4 hides next, and going from 4 back
		// to 3 shows it again. Positions above 4 leave next unchanged.
		if(position==4 && next.isVisible())
			next.setVisible(false);			
		else if(position<4 && !next.isVisible())
				next.setVisible(true);
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

}
