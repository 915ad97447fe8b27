/*
 * Keeps the prev and next items of the ActivityPrestazionePicPager menu in line with the selected
 * page: prev is hidden only on page 0, and next only on page 4. Both items are read from getMenu()
 * at construction, so the options menu must be built first. Scroll callbacks are ignored.
 */
package it.melvaro.claim.mobile.listener;

import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.picPrestazione.ActivityPrestazionePicPager;

public class PrestazionePicOnPageListener implements ViewPager.OnPageChangeListener {
	private ActivityPrestazionePicPager parent;
	private MenuItem next;
	private MenuItem prev;

	public PrestazionePicOnPageListener(ActivityPrestazionePicPager act) {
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
		
		// setVisible is called only when the state changes. For example, 4 hides next and 3 shows
		// it again, while positions above 4 change nothing.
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
