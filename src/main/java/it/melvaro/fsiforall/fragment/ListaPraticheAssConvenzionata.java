/*
 * Shows a list of cases split into three sections: it reads a map from the fragment arguments and
 * adds one preview fragment per case to each section's container. Keys APPUNTAMENTI and
 * AUTORIZZAZIONI both fill AnteprimaAppuntamento previews, in the appointments and open-cases
 * containers. PRECEDENTI fills AnteprimaPraticheChiuse previews in the closed-cases container.
 * Each list is sorted with PraticheComparator before its fragments are added. Section titles come
 * from the assistance strings after the shared lista_pratiche layout is inflated.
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
import it.melvaro.claim.mobile.fragment.pratiche.AnteprimaAppuntamento;
import it.melvaro.claim.mobile.fragment.pratiche.AnteprimaPraticheChiuse;
import it.melvaro.fsiforall.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ListaPraticheAssConvenzionata extends Fragment{
	private View rootView;
	private CitrusNominativo profilo;
	
	@SuppressWarnings("unchecked")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			 // The map travels as a Serializable under the list screen's key, so its generic type
			 // cannot be verified at runtime; the cast is unchecked, which is why the method
			 // suppresses that warning.
			 HashMap<String, List<CitrusPratica>> mappaPratiche = (HashMap<String, List<CitrusPratica>>)args.getSerializable("it.melvaro.claim.mobile.activity.pratiche.ListaPratiche");
			 if (mappaPratiche != null) {
				// The previews go through the activity's fragment manager rather than a child
				// manager, targeting containers by id such as R.id.appuntamentiList.
				FragmentManager frManager = getActivity().getSupportFragmentManager();
				creaFragmentAppuntamenti(mappaPratiche.get("APPUNTAMENTI"), frManager);
				creaFragmentRimborsi(mappaPratiche.get("AUTORIZZAZIONI"), frManager);
				creaFragmentPraticheChiuse(mappaPratiche.get("PRECEDENTI"), frManager);
			 }
		}
		rootView = inflater.inflate(R.layout.lista_pratiche, container, false);
		((TextView)rootView.findViewById(R.id.appuntamentiTitle)).setText(getResources().getString(R.string.appuntamentiTitle_assistenza));
		((TextView)rootView.findViewById(R.id.rimborsiTitle)).setText(getResources().getString(R.string.autorizzazioniTitle_assistenza));
		((TextView)rootView.findViewById(R.id.praticheChiuseTitle)).setText(getResources().getString(R.string.precedentiiTitle_assistenza));
		return rootView;
	}
	
	private void creaFragmentAppuntamenti(List<CitrusPratica> appuntamentoList, FragmentManager frManager)
	{
		// Sorting happens in place on the list taken from the map, so the caller's list is
		// reordered too.
		Collections.sort(appuntamentoList, new PraticheComparator());
		
		for(CitrusPratica tmp : appuntamentoList)
		{
			// Each case gets its own transaction and commit, so one untagged preview fragment is
			// added per element, in sorted order.
			FragmentTransaction frTransaction = frManager.beginTransaction();
			AnteprimaAppuntamento appuntamento = new AnteprimaAppuntamento();
			Bundle args = new Bundle();
			args.putSerializable("citrus.appuntamento.key", tmp);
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
			AnteprimaAppuntamento appuntamento = new AnteprimaAppuntamento();
			Bundle args = new Bundle();
			args.putSerializable("citrus.appuntamento.key", tmp);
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
			AnteprimaPraticheChiuse appuntamento = new AnteprimaPraticheChiuse();
			Bundle args = new Bundle();
			args.putSerializable("citrus.praticheChiuse.key", tmp);
			appuntamento.setArguments(args);
			frTransaction.add(R.id.praticheChiuseList, appuntamento, null);
			frTransaction.commit();
		}
	}
}
