/*
 * Four-page variant of the wizard pager that starts at PicAppuntamentoBeneficiario and leaves out
 * PicPrescrizione. getItem and getCount read its own array, which shadows the parent field of the
 * same name.
 */
package it.melvaro.claim.mobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import it.melvaro.claim.mobile.fragment.pic.PicAppuntamentoBeneficiario;
import it.melvaro.claim.mobile.fragment.pic.PicAppuntamentoStruttura;
import it.melvaro.claim.mobile.fragment.pic.PicPrestazione;
import it.melvaro.claim.mobile.fragment.pic.PicRiepilogo;

public class PicODFragmentPagerAdapter extends PicFragmentPagerAdapter {

	private Fragment[] pagineList = new Fragment[4];
	
	public PicODFragmentPagerAdapter(FragmentManager fm) {
		// super(fm) still creates the parent's arrays of fragments before this array is filled.
		super(fm);			
		pagineList[0] = new PicAppuntamentoBeneficiario();
		pagineList[1] = new PicAppuntamentoStruttura();
		pagineList[2] = new PicPrestazione();
		pagineList[3] = new PicRiepilogo();		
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
