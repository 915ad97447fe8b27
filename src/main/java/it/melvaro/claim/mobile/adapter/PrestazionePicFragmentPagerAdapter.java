/*
 * Feeds a pager three fixed pages in order: prestazione selection, structure filter and structure
 * list, with no page titles.
 */
package it.melvaro.claim.mobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.melvaro.claim.mobile.fragment.picPrestazione.PicFiltroStrutture;
import it.melvaro.claim.mobile.fragment.picPrestazione.PicListaStrutture;
import it.melvaro.claim.mobile.fragment.picPrestazione.PicSelectPrestazione;

public class PrestazionePicFragmentPagerAdapter extends FragmentPagerAdapter{

	/**
	 * Fragments are built once with the adapter and handed back on each getItem call; getItem
	 * indexes the array directly, so positions outside 0 to 2 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private Fragment[] pagineList = {new PicSelectPrestazione(), new PicFiltroStrutture(), new PicListaStrutture()};
	
	public PrestazionePicFragmentPagerAdapter(FragmentManager fm){
		super(fm);
	}
	
	@Override
	public Fragment getItem(int i) {
		return pagineList[i];
	}

	@Override
	public int getCount() {
		return pagineList.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position){ 
		// No title is given for any page.
		return null; 
	} 

}
