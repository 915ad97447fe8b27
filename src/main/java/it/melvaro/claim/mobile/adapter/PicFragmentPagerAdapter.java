/*
 * Supplies the pages of a multi-step wizard to a pager. It uses a five-page sequence, or, when
 * isRicovero is true, a four-page sequence that leaves out PicPrestazione. Both arrays are filled
 * in the constructor, so getItem returns the same fragment instance each time a position is
 * requested.
 */
package it.melvaro.claim.mobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.melvaro.claim.mobile.fragment.pic.PicAppuntamentoBeneficiario;
import it.melvaro.claim.mobile.fragment.pic.PicAppuntamentoStruttura;
import it.melvaro.claim.mobile.fragment.pic.PicPrescrizione;
import it.melvaro.claim.mobile.fragment.pic.PicPrestazione;
import it.melvaro.claim.mobile.fragment.pic.PicRiepilogo;

public class PicFragmentPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * Read by getItem and getCount. Only the two-argument constructor sets it, after this(fm) has
	 * built both arrays, so each instance keeps one sequence.
	 */
	private boolean isRicovero = false;
	private Fragment[] pagineList;
	private Fragment[] pagineListRicovero;
	
	public PicFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		
		pagineList = new Fragment[5];
		pagineList[0] = new PicPrescrizione();
		pagineList[1] = new PicAppuntamentoBeneficiario();
		pagineList[2] = new PicAppuntamentoStruttura();
		pagineList[3] = new PicPrestazione();
		pagineList[4] = new PicRiepilogo();
		
		// Per il ricovero la pagina della prestazione non c'è
		pagineListRicovero = new Fragment[4];
		pagineListRicovero[0] = new PicPrescrizione();
		pagineListRicovero[1] = new PicAppuntamentoBeneficiario();
		pagineListRicovero[2] = new PicAppuntamentoStruttura();
		pagineListRicovero[3] = new PicRiepilogo();
		
	}
	
	public PicFragmentPagerAdapter(FragmentManager fm, boolean isRicovero) {
		this(fm);
		this.isRicovero = isRicovero;
	}

	@Override
	public Fragment getItem(int position) {
		// Indexes the chosen array directly; positions stay in range because getCount reports that
		// same array's length.
		return isRicovero ? pagineListRicovero[position] : pagineList[position];
	}

	@Override
	public int getCount() {
		return isRicovero ? pagineListRicovero.length : pagineList.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
}
