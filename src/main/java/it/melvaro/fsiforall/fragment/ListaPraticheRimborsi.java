/*
 * Uses the same three-section layout as the assisted-care list, but for reimbursement claims: the
 * argument map's INVIATE, LIQUIDATE and RESPINTE_SOSPESE lists fill the appointments, open and
 * closed containers respectively. Every section uses AnteprimaRimborsi previews under the key
 * citrus.rimborso.key, each list is sorted by PraticheComparator first, and the titles come from
 * the reimbursement strings.
 */
package it.melvaro.fsiforall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.android.utils.comparator.PraticheComparator;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.fragment.pratiche.AnteprimaRimborsi;
import it.melvaro.fsiforall.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ListaPraticheRimborsi extends Fragment{
	private View rootView;
	private CitrusNominativo profilo;
	
	@SuppressWarnings("unchecked")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			 // This is the same argument key as the other list screen; the unchecked cast assumes
			 // each map value is a list of CitrusPratica.
			 HashMap<String, List<CitrusPratica>> mappaPratiche = (HashMap<String, List<CitrusPratica>>)args.getSerializable("it.melvaro.claim.mobile.activity.pratiche.ListaPratiche");
			 if (mappaPratiche != null) {
				FragmentManager frManager = getActivity().getSupportFragmentManager();
				// The method names follow the shared layout's containers, not the data: sent
				// claims go to the appointments container, settled ones to the open-cases
				// container, and rejected or suspended ones to the closed-cases container.
				creaFragmentAppuntamenti(mappaPratiche.get("INVIATE"), frManager);
				creaFragmentRimborsi(mappaPratiche.get("LIQUIDATE"), frManager);
				creaFragmentPraticheChiuse(mappaPratiche.get("RESPINTE_SOSPESE"), frManager);
			 }
		}
		rootView = inflater.inflate(R.layout.lista_pratiche, container, false);
		((TextView)rootView.findViewById(R.id.appuntamentiTitle)).setText(getResources().getString(R.string.inviateTitle_rimborsi));
		((TextView)rootView.findViewById(R.id.rimborsiTitle)).setText(getResources().getString(R.string.liquidateTitle_rimborsi));
		((TextView)rootView.findViewById(R.id.praticheChiuseTitle)).setText(getResources().getString(R.string.respinteTitle_rimborsi));
		return rootView;
	}
	
	private void creaFragmentAppuntamenti(List<CitrusPratica> appuntamentoList, FragmentManager frManager)
	{
		// The list is sorted in place before adding, so previews appear in comparator order and
		// the map's list is reordered as well.
		Collections.sort(appuntamentoList, new PraticheComparator());
		
		for(CitrusPratica tmp : appuntamentoList)
		{
			// Each claim gets its own transaction; with n claims across the three lists, n
			// AnteprimaRimborsi fragments are added, none of them tagged.
			FragmentTransaction frTransaction = frManager.beginTransaction();
			AnteprimaRimborsi appuntamento = new AnteprimaRimborsi();
			Bundle args = new Bundle();
			args.putSerializable("citrus.rimborso.key", tmp);
			appuntamento.setArguments(args);
			frTransaction.add(R.id.appuntamentiList, appuntamento, null);
			frTransaction.commit();
		}
	}
	private void creaFragmentRimborsi(List<CitrusPratica> rimborsiList, FragmentManager frManager)
	{
		Collections.sort(rimborsiList, new PraticheComparator());
		
		for(CitrusPratica tmp : rimborsiList)
		{
			FragmentTransaction frTransaction = frManager.beginTransaction();
			AnteprimaRimborsi appuntamento = new AnteprimaRimborsi();
			Bundle args = new Bundle();
			args.putSerializable("citrus.rimborso.key", tmp);
			appuntamento.setArguments(args);
			frTransaction.add(R.id.praticheAperteList, appuntamento, null);
			frTransaction.commit();
		}
	}
	private void creaFragmentPraticheChiuse(List<CitrusPratica> praticheChiuseList, FragmentManager frManager)
	{
		Collections.sort(praticheChiuseList, new PraticheComparator());
		
		for(CitrusPratica tmp : praticheChiuseList)
		{
			FragmentTransaction frTransaction = frManager.beginTransaction();
			AnteprimaRimborsi appuntamento = new AnteprimaRimborsi();
			Bundle args = new Bundle();
			// Closed claims use the same key and preview class as the other two sections, unlike
			// the assisted-care list's separate closed-case preview.
			args.putSerializable("citrus.rimborso.key", tmp);
			appuntamento.setArguments(args);
			frTransaction.add(R.id.praticheChiuseList, appuntamento, null);
			frTransaction.commit();
		}
	}
}
