/*
 * Variant of the wizard pager with its own five pages, using PicNoAppuntamentoBeneficiario and
 * adding PicSelectPrestazioneNoApp as the third step. Its private array shadows the parent's
 * field, and getItem and getCount read only this array, so the parent's isRicovero flag does not
 * change its pages.
 */
package it.melvaro.claim.mobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import it.melvaro.claim.mobile.fragment.pic.PicAppuntamentoStruttura;
import it.melvaro.claim.mobile.fragment.pic.PicNoAppuntamentoBeneficiario;
import it.melvaro.claim.mobile.fragment.pic.PicPrescrizione;
import it.melvaro.claim.mobile.fragment.pic.PicRiepilogo;
import it.melvaro.claim.mobile.fragment.picPrestazione.PicSelectPrestazioneNoApp;

public class PicNoAppFragmentPagerAdapter extends PicFragmentPagerAdapter {
	
	/**
	 * Initialized after super(fm) returns, so the parent constructor still builds its own two
	 * arrays first.
	 */
	private Fragment[] pagineList = new Fragment[5];
	
	public PicNoAppFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		
		pagineList[0] = new PicPrescrizione();
		pagineList[1] = new PicNoAppuntamentoBeneficiario();
		pagineList[2] = new PicSelectPrestazioneNoApp();
		pagineList[3] = new PicAppuntamentoStruttura();
		pagineList[4] = new PicRiepilogo();		
	}

	@Override
	public Fragment getItem(int position) {
		return pagineList[position];
	}

	@Override
	public int getCount() {
		return pagineList.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
}
