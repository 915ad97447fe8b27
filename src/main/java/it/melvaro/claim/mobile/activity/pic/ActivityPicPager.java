/*
 * Builds one CitrusPicOnline from the launching extras (type, second cover, appointment choice and
 * an optional scanned prescription) and picks the page adapter from those same extras. The pages
 * read the request through getPic, write back through saveDataFromPage, and find the visible page
 * through getCurrentTagFragmentPager. The next item's listener receives this activity and the
 * adapter, and PicOnPageListener receives this activity.
 */
package it.melvaro.claim.mobile.activity.pic;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import org.parceler.Parcels;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.adapter.PicFragmentPagerAdapter;
import it.melvaro.claim.mobile.adapter.PicNoAppFragmentPagerAdapter;
import it.melvaro.claim.mobile.adapter.PicODFragmentPagerAdapter;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusRicettaMedica;
import it.melvaro.claim.mobile.fragment.picPrestazione.PicStep1Fragment;
import it.melvaro.claim.mobile.listener.PageViewNextMenuItemClickListener;
import it.melvaro.claim.mobile.listener.PageViewPreviouseMenuItemClickListener;
import it.melvaro.claim.mobile.listener.PicOnPageListener;

/**
 * The PIC wizard opened by PicStep1Fragment: a pager of pages (prescription, beneficiary and
 * date, structure and doctor, service, summary) moved with the next/previous menu items; the
 * pages share one request, kept here.
 */
public class ActivityPicPager extends PicActivity implements PicDataSaverHandle {

	private CitrusPicOnline pic;
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private Menu menu;
	private RicercaStruttureActivity.StartingPoint startingPoint;
	private boolean appuntamentoSi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_pager);
		// Missing extras are read from an empty Bundle, so every lookup below yields its default
		// (null or false) instead of failing.
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		String tipoPic = extras.getString("tipo_pic");
		startingPoint = (RicercaStruttureActivity.StartingPoint) extras.getSerializable(PicStep1Fragment.STARTING_POINT);
		appuntamentoSi = extras.getBoolean("IS_APPUNTAMENTO_SI");

		pic = new CitrusPicOnline();
		pic.setTipoPic(tipoPic);
		pic.setSecondaCopertura(extras.getBoolean("seconda_copertura"));
		pic.setAppuntamentoSi(appuntamentoSi);
		// A scanned prescription arrives in the shape ScannerRicettaActivity returns it: a Bundle
		// under "ricettaMedica" holding the Parceler-wrapped object under the same key. Either
		// level may be absent, in which case no prescription is set.
		Bundle ricetta = extras.getBundle("ricettaMedica");
		if (ricetta != null) {
			Parcelable wrapped = ricetta.getParcelable("ricettaMedica");
			if (wrapped != null) {
				pic.setRicettaMedica(Parcels.<CitrusRicettaMedica>unwrap(wrapped));
			}
		}

		// Adapter choice, checked in order: appointment false gives the no-appointment pages;
		// otherwise type "OD" gives the OD pages; otherwise the general pages, told whether the
		// type is "RI". The appointment flag defaults to true, so a missing extra never selects
		// the no-appointment pages. Example: tipo_pic "ri" with no appointment extra gives
		// PicFragmentPagerAdapter with true, since both comparisons ignore case.
		if (!extras.getBoolean("appuntamento", true)) {
			adapter = new PicNoAppFragmentPagerAdapter(getSupportFragmentManager());
		} else if ("OD".equalsIgnoreCase(tipoPic)) {
			adapter = new PicODFragmentPagerAdapter(getSupportFragmentManager());
		} else {
			adapter = new PicFragmentPagerAdapter(getSupportFragmentManager(), "RI".equalsIgnoreCase(tipoPic));
		}
		pager = (ViewPager) findViewById(R.id.pic_pager);
		// Every page is kept alive, so what the user entered on one page survives moving to any
		// other page.
		pager.setOffscreenPageLimit(adapter.getCount());
		pager.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu aMenu) {
		menu = aMenu;
		MenuItem prev = menu.add(Menu.NONE, R.id.menu_prev, 0, R.string.pic_pager_prev);
		prev.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		prev.setOnMenuItemClickListener(new PageViewPreviouseMenuItemClickListener(getSupportFragmentManager(), pager));
		// Example with five pages: on page 0 only "next" shows, on page 4 only "prev".
		prev.setVisible(pager.getCurrentItem() > 0);
		MenuItem next = menu.add(Menu.NONE, R.id.menu_next, 1, R.string.pic_pager_next);
		next.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		next.setOnMenuItemClickListener(new PageViewNextMenuItemClickListener(getSupportFragmentManager(), pager, this, adapter));
		next.setVisible(pager.getCurrentItem() < adapter.getCount() - 1);
		pager.addOnPageChangeListener(new PicOnPageListener(this));
		return true;
	}

	public Menu getMenu() {
		return menu;
	}

	public RicercaStruttureActivity.StartingPoint getStartingPoint() {
		return startingPoint;
	}

	public boolean isAppuntamentoSi() {
		return appuntamentoSi;
	}

	@Override
	public CitrusPicOnline getPic() {
		return pic;
	}

	/** Each page hands back a request holding only what it asked for: that part goes into the shared one. */
	@Override
	public void saveDataFromPage(CitrusPicOnline aPic, String functionName) {
		setFunctionFragDisplayed(functionName);
		// The shared instance itself needs no merging.
		if (aPic == pic) {
			return;
		}
		// Each field is copied only when the page set it, so a page never wipes, with nulls, what
		// other pages stored; the other side of this rule is that a field once set can be replaced
		// but not cleared through this method.
		if (aPic.getNominativo() != null) pic.setNominativo(aPic.getNominativo());
		if (aPic.getDataAppuntamento() != null) pic.setDataAppuntamento(aPic.getDataAppuntamento());
		if (aPic.getMedico() != null) pic.setMedico(aPic.getMedico());
		if (aPic.getStruttura() != null) pic.setStruttura(aPic.getStruttura());
		if (aPic.getPrestazione() != null) pic.setPrestazione(aPic.getPrestazione());
		if (aPic.getPrescrizione() != null) pic.setPrescrizione(aPic.getPrescrizione());
		if (aPic.getRicettaMedica() != null) pic.setRicettaMedica(aPic.getRicettaMedica());
		if (aPic.getTipoMessaggio() != null) pic.setTipoMessaggio(aPic.getTipoMessaggio());
		if (aPic.getFlagIntegrazione() != null) pic.setFlagIntegrazione(aPic.getFlagIntegrazione());
		if (aPic.getDataInizioPreferenzaAppuntamento() != null) pic.setDataInizioPreferenzaAppuntamento(aPic.getDataInizioPreferenzaAppuntamento());
		if (aPic.getDataFinePreferenzaAppuntamento() != null) pic.setDataFinePreferenzaAppuntamento(aPic.getDataFinePreferenzaAppuntamento());
		if (aPic.getNotePreferenza() != null) pic.setNotePreferenza(aPic.getNotePreferenza());
	}

	@Override
	public String getCurrentTagFragmentPager() {
		// Rebuilds the tag FragmentPagerAdapter gives its page fragments: "android:switcher:", the
		// container id, ":" and the item id. Example: pager id 42, current page 2 and the default
		// item id (the position) give "android:switcher:42:2"; asking the adapter keeps this right
		// if an adapter overrides getItemId.
		return "android:switcher:" + pager.getId() + ":" + adapter.getItemId(pager.getCurrentItem());
	}
}
