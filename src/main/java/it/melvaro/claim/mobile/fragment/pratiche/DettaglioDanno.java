/*
 * Shows one damage item of a claim, keeping or removing labels and fields according to the
 * fragment arguments, the claim type and the app category read from resources. With no arguments
 * it strips the invoice, visit and amount views, plus the deferred-payment views for FSI4ALL. For
 * a DIRETTA claim it shows the description and an optional note from the arguments. Otherwise it
 * fills the invoice, requested, liquidated and category-specific amounts, and uses the rejection
 * reason as the note. A note button switches between visualizzaNota and nascondiNota, which share
 * the notaShow flag and reuse the visita view for either the note or the description.
 */
package it.melvaro.claim.mobile.fragment.pratiche;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.melvaro.android.utils.MoneyFormat;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusDanno;
import it.melvaro.claim.mobile.enumeration.CitrusTipoPratica;

public class DettaglioDanno extends Fragment {
    /**
     * True while the visita view shows the note; only the two toggle methods change it, and only
     * after they find visita.
     */
    private boolean	    notaShow	= false;
    private String	    appCategory;

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.dettaglio_danno, container, false);

	CitrusApplication application = CitrusApplication.getApplication();
	// Must be loaded before initView, which compares it with FSI4ALL and ASSIDAI.
	appCategory = application.getResources().getString(R.string.APP_CATEGORY);

	initView(rootView);

	return rootView;
    }

    /**
     * Views are removed from the root cast to ViewGroup. A removed view is no longer found by
     * findViewById, which is why the toggle methods null-check every lookup.
     */
    private void initView(View container) {
	Bundle args = getArguments();
	// Without arguments there is no damage item, so only the static layout remains, minus the
	// invoice, visit, requested and liquidated views.
	if (args == null) {
	    View labelFattura = container.findViewById(R.id.fattura);
	    ((ViewGroup) container).removeView(labelFattura);
	    View labelVisita = container.findViewById(R.id.visita);
	    ((ViewGroup) container).removeView(labelVisita);
	    View labelLiq = container.findViewById(R.id.impLiquidatoLabel);
	    ((ViewGroup) container).removeView(labelLiq);
	    View labelRic = container.findViewById(R.id.impRichiestoLabel);
	    ((ViewGroup) container).removeView(labelRic);
	    View fieldRic = container.findViewById(R.id.richiestoField);
	    ((ViewGroup) container).removeView(fieldRic);
	    View fieldLiq = container.findViewById(R.id.liquidatoField);
	    ((ViewGroup) container).removeView(fieldLiq);
	    // For FSI4ALL the deferred amount and date views also go; other categories keep them as
	    // the layout defines them.
	    if ("FSI4ALL".equalsIgnoreCase(appCategory)) {
		View impDiffLabel = container.findViewById(R.id.impDiffLabel);
		((ViewGroup) container).removeView(impDiffLabel);
		View dataDiffLabel = container.findViewById(R.id.dataDiffLabel);
		((ViewGroup) container).removeView(dataDiffLabel);
		View impDiff = container.findViewById(R.id.impDiffField);
		((ViewGroup) container).removeView(impDiff);
		View datiDiffField = container.findViewById(R.id.dataDiffField);
		((ViewGroup) container).removeView(datiDiffField);
	    }
	}
	else {
	    final CitrusDanno danno = (CitrusDanno) args.getSerializable("citrus.danno.key");
	    // tipo is compared with the enum constant's name, so the caller must store the name
	    // string, for example DIRETTA, under this key.
	    String tipo = (String) args.getSerializable("citrus.danno.tipo.pratica.key");

	    // The description doubles as the text that both note toggles put back into visita when the
	    // note is hidden.
	    final String fattura = danno.getDescrizione();
	    // Se la pratica è una diretta elimino i campi relativi alla fattura
	    if (tipo != null && CitrusTipoPratica.DIRETTA.name().equals(tipo)) {
		View labelFattura = container.findViewById(R.id.fattura);
		((ViewGroup) container).removeView(labelFattura);
		TextView visita = (TextView) container.findViewById(R.id.visita);
		// The top margin is set to 26 pixels so that visita takes the place of the removed invoice
		// label; the cast requires visita to sit in a RelativeLayout.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) visita.getLayoutParams();
		p.setMargins(p.leftMargin, 26, p.rightMargin, p.bottomMargin);
		visita.setLayoutParams(p);
		visita.setText(danno.getDescrizione());
		View labelLiq = container.findViewById(R.id.impLiquidatoLabel);
		((ViewGroup) container).removeView(labelLiq);
		View labelRic = container.findViewById(R.id.impRichiestoLabel);
		((ViewGroup) container).removeView(labelRic);
		View fieldRic = container.findViewById(R.id.richiestoField);
		((ViewGroup) container).removeView(fieldRic);
		View fieldLiq = container.findViewById(R.id.liquidatoField);
		((ViewGroup) container).removeView(fieldLiq);

		// For DIRETTA claims the note comes from the arguments, not from the damage item. A null
		// note hides the button with INVISIBLE, which keeps its space.
		final String notaText = args.getString("NOTA_DANNO_KEY");
		if (notaText == null) {
		    container.findViewById(R.id.tasto_nota).setVisibility(View.INVISIBLE);
		}
		else {
		    TextView vediNota = (TextView) container.findViewById(R.id.tasto_nota);
		    vediNota.setVisibility(View.VISIBLE);
		    // The listener captures notaText and fattura, so each click alternates between showing
		    // the note and restoring the description.
		    vediNota.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (!notaShow) {
				visualizzaNota(notaText);
			    }
			    else {
				nascondiNota(fattura);
			    }
			}
		    });
		}
	    }
	    else {
		// This path is also taken when tipo is null. Whether the invoice line is shown depends on
		// the recipient name.
		String fatt = danno.getPercettore();
		String dataFatt = null;
		if (danno.getDataFattura() == null) {
		    dataFatt = null;
		}
		else {
		    // The invoice date is shown with its toString form, not through a date formatter.
		    dataFatt = danno.getDataFattura().toString();
		}
		String impRic = MoneyFormat.bigDecimalToString(danno.getImportoRichiesta());
		String impLiq = MoneyFormat.bigDecimalToString(danno.getImportoLiquidato());
		String impDiff = MoneyFormat.bigDecimalToString(danno.getImportoDifferito());
		String impFASI = null;
		// The deferred payment date defaults to an empty string, so its field shows blank text
		// when the date is missing.
		String dataPagDiff = "";

		if (danno.getDataPagamentoDifferito() != null) {
		    dataPagDiff = danno.getDataPagamentoDifferito().toString();
		}
		else {
		    dataPagDiff = "";
		}

		// impFASI is displayed below only if it is non-null, the claim is concluded and the
		// category is ASSIDAI.
		impFASI = MoneyFormat.bigDecimalToString(danno.getImpDannoCalc1());

		TextView labelFattura = (TextView) container.findViewById(R.id.fattura);
		// Without a recipient, the invoice label is removed and visita's top margin is raised to
		// 26, the same adjustment as in the DIRETTA branch.
		if (fatt == null) {
		    ((ViewGroup) container).removeView(labelFattura);
		}
		else {
		    labelFattura.setText(fatt + " " + dataFatt);
		}

		TextView labelVisita = (TextView) container.findViewById(R.id.visita);
		if (fatt == null) {
		    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) labelVisita.getLayoutParams();
		    p.setMargins(p.leftMargin, 26, p.rightMargin, p.bottomMargin);
		    labelVisita.setLayoutParams(p);
		}
		// Here visita always shows the description, whether or not the invoice line is present.
		labelVisita.setText(fattura);

		TextView labelRichiesto = (TextView) container.findViewById(R.id.richiestoField);
		labelRichiesto.setText(impRic);
		String statoPratica = args.getString("citrus.danno.stato.pratica.key");

		// The liquidated value appears only when the state equals CONCLUSA ignoring case; null or,
		// for example, SOSPESA removes only the value field, and its label stays.
		if (statoPratica == null || !statoPratica.equalsIgnoreCase("CONCLUSA")) {
		    View fieldLiq = container.findViewById(R.id.liquidatoField);
		    ((ViewGroup) container).removeView(fieldLiq);
		}
		else {
		    TextView labelLiquidato = (TextView) container.findViewById(R.id.liquidatoField);
		    labelLiquidato.setText(impLiq);
		    TextView labelFasi = (TextView) container.findViewById(R.id.FASIField);
		    TextView labelFasiLabel = (TextView) container.findViewById(R.id.impFASILabel);
		    // ASSIDAI is matched case-sensitively here, unlike the FSI4ALL checks. If the
		    // condition fails, the FASI views keep their layout visibility.
		    if (impFASI != null
			    && "ASSIDAI".equals(appCategory)) {
			labelFasi.setVisibility(View.VISIBLE);
			labelFasiLabel.setVisibility(View.VISIBLE);
			labelFasi.setText(impFASI);
		    }
		    // For FSI4ALL concluded claims, the deferred amount and payment date are filled in and
		    // all four deferred views are made visible.
		    if ("FSI4ALL".equalsIgnoreCase(appCategory)) {
			TextView labelImpDiff = (TextView) container.findViewById(R.id.impDiffField);

			TextView labelImpDiffLabel = (TextView) container.findViewById(R.id.impDiffLabel);
			labelImpDiff.setText(impDiff);
			TextView labelDataDiff = (TextView) container.findViewById(R.id.dataDiffField);
			TextView labelDataDiffLabel = (TextView) container.findViewById(R.id.dataDiffLabel);

			labelDataDiff.setText(dataPagDiff);
			labelImpDiff.setVisibility(View.VISIBLE);
			labelDataDiff.setVisibility(View.VISIBLE);
			labelImpDiffLabel.setVisibility(View.VISIBLE);
			labelDataDiffLabel.setVisibility(View.VISIBLE);
		    }
		}
		final String notaText = danno.getMotivoRifiuto();

		// The rejection reason serves as the note here; blank or whitespace-only text hides the
		// button just as null does.
		if (notaText == null || "".equalsIgnoreCase(notaText.trim())) {
		    container.findViewById(R.id.tasto_nota).setVisibility(View.INVISIBLE);
		}
		else {
		    TextView vediNota = (TextView) container.findViewById(R.id.tasto_nota);
		    vediNota.setVisibility(View.VISIBLE);
		    vediNota.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (!notaShow) {
				visualizzaNota(notaText);
			    }
			    else {
				nascondiNota(fattura);
			    }
			}
		    });
		}
	    }

	}
    }

    /**
     * Hides the invoice, requested and liquidated views with INVISIBLE, so the layout does not
     * shift, then writes the note into visita. The flag and the button label change only when
     * visita exists, so the toggle state stays consistent with what is shown.
     */
    private void visualizzaNota(String testo) {
	View labelFattura = getView().findViewById(R.id.fattura);
	if (labelFattura != null) {
	    labelFattura.setVisibility(View.INVISIBLE);
	}
	TextView labelVisita = (TextView) getView().findViewById(R.id.visita);
	View labelLiq = getView().findViewById(R.id.impLiquidatoLabel);
	if (labelLiq != null) {
	    labelLiq.setVisibility(View.INVISIBLE);
	}
	View labelRic = getView().findViewById(R.id.impRichiestoLabel);
	if (labelRic != null) {
	    labelRic.setVisibility(View.INVISIBLE);
	}
	View fieldRic = getView().findViewById(R.id.richiestoField);
	if (fieldRic != null) {
	    fieldRic.setVisibility(View.INVISIBLE);
	}
	View fieldLiq = getView().findViewById(R.id.liquidatoField);
	if (fieldLiq != null) {
	    fieldLiq.setVisibility(View.INVISIBLE);
	}

	if (labelVisita != null) {
	    labelVisita.setText(testo);
	    TextView etichetta = (TextView) getView().findViewById(R.id.tasto_nota);
	    // The button now carries the back label, so the next click calls nascondiNota.
	    etichetta.setText(R.string.nota_indietro_label);
	    notaShow = true;
	}
    }

    /**
     * Mirror of visualizzaNota: it makes the same views visible again and puts testo, the
     * description, back into visita. Views removed in initView are null here and are skipped, so
     * they stay gone.
     */
    private void nascondiNota(String testo) {
	View labelFattura = getView().findViewById(R.id.fattura);
	if (labelFattura != null) {
	    labelFattura.setVisibility(View.VISIBLE);
	}
	TextView labelVisita = (TextView) getView().findViewById(R.id.visita);
	View labelLiq = getView().findViewById(R.id.impLiquidatoLabel);
	if (labelLiq != null) {
	    labelLiq.setVisibility(View.VISIBLE);
	}
	View labelRic = getView().findViewById(R.id.impRichiestoLabel);
	if (labelRic != null) {
	    labelRic.setVisibility(View.VISIBLE);
	}
	View fieldRic = getView().findViewById(R.id.richiestoField);
	if (fieldRic != null) {
	    fieldRic.setVisibility(View.VISIBLE);
	}
	View fieldLiq = getView().findViewById(R.id.liquidatoField);
	if (fieldLiq != null) {
	    fieldLiq.setVisibility(View.VISIBLE);
	}
	if (labelVisita != null) {
	    labelVisita.setText(testo);
	    TextView etichetta = (TextView) getView().findViewById(R.id.tasto_nota);
	    etichetta.setText(R.string.nota_label);
	    notaShow = false;
	}

    }

}
