/*
 * Builds one DettaglioDanno fragment per entry of a damage list for a pager. Each fragment gets
 * its list entry and a status string shared by all pages through its argument bundle, and the page
 * count is fixed when the adapter is created.
 */
package it.melvaro.claim.mobile.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.melvaro.claim.mobile.bean.CitrusDanno;
import it.melvaro.claim.mobile.fragment.pratiche.DettaglioDanno;

import java.util.List;

public class DannoPraticheChiusePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Taken once from the list size in the constructor, so entries added to the list afterwards do
	 * not add pages.
	 */
	private int pagine;
	private List<CitrusDanno> danniList;
	private String statoPratica;

	public DannoPraticheChiusePagerAdapter(FragmentManager fm, List<CitrusDanno>lista,String descStatoPratica) {
		super(fm);
		this.pagine = lista.size();
		this.danniList = lista;
		this.statoPratica = descStatoPratica;
	}
	
	@Override
	public Fragment getItem(int position) {
		
		DettaglioDanno danno = new DettaglioDanno();
		Bundle args = new Bundle();
		// The pager asks only for positions below getCount, so position indexes danniList as it
		// was sized at construction.
		args.putSerializable("citrus.danno.key", danniList.get(position));
		// Every page receives the same status string under this key.
		args.putSerializable("citrus.danno.stato.pratica.key", statoPratica);
		danno.setArguments(args);
		
		return danno;
	}

	@Override
	public int getCount() {
		return pagine;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

}
