/*
 * Shows the detail of one reimbursement claim read from the arguments: number, request date, state
 * image and header, requested and liquidated amounts, rejection reason or payment date, and the
 * beneficiary's name. The claim's damage items go to a ViewPager through
 * DannoPraticheChiusePagerAdapter, with a DannoOnPageListener attached using the same fragment
 * manager. A row of GenericPicDot fragments, one per item, is added as a page indicator, with the
 * first marked selected. The app category is loaded from resources before initView, which hides
 * the request date for ASSIDAI indirect claims.
 */
package it.melvaro.claim.mobile.fragment.pratiche;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.android.utils.MoneyFormat;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.adapter.DannoPraticheChiusePagerAdapter;
import it.melvaro.claim.mobile.bean.CitrusDanno;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.enumeration.CitrusElementoStatoPratica;
import it.melvaro.claim.mobile.fragment.common.GenericPicDot;
import it.melvaro.claim.mobile.listener.DannoOnPageListener;

import java.util.List;

public class DettaglioRimborsi extends Fragment {

    /**
     * Claim read from the arguments in initView; if it is null the inflated layout is left
     * untouched.
     */
    private CitrusPratica element;
    private String	  appCategory;
    /**
     * initView's first check reads rootView while the rest reads its container parameter; both
     * refer to the same inflated view.
     */
    private View	  rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	rootView = inflater.inflate(R.layout.dettaglio_rimborso, container, false);

	CitrusApplication application = CitrusApplication.getApplication();
	appCategory = application.getResources().getString(R.string.APP_CATEGORY);

	initView(rootView);

	return rootView;
    }

    private void initView(View container) {

	Bundle args = getArguments();
	// getArguments is used directly, so the fragment must be created with arguments holding the
	// claim under citrus.rimborso.key.
	element = (CitrusPratica) args.getSerializable("citrus.rimborso.key");

	if (element != null) {

	    // For ASSIDAI indirect claims, the request-date label and value become GONE and release
	    // their space; the value is still filled in below.
	    if ("ASSIDAI".equals(appCategory)
		    && element.getTipoPratica().equalsIgnoreCase("INDIRETTA")) {
		((TextView) rootView
			.findViewById(R.id.dettaglio_rimborso_data_richiesta_label))
			.setVisibility(View.GONE);
		((TextView) rootView
			.findViewById(R.id.dettaglio_rimborso_data_richiestaField))
			.setVisibility(View.GONE);
	    }

	    TextView fieldNumPratica = (TextView) container.findViewById(R.id.dettaglio_rimborso_numPraticaField);
	    fieldNumPratica.setText(element.getNumeroPratica());
	    String dataRichiesta = DateFormatUtils.formatData(element.getDataRichiesta(), "dd/MM/yyyy", true);
	    TextView fieldDataRichiesta = (TextView) container.findViewById(R.id.dettaglio_rimborso_data_richiestaField);
	    // The date is formatted as dd/MM/yyyy, and a null result is shown as an empty string.
	    fieldDataRichiesta.setText(dataRichiesta != null ? dataRichiesta : "");

	    CitrusElementoStatoPratica stp = element.getStatoPratica();

	    if (stp != null) {
		// The state supplies three resources: the header background of the number field, the state
		// image, and the label. The label's string is looked up by using the state name as a
		// resource name, so name CONCLUSA resolves the string named CONCLUSA in the app package.
		fieldNumPratica.setBackgroundResource(stp.getTestataDettaglio());
		Resources res = ((ViewGroup) container).getResources();

		Drawable sem = res.getDrawable(stp.getSemaforo());

		ImageView imgStato = (ImageView) container.findViewById(R.id.dettaglio_rimborso_stato_image);
		imgStato.setImageDrawable(sem);
		TextView labelStato = (TextView) container.findViewById(R.id.dettaglio_rimborso_statoField);
		labelStato.setText(getResources().getIdentifier(stp.getNome(), "string", getActivity().getPackageName()));

		TextView fieldImportoLiquidato = (TextView) container.findViewById(R.id.dettaglio_rimborso_imp_liquidatoField);
		// The liquidated amount is shown only for state name CONCLUSA, matched case-sensitively;
		// every other state shows a dash.
		if (stp.getNome().equals("CONCLUSA")) {
		    String importoLiquidato = MoneyFormat.bigDecimalToString(element.getImportoLiquidato());
		    fieldImportoLiquidato.setText(importoLiquidato != null ? importoLiquidato : "");
		}
		else {
		    fieldImportoLiquidato.setText("-");
		}

		TextView fieldImportoRichiesto = (TextView) container.findViewById(R.id.dettaglio_rimborso_imp_richiestoField);
		String importoRichiesto = MoneyFormat.bigDecimalToString(element.getImportoRichiesto());
		fieldImportoRichiesto.setText(importoRichiesto != null ? importoRichiesto : "");

		// RESPINTA and SOSPESA show the rejection reason, with the code SA (in any case) replaced
		// by the motivazione_SA string.
		if (stp.getNome().equals("RESPINTA") || stp.getNome().equals("SOSPESA")) {
		    TextView fieldMotivazione = (TextView) container.findViewById(R.id.dettaglio_rimborso_motivazione_scroll_text);
		    if ("SA".equalsIgnoreCase(element.getMotivoRifiuto())) {
			fieldMotivazione.setText(getResources().getString(R.string.motivazione_SA));
		    }
		    else {
			fieldMotivazione.setText(element.getMotivoRifiuto());
		    }
		}
		else if (stp.getNome().equals("CONCLUSA")
			&& element.getTipoPratica().equals("INDIRETTA")) {
		    // Concluded INDIRETTA claims swap the reason area, now GONE, for the payment-date
		    // block, now VISIBLE.
		    container.findViewById(R.id.dettaglio_rimborso_motivazione_layout).setVisibility(View.GONE);
		    String dataRichiestaPagamento = DateFormatUtils.formatData(element.getDataPagamento(), "dd/MM/yyyy", true);
		    TextView dataPagamento = (TextView) container.findViewById(R.id.dettaglio_rimborso_data_pagamento_field);
		    dataPagamento.setText(dataRichiestaPagamento);
		    container.findViewById(R.id.dettaglio_data_pagamento_layout).setVisibility(View.VISIBLE);
		}
		else {
		    // Other states hide the reason with INVISIBLE, keeping its space, and remove the
		    // payment-date block with GONE. A claim without a state runs none of these branches.
		    container.findViewById(R.id.dettaglio_rimborso_motivazione_layout).setVisibility(View.INVISIBLE);
		    container.findViewById(R.id.dettaglio_data_pagamento_layout).setVisibility(View.GONE);
		}
	    }

	    TextView prestazioniLabel = (TextView) container.findViewById(R.id.prestazioni_title);
	    // Surname and name are appended to the title's current text. Each onCreateView inflates a
	    // fresh layout, so they are appended once per view.
	    prestazioniLabel.setText(prestazioniLabel.getText() + " "
		    + element.getCognomeBeneficiario() + " " + element.getNomeBeneficiario());

	    // Lista prestazioni
	    ViewPager mDannoPager = (ViewPager) container.findViewById(R.id.pager_danno);
	    // A claim without a state passes a null state name to the pager.
	    popolaDanni(mDannoPager, stp != null ? stp.getNome() : null, element.getListaDanni());

	    // The indicator receives the same list as the pager, giving one dot per damage item.
	    creaPageBar(container, element.getListaDanni());

	}
    }

    /**
     * Uses the activity's fragment manager, not a child manager, for both the adapter and the page
     * listener.
     */
    private void popolaDanni(ViewPager pager, String statoPratica, List<CitrusDanno> lista) {
	FragmentManager frManager = getActivity().getSupportFragmentManager();
	// ViewPager
	ViewPager mViewPager = pager;
	mViewPager.setAdapter(new DannoPraticheChiusePagerAdapter(frManager, lista, statoPratica));
	mViewPager.setOnPageChangeListener(new DannoOnPageListener(frManager));

    }

    // Popola la pagebar con un indicatore per ogni danno
    private void creaPageBar(View rootContainer, List<CitrusDanno> lista) {
	// Svuoto il Layout dai vecchi fragment
	LinearLayout root = (LinearLayout) rootContainer.findViewById(R.id.layoutPageIndicatorDanno);
	// Removes any views already in the indicator container before new dots are added.
	root.removeAllViews();

	FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

	// Se esiste almeno un danno popolo il fragment con i badge
	if (!lista.isEmpty()) {
	    // All dots are added in one transaction and tagged dot plus their index, for example dot0
	    // for the first item.
	    final FragmentTransaction fTransaction = fragmentManager.beginTransaction();
	    Bundle args = new Bundle();
	    args.putBoolean("selected", true);

	    for (int i = 0; i < lista.size(); i++) {
		GenericPicDot button = new GenericPicDot();
		fTransaction.add(R.id.layoutPageIndicatorDanno, button, "dot" + i);
		// Only the first dot gets the selected bundle, matching the ViewPager's initial page 0.
		if (i == 0) {
		    button.setArguments(args);
		}
	    }

	    // commit schedules the transaction, so the dots are attached later on the main thread
	    // rather than immediately.
	    fTransaction.commit();
	}
    }

}
