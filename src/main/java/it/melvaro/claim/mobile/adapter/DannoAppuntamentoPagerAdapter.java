package it.melvaro.claim.mobile.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.melvaro.claim.mobile.bean.CitrusDanno;
import it.melvaro.claim.mobile.fragment.pratiche.DettaglioDanno;

import java.util.List;

/**
 * Pager of an appointment with one DettaglioDanno page per damage entry; each page also gets the
 * claim type and the claim's note, which a direct claim shows behind its note button.
 */
public class DannoAppuntamentoPagerAdapter extends FragmentPagerAdapter {
	private List<CitrusDanno> danniList;
	private String tipoPratica;
	private String nota;

	public DannoAppuntamentoPagerAdapter(FragmentManager fm, List<CitrusDanno> lista, String tipoPratica, String nota) {
		super(fm);
		this.danniList = lista;
		this.tipoPratica = tipoPratica;
		this.nota = nota;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only for pages the FragmentManager does not hold yet; the arguments are what a
		// page keeps across recreation.
		DettaglioDanno danno = new DettaglioDanno();
		Bundle args = new Bundle();
		// Keys must stay the ones DettaglioDanno reads.
		args.putSerializable("citrus.danno.key", danniList.get(position));
		args.putSerializable("citrus.danno.tipo.pratica.key", tipoPratica);
		args.putString("NOTA_DANNO_KEY", nota);
		danno.setArguments(args);
		return danno;
	}

	@Override
	public int getCount() {
		// The list is kept, not copied; changing it needs notifyDataSetChanged.
		return danniList.size();
	}
}
