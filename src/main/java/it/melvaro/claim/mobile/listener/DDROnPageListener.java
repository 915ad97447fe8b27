/*
 * Shows or hides the prev and next items of the DDR pager activity's menu as pages are selected:
 * prev is hidden on page 0 and next on page 2. The items are looked up once, so the activity's
 * menu must exist before construction.
 */
package it.melvaro.claim.mobile.listener;

import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.ddr.ActivityDDRPager;

public class DDROnPageListener implements ViewPager.OnPageChangeListener {
	private ActivityDDRPager parent;
	private MenuItem next;
	private MenuItem prev;

	public DDROnPageListener(ActivityDDRPager act) {
		this.parent = act;
		Menu menu = parent.getMenu();
		prev = menu.findItem(R.id.menu_prev);
		next = menu.findItem(R.id.menu_next);

	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int position) {
		if (position > 0 && !prev.isVisible())
			prev.setVisible(true);
		else if (position == 0)
			prev.setVisible(false);
		// Index 2 is treated as the last page: e.g. selecting 2 hides next, and going back to 1
		// shows it again.
		if (position == 2 && next.isVisible())
			next.setVisible(false);
		else if (position < 2 && !next.isVisible())
			next.setVisible(true);
	}

}
