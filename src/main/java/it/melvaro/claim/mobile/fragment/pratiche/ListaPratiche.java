/*
 * Builds the claims list screen from a map in the arguments that holds claim lists keyed DIRETTA,
 * INDIRETTA and CONCLUSA. Each claim becomes its own preview fragment (AnteprimaAppuntamento,
 * AnteprimaRimborsi or AnteprimaPraticheChiuse), added in a separate transaction to the
 * appointments, open-claims or closed-claims container. The first two lists are sorted with
 * PraticheComparator unless the app category is ASSIDAI; closed claims keep the map's order. The
 * transactions are committed before the layout holding their containers is inflated and returned,
 * and commit only schedules them.
 */
package it.melvaro.claim.mobile.fragment.pratiche;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.melvaro.android.utils.comparator.PraticheComparator;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPratica;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ListaPratiche extends Fragment {
    private CitrusNominativo	 profilo;
    private View		 rootView;
    /**
     * Read before the lists are built, because it decides whether they are sorted.
     */
    private String	   appCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	Bundle args = getArguments();

	CitrusApplication application = CitrusApplication.getApplication();
	appCategory = application.getResources().getString(R.string.APP_CATEGORY);
	
	if (args != null) {
	    // The map is read from this key; if the arguments or the map are missing, no previews are
	    // built, but the layout is still inflated.
	    @SuppressWarnings("unchecked")    HashMap<String, List<CitrusPratica>> mappaPratiche =
		(HashMap<String, List<CitrusPratica>>) args.getSerializable("it.melvaro.claim.mobile.activity.pratiche.ListaPratiche");

	    if (mappaPratiche != null) {
		FragmentManager frManager = getActivity().getSupportFragmentManager();

		// Each key must map to a list, since each builder iterates its list directly.
		creaFragmentAppuntamenti(mappaPratiche.get("DIRETTA"), frManager);
		creaFragmentRimborsi(mappaPratiche.get("INDIRETTA"), frManager);
		creaFragmentPraticheChiuse(mappaPratiche.get("CONCLUSA"), frManager);
	    }
	}

	rootView = inflater.inflate(R.layout.lista_pratiche, container, false);

	return rootView;
    }

    private void creaFragmentAppuntamenti(List<CitrusPratica> appuntamentoList, FragmentManager frManager) {
	if (!"ASSIDAI".equalsIgnoreCase(appCategory)) {
	    // Sorts the list taken from the arguments in place, in the order PraticheComparator
	    // defines.
	    Collections.sort(appuntamentoList, new PraticheComparator());
	}
	for (CitrusPratica tmp : appuntamentoList) {
	    // One untagged transaction per claim, committed in list order, so the previews are
	    // appended to the container in that order.
	    FragmentTransaction frTransaction = frManager.beginTransaction();
	    AnteprimaAppuntamento appuntamento = new AnteprimaAppuntamento();

	    Bundle args = new Bundle();
	    args.putSerializable("citrus.appuntamento.key", tmp);
	    appuntamento.setArguments(args);
	    frTransaction.add(R.id.appuntamentiList, appuntamento, null);
	    frTransaction.commit();
	}
    }

    private void creaFragmentRimborsi(List<CitrusPratica> rimborsiList, FragmentManager frManager) {
	if (!"ASSIDAI".equalsIgnoreCase(appCategory)) {
	    Collections.sort(rimborsiList, new PraticheComparator());
	}
	for (CitrusPratica tmp : rimborsiList) {
	    FragmentTransaction frTransaction = frManager.beginTransaction();
	    AnteprimaRimborsi appuntamento = new AnteprimaRimborsi();

	    Bundle args = new Bundle();
	    // Previews receive the claim under citrus.rimborso.key, the same key DettaglioRimborsi
	    // reads.
	    args.putSerializable("citrus.rimborso.key", tmp);
	    appuntamento.setArguments(args);
	    frTransaction.add(R.id.praticheAperteList, appuntamento, null);
	    frTransaction.commit();
	}
    }

    private void creaFragmentPraticheChiuse(List<CitrusPratica> praticheChiuseList, FragmentManager frManager) {
	for (CitrusPratica tmp : praticheChiuseList) {
	    FragmentTransaction frTransaction = frManager.beginTransaction();
	    AnteprimaPraticheChiuse appuntamento = new AnteprimaPraticheChiuse();

	    Bundle args = new Bundle();
	    // Closed-claim previews receive the claim under citrus.praticheChiuse.key and are added
	    // unsorted.
	    args.putSerializable("citrus.praticheChiuse.key", tmp);
	    appuntamento.setArguments(args);
	    frTransaction.add(R.id.praticheChiuseList, appuntamento, null);
	    frTransaction.commit();
	}
    }

}
