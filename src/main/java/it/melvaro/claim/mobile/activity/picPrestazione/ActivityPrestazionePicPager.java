/*
 * Holds the booking's current CitrusPicOnline while a ViewPager shows its steps. The booking is
 * read from the "citrus_pic" extra in onCreate, and each page replaces it through
 * saveDataFromPage. The menu is built in onCreateOptionsMenu, which runs after onCreate. By then
 * the pager and adapter exist, so the previous and next listeners receive them there. The
 * page-change listener is attached in the same method.
 */
package it.melvaro.claim.mobile.activity.picPrestazione;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.activity.pic.PicDataSaverHandle;
import it.melvaro.claim.mobile.adapter.PrestazionePicFragmentPagerAdapter;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.listener.PicPrestazioniNextMenuItemClickListener;
import it.melvaro.claim.mobile.listener.PicPrestazioniPreviouseMenuItemClickListener;
import it.melvaro.claim.mobile.listener.PrestazionePicOnPageListener;

/**
 * Pager form of the service / structure filter / structure list steps, moved with the
 * next/previous menu items.
 */
public class ActivityPrestazionePicPager extends PicActivity implements PicDataSaverHandle {

	private ViewPager pager;
	private PrestazionePicFragmentPagerAdapter adapter;
	/**
	 * Null until onCreateOptionsMenu runs. getMenu hands it to code that holds this activity, so
	 * it can reach the prev and next items.
	 */
	private Menu menu;
	private CitrusPicOnline pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_pager);
		pic = (CitrusPicOnline) getIntent().getSerializableExtra("citrus_pic");
		adapter = new PrestazionePicFragmentPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pic_pager);
		pager.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu aMenu) {
		menu = aMenu;
		MenuItem prev = menu.add(Menu.NONE, R.id.menu_prev, 0, R.string.pic_pager_prev);
		prev.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		prev.setOnMenuItemClickListener(new PicPrestazioniPreviouseMenuItemClickListener(getSupportFragmentManager(), pager));
		// The previous item is added but hidden, so only the next item shows when the menu first
		// appears.
		prev.setVisible(false);
		MenuItem next = menu.add(Menu.NONE, R.id.menu_next, 1, R.string.pic_pager_next);
		next.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		next.setOnMenuItemClickListener(new PicPrestazioniNextMenuItemClickListener(getSupportFragmentManager(), pager, this, adapter));
		pager.addOnPageChangeListener(new PrestazionePicOnPageListener(this));
		return true;
	}

	public Menu getMenu() {
		return menu;
	}

	@Override
	public CitrusPicOnline getPic() {
		return pic;
	}

	@Override
	public void saveDataFromPage(CitrusPicOnline aPic, String functionName) {
		// getPic returns the latest value stored here, not the one from the intent.
		pic = aPic;
		setFunctionFragDisplayed(functionName);
	}

	@Override
	public String getCurrentTagFragmentPager() {
		// Builds the tag that FragmentPagerAdapter gives the fragments it adds, so the current
		// page's fragment can be found with findFragmentByTag. For example, pager id 7 and item id
		// 2 give "android:switcher:7:2".
		return "android:switcher:" + pager.getId() + ":" + adapter.getItemId(pager.getCurrentItem());
	}
}
