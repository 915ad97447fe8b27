/*
 * Shows one insurance policy taken from the fragment arguments: its number, its option or options,
 * and its start and expiry dates. Which option row appears depends on whether the policy carries a
 * list of options. ProfiloFragment.caricaPolizze adds one of these per policy, under the tag
 * "polizza" plus its index.
 */
package it.melvaro.claim.mobile.fragment.profilo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPolizza;

/**
 * Classe per la gestione dei dati di una polizza.
 * */
public class DettaglioPolizza extends Fragment{

    private CitrusPolizza element;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.dettaglio_polizza, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Inizializza la view corrente caricando i dati di una polizza
     * */
    private void initView(View container) {
        // Read again on every view creation, so a recreated fragment reloads the policy from its
        // arguments.
        element = (CitrusPolizza) getArguments().getSerializable("citrus.polizza.key");
        if (element != null) {
            LinearLayout opzioneLayout = (LinearLayout) container.findViewById(R.id.opzioneLayout);
            LinearLayout opzioniLayout = (LinearLayout) container.findViewById(R.id.opzioniLayout);
            TextView codNumPolizza = (TextView) container.findViewById(R.id.textCodNumPolizza);
            codNumPolizza.setText(element.getCodNumPolizza());
            TextView opzione = (TextView) container.findViewById(R.id.textOpzione);
            opzione.setText(element.getDenOpzione());
            TextView opzioni  = (TextView) container.findViewById(R.id.textOpzioni);
            // A null list shows only the single-option row; any non-null list, even an empty one,
            // shows only the list row, and an empty list leaves its text blank.
            if(element.getOpzioni() == null) {
                opzioniLayout.setVisibility(View.GONE);
            }else {
                opzioneLayout.setVisibility(View.GONE);
                String opzStr = "";
                for(String opz :element.getOpzioni()){
                    // Each option is followed by two spaces, e.g. ["A", "B"] gives "A  B  ".
                    opzStr += opz +"  ";
                }
                opzioni.setText(opzStr);
            }
            TextView dataDecorrenza = (TextView) container.findViewById(R.id.textDataDecorrenza);
            // Both dates use the same day/month/year pattern.
            dataDecorrenza.setText(DateFormatUtils.formatData(element.getDataDecorrenzaContratto(), "dd/MM/yyyy", false));
            TextView dataScadenza = (TextView) container.findViewById(R.id.textDataScadenza);
            dataScadenza.setText(DateFormatUtils.formatData(element.getDataScadenzaContratto(), "dd/MM/yyyy", false));
        }
    }

}
