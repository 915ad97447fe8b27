/*
 * Keeps one CitrusDDR for the whole wizard, taken from the DDR_FSI extra or created empty, and
 * builds the pager only when login leads to startInitialization. Pages push their data through
 * saveDataFromPage, which merges groups of fields into the shared request. The menu is built again
 * after initialization, so the prev/next items and the page listener exist only once the adapter
 * does. Both menu listeners receive this activity, the pager and the adapter, which lets them move
 * between pages.
 */
package it.melvaro.claim.mobile.activity.ddr;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusDDR;
import it.melvaro.claim.mobile.fragment.common.GenericPicDot;
import it.melvaro.claim.mobile.fragment.ddr.DDRBeneficiario;
import it.melvaro.claim.mobile.fragment.ddr.DDRPrestazione;
import it.melvaro.claim.mobile.fragment.ddr.DDRRiepilogo;
import it.melvaro.claim.mobile.listener.DDROnPageListener;
import it.melvaro.claim.mobile.listener.DDRPageViewNextMenuItemClickListener;
import it.melvaro.claim.mobile.listener.DDRPageViewPreviouseMenuItemClickListener;

/**
 * The reimbursement request wizard: beneficiary, expense and summary pages moved with the
 * next/previous menu items, with one dot per page. The pages share one request, kept here; the
 * second-coverage pages of ActivityDDRCustomFSI hand over the request they started.
 */
public class ActivityDDRPager extends BaseActivity implements DDRDataSaverHandle {

	/**
	 * Shared by the adapter count, the offscreen limit and the number of dots: three, for
	 * beneficiary, expense and summary.
	 */
	private static final int PAGES = 3;

	private CitrusDDR ddr;
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddr_pager);
		// A request already started elsewhere arrives under DDR_FSI; otherwise the wizard starts
		// from an empty one.
		ddr = (CitrusDDR) getIntent().getSerializableExtra(CitrusConstants.DDR_FSI);
		if (ddr == null) {
			ddr = new CitrusDDR();
		}
		login(this);
	}

	/** Runs once a member is logged in: builds the pages and the dots. */
	@Override
	protected void startInitialization(Context context) {
		// Guard so that a repeated initialization callback does not build a second adapter and a
		// second set of dots.
		if (adapter != null) return;
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) return new DDRBeneficiario();
				if (position == 1) return new DDRPrestazione();
				return new DDRRiepilogo();
			}

			@Override
			public int getCount() {
				return PAGES;
			}
		};
		pager = (ViewPager) findViewById(R.id.ddr_pager);
		// Keeping every page alive means a page's views and entered fields are not destroyed when
		// the user moves two pages away from it.
		pager.setOffscreenPageLimit(PAGES);
		pager.setAdapter(adapter);
		FragmentManager fm = getSupportFragmentManager();
		// After a recreation the manager restores the dot fragments; checking only the first tag
		// is enough to avoid adding three more.
		if (fm.findFragmentByTag("dot0") == null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (int i = 0; i < PAGES; i++) {
				GenericPicDot dot = new GenericPicDot();
				Bundle args = new Bundle();
				// Only the first dot starts selected, matching the pager, which opens on page 0.
				args.putBoolean("selected", i == 0);
				dot.setArguments(args);
				ft.add(R.id.ddr_dots, dot, "dot" + i);
			}
			ft.commit();
		}
		// The menu may already have been built while the adapter was null, with no items;
		// invalidating makes onCreateOptionsMenu run again now that the pager exists.
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu aMenu) {
		super.onCreateOptionsMenu(aMenu);
		menu = aMenu;
		// Before initialization there is no pager to navigate, so the menu stays empty.
		if (adapter == null) return true;
		MenuItem prev = menu.add(Menu.NONE, R.id.menu_prev, 0, R.string.ddr_pager_prev);
		prev.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		prev.setOnMenuItemClickListener(new DDRPageViewPreviouseMenuItemClickListener(getSupportFragmentManager(), pager, this, adapter));
		MenuItem next = menu.add(Menu.NONE, R.id.menu_next, 1, R.string.ddr_pager_next);
		next.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		next.setOnMenuItemClickListener(new DDRPageViewNextMenuItemClickListener(getSupportFragmentManager(), pager, this, adapter));
		// Example: on page 0 only "next" is shown; on page 2 (PAGES - 1) only "prev".
		prev.setVisible(pager.getCurrentItem() > 0);
		next.setVisible(pager.getCurrentItem() < PAGES - 1);
		// The menu can be built more than once; clearing first keeps a single page listener on the
		// pager.
		pager.clearOnPageChangeListeners();
		pager.addOnPageChangeListener(new DDROnPageListener(this));
		return true;
	}

	public Menu getMenu() {
		return menu;
	}

	public CitrusDDR getDdr() {
		return ddr;
	}

	/**
	 * Each page hands a request holding only its own fields: they are copied into the shared one,
	 * so what earlier pages (and the second-coverage choice) set stays.
	 */
	@Override
	public void saveDataFromPage(CitrusDDR page, String functionName) {
		setFunctionDisplayed(functionName);
		// Nothing to merge when the page handed nothing or handed the shared instance itself.
		if (page == null || page == ddr) return;
		// A non-null surname marks a page carrying the beneficiary group; all of that group's
		// fields are then copied together, including any that are null.
		if (page.getCognomeBeneficiario() != null) {
			ddr.setCognomeBeneficiario(page.getCognomeBeneficiario());
			ddr.setNomeBeneficiario(page.getNomeBeneficiario());
			ddr.setLegameParentela(page.getLegameParentela());
			ddr.setIndirizzo(page.getIndirizzo());
			ddr.setCap(page.getCap());
			ddr.setLocalita(page.getLocalita());
			ddr.setProvincia(page.getProvincia());
			ddr.setEmail(page.getEmail());
			ddr.setTelefono(page.getTelefono());
			ddr.setIban(page.getIban());
			ddr.setIntestatarioIban(page.getIntestatarioIban());
		}
		// The same rule for the expense group, keyed on the service list: documents and document
		// count go with it.
		if (page.getPrestazioni() != null) {
			ddr.setPrestazioni(page.getPrestazioni());
			ddr.setListaDoc(page.getListaDoc());
			ddr.setNumDoc(page.getNumDoc());
		}
		// These two flags are copied only when set, so a page that leaves them null keeps the
		// value an earlier choice stored.
		if (page.getSecondaCopertura() != null) ddr.setSecondaCopertura(page.getSecondaCopertura());
		if (page.getFlagIntegrazione() != null) ddr.setFlagIntegrazione(page.getFlagIntegrazione());
	}
}
