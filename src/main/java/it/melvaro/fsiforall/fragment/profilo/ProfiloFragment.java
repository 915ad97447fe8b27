/*
 * Shows a user's profile: personal data, contact details, a contacts list, family members and the
 * gestione text with the cassa start and end dates, all read from the one CitrusNominativo held in
 * element. onCreate takes that profile from saved state, then from the arguments, then from the
 * "PROFILO_CACHE" cache entry. onCreateView inflates the layout and wires the two edit buttons,
 * and onActivityCreated then fills the views, which needs both rootView and element. Edits happen
 * in separate activities started for a result, and onActivityResult copies the returned data back
 * into element and the affected views.
 */
package it.melvaro.fsiforall.fragment.profilo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.activity.profilo.ModificaAnagraficaActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaContattiActivity;
import it.melvaro.claim.mobile.bean.CitrusFamiliare;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.fragment.profilo.AnteprimaRecapito;
import it.melvaro.claim.mobile.fragment.profilo.ElementoFamiliare;
import it.melvaro.claim.mobile.fragment.profilo.Profilo;
import it.melvaro.fsiforall.R;

public class ProfiloFragment extends Profilo {

    /**
     * Profile being shown and edited, saved under "datiProfilo". It is null when saved state,
     * arguments and cache all supply nothing, and then onActivityCreated fills no views.
     */
    private CitrusNominativo element;
    /**
     * Inflated layout, kept so the carica methods and onActivityResult can find views after
     * onCreateView has returned.
     */
    private View rootView;

    public ProfiloFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments, so a recreated fragment keeps changes made
        // since launch, such as an IBAN updated through onActivityResult.
        if( savedInstanceState != null ) {
            // Ripristino dei dati salvati in onSaveInstanceState
            element = (CitrusNominativo) savedInstanceState.getSerializable("datiProfilo");
        }
        else {
            Bundle args = getArguments();
            // Dati passati come argomento, altrimenti quelli in cache
            if ( args != null ) {
                element = (CitrusNominativo) args.getSerializable("element");
                // An arguments bundle with no "element" entry falls back to the cache, just as a
                // missing bundle does.
                if( element == null ) {
                    element = (CitrusNominativo) it.melvaro.android.utils.CacheMap.getInstance(getActivity()).getElement("PROFILO_CACHE");
                }
            }
            else {
                element = (CitrusNominativo) it.melvaro.android.utils.CacheMap.getInstance(getActivity()).getElement("PROFILO_CACHE");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.activity_profilo_no_polizze, container, false);

        Button editAnagrafica = (Button) rootView.findViewById(R.id.editAnagrafica);
        editAnagrafica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyAnagrafica(v);
            }
        });

        ImageView editContatti = (ImageView) rootView.findViewById(R.id.editContatti);
        editContatti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyContatti(v);
            }
        });

        return rootView;
    }

    /**
     * Each field is set only when its value is present, so a missing value leaves the layout's own
     * text in place. Dates are shown as day/month/year.
     */
    private void caricaGestione(CitrusNominativo citrusNominativo) {

        TextView textViewGestione = (TextView) rootView.findViewById(R.id.textGestione);
        TextView textViewDtDecorrenza = (TextView) rootView.findViewById(R.id.textDtDecorrenza);
        TextView textViewDtScadenza = (TextView) rootView.findViewById(R.id.textDtScadenza);

        if (element.getGestione() !=null) {
            textViewGestione.setText(element.getGestione());
        }
        if (element.getDataDecorrenzaCassa() !=null) {
            textViewDtDecorrenza.setText(DateFormatUtils.formatData(element.getDataDecorrenzaCassa(),"dd/MM/yyyy",false));
        }

        if (element.getDataScadenzaCassa() !=null) {
            textViewDtScadenza.setText(DateFormatUtils.formatData(element.getDataScadenzaCassa(),"dd/MM/yyyy",false));
        }
    }

    /**
     * Sends the whole profile, keyed by the class's toString(), together with this fragment's tag
     * as "caller". The result returns through onActivityResult, which matches it by request code.
     */
    public void modifyAnagrafica(View view) {
        Intent intent = new Intent(getActivity(), ModificaAnagraficaActivity.class);
        intent.putExtra(CitrusNominativo.class.toString(), element);
        intent.putExtra("caller", getTag());
        startActivityForResult(intent, CitrusConstants.MODIFY_IBAN_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Uses the same extras as modifyAnagrafica. Its request code tells onActivityResult to replace
     * element with the returned copy and refresh only phone, mobile and email.
     */
    public void modifyContatti(View view) {
        Intent intent = new Intent(getActivity(), ModificaContattiActivity.class);
        intent.putExtra(CitrusNominativo.class.toString(), element);
        intent.putExtra("caller", getTag());
        startActivityForResult(intent, CitrusConstants.MODIFY_CONTATTI_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Does nothing for null. The edit button shows only for users with the
     * "nominativo-modify-iban" role; INVISIBLE keeps the button's space in the layout, unlike
     * GONE.
     */
    public void caricaAnagrafica(CitrusNominativo citrusNominativo) {

        if( citrusNominativo != null ) {

            TextView textViewCognome = (TextView) rootView.findViewById(R.id.textCognome);
            TextView textViewNome = (TextView) rootView.findViewById(R.id.textNome);
            TextView textDataNascita = (TextView) rootView.findViewById(R.id.textDataNascita);
            TextView textViewSesso = (TextView) rootView.findViewById(R.id.textSesso);
            TextView textViewCodiceFiscale = (TextView) rootView.findViewById(R.id.textCodiceFiscale);
            TextView textViewIban = (TextView) rootView.findViewById(R.id.textIban);
            TextView textViewTelefono = (TextView) rootView.findViewById(R.id.textTelefono);
            TextView textViewCellulare = (TextView) rootView.findViewById(R.id.textCellulare);
            TextView textViewEmail = (TextView) rootView.findViewById(R.id.textEmail);
            Button button = (Button) rootView.findViewById(R.id.editAnagrafica);

            textViewCognome.setText(citrusNominativo.getDenCognome());
            textViewNome.setText(citrusNominativo.getDenNome());
            textDataNascita.setText(DateFormatUtils.formatData(citrusNominativo.getDataNascita(),"dd/MM/yyyy",false));
            textViewSesso.setText(citrusNominativo.getTipoSesso());
            textViewCodiceFiscale.setText(citrusNominativo.getCodFiscale());
            textViewIban.setText(citrusNominativo.getIban());
            textViewTelefono.setText(citrusNominativo.getDenTelefono());
            textViewCellulare.setText(citrusNominativo.getDenCellulare());
            textViewEmail.setText(citrusNominativo.getDenEmail());

            if (CitrusUserInfo.getInstance().isUserInRole("nominativo-modify-iban")) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clears recapitiList, then adds one AnteprimaRecapito per contact in a single transaction,
     * tagged by position: with three contacts the tags are "fragment0", "fragment1" and
     * "fragment2".
     */
    public void caricaRecapiti() {

        FragmentManager frManager = getFragmentManager();
        FragmentTransaction frTransaction;

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.recapitiList);
        linearLayout.removeAllViews();

        int iRecapito = 0;
        // With no fragment manager no rows are added, but the list has already been cleared above.
        if (frManager != null) {

            frTransaction = frManager.beginTransaction();
            for (CitrusRecapito citrusRecapito : element.getListaRecapiti()) {
                AnteprimaRecapito recapito = new AnteprimaRecapito();
                Bundle args = new Bundle();
                args.putSerializable("citrus.recapito.key", citrusRecapito);
                recapito.setArguments(args);
                frTransaction.add(R.id.recapitiList, recapito, "fragment" + iRecapito);
                iRecapito++;
            }
            frTransaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that carries no Intent is ignored by all three branches, forwarding included.
        if (data != null) {

            if (requestCode == CitrusConstants.MODIFY_IBAN_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

                Bundle extras = data.getExtras();
                if (extras != null) {

                    CitrusNominativo iban = (CitrusNominativo) extras.get(CitrusNominativo.class.toString());

                    if (iban != null) {

                        // Only the IBAN is copied from the returned profile; every other field of
                        // element keeps its current value.
                        element.setIban(iban.getIban());

                        TextView textViewIban = (TextView) rootView.findViewById(R.id.textIban);
                        textViewIban.setText(element.getIban());
                    }
                }
            }

            if (requestCode == CitrusConstants.MODIFY_CONTATTI_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The returned profile replaces element outright, so it is also what
                    // onSaveInstanceState saves next.
                    element = (CitrusNominativo) extras.get(CitrusNominativo.class.toString());
                    TextView textViewTelefono = (TextView) rootView.findViewById(R.id.textTelefono);
                    TextView textViewCellulare = (TextView) rootView.findViewById(R.id.textCellulare);
                    TextView textViewEmail = (TextView) rootView.findViewById(R.id.textEmail);
                    textViewTelefono.setText(element.getDenTelefono());
                    textViewCellulare.setText(element.getDenCellulare());
                    textViewEmail.setText(element.getDenEmail());
                }
            }
            // There is no resultCode check here, so the receiving fragment gets the result code as
            // it came, cancelled results included.
            if (requestCode == CitrusConstants.MODIFY_RECAPITO_ACTIVITY_REQUEST_CODE) {

                // Inoltra il risultato al fragment che ha avviato la richiesta
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    // The "caller" extra must hold the tag of the fragment that started the edit;
                    // a missing or unknown tag finds no fragment, and the result is dropped.
                    Fragment f = fm.findFragmentByTag(data.getStringExtra("caller"));
                    if (f != null) {
                        f.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    /**
     * Each family member is added in its own transaction, tagged "familiare0", "familiare1" and so
     * on. A fragment already holding the same tag is removed first, so a repeated load does not
     * duplicate the rows.
     */
    public void caricaFamiliari() {
        // Title and list become visible before the manager check, so they show even when no rows
        // are added.
        rootView.findViewById(R.id.familiariTitle).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.familiariList).setVisibility(View.VISIBLE);
        FragmentManager frManager = getFragmentManager();
        FragmentTransaction frTransaction;
        if (frManager != null) {
            int iFamiliare = 0;
            for (CitrusFamiliare familiare : element.getListaFamiliari()) {
                frTransaction = frManager.beginTransaction();
                Fragment vecchio = frManager.findFragmentByTag("familiare" + iFamiliare);
                if (vecchio != null) {
                    frTransaction.remove(vecchio);
                }
                ElementoFamiliare dettaglioPolizza = new ElementoFamiliare();
                Bundle args = new Bundle();
                args.putSerializable("citrus.familiare.key", familiare);
                dettaglioPolizza.setArguments(args);
                frTransaction.add(R.id.familiariList, dettaglioPolizza, "familiare" + iFamiliare);
                frTransaction.commit();
                iFamiliare++;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restores in onCreate and onActivityCreated, which both read the
        // "datiProfilo" key.
        outState.putSerializable("datiProfilo", element);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the same saved entry as onCreate, replacing whatever onCreate set.
        if (savedInstanceState != null) {
            element = (CitrusNominativo) savedInstanceState.getSerializable("datiProfilo");
        }
        if (element != null ) {

            // Runs after onCreateView, so rootView exists. element's contact and family lists must
            // be non-null, because caricaRecapiti and caricaFamiliari iterate them directly.
            caricaAnagrafica(element);
            caricaRecapiti();
            caricaFamiliari();
            caricaGestione(element);

        }
    }
}
