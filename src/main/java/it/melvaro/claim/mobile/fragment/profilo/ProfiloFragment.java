/*
 * Shows a customer's profile: personal data, contacts, addresses and policies. onCreate picks the
 * CitrusNominativo from saved state, then from the "element" argument, then from the
 * "PROFILO_CACHE" entry of CacheMap. onCreateView inflates the layout, hides sections and wires
 * the edit buttons, and onActivityCreated fills the fields and adds one AnteprimaRecapito per
 * address and one DettaglioPolizza per policy. Edit screens are started through the host activity
 * with request codes that onActivityResult matches. The profile is saved under "datiProfilo", and
 * endSuccess opens a downloaded card PDF as ElementoFamiliare does.
 */
package it.melvaro.claim.mobile.fragment.profilo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.crashlytics.android.Crashlytics;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.profilo.ModificaAnagraficaActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaContattiActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaPasswordActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPolizza;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceCardPmedPdf;
import it.melvaro.claim.mobile.dialog.DialogDownload;
import it.melvaro.claim.mobile.dialog.DialogError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Classe fragment per la visualizzazione dei dati di un cliente.
 */

public class ProfiloFragment extends Profilo implements WebServiceConnector.EventDelegate {

    /**
     * Profile being shown; onActivityResult changes or replaces it and onSaveInstanceState stores
     * it.
     */
    private CitrusNominativo element;
    /**
     * Latest PDF request, read back in endSuccess.
     */
    private DataSourceCardPmedPdf dataSource;
    /**
     * Set in onCreateView from the APP_CATEGORY string resource.
     */
    private String appCategory;
    /**
     * Root kept so the load methods and onActivityResult can find views; they must run after
     * onCreateView.
     */
    private View rootView;
    private String cardEnabled;

    /**
     * Recupera i dati del nominativo dallo stato salvato, dagli argomenti o dalla cache.
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Priority is saved state, then arguments, then cache: arguments without an "element"
        // entry also fall back to the cache.
        if (savedInstanceState != null) {
            element = (CitrusNominativo) savedInstanceState.getSerializable("datiProfilo");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                element = (CitrusNominativo) args.getSerializable("element");
                if (element == null) {
                    // The cached object must be a CitrusNominativo or the cast throws; a missing
                    // entry leaves element as whatever getElement returns.
                    element = (CitrusNominativo) CacheMap.getInstance(getActivity()).getElement("PROFILO_CACHE");
                }
            } else {
                element = (CitrusNominativo) CacheMap.getInstance(getActivity()).getElement("PROFILO_CACHE");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_profilo, container, false);
        CitrusApplication application = CitrusApplication.getApplication();
        appCategory = application.getResources().getString(R.string.APP_CATEGORY);
        // For the UBI category both the privacy title and its section are removed from the layout.
        if ("UBI".equalsIgnoreCase(appCategory)) {
            rootView.findViewById(R.id.privacyTitle).setVisibility(View.GONE);
            rootView.findViewById(R.id.privacyLayout).setVisibility(View.GONE);

        }
        // The password section and the 24h warning are hidden for every category, although
        // editPassword still gets a listener below.
        rootView.findViewById(R.id.passwordTitle).setVisibility(View.GONE);
        rootView.findViewById(R.id.passwordLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.text_warning_24h).setVisibility(View.GONE);
        ImageView editContatti = (ImageView) rootView.findViewById(R.id.editContatti);
        if(!getResources().getBoolean(R.bool.enable_edit_contatti)) {
            // INVISIBLE keeps the icon's space in the layout.
            editContatti.setVisibility(View.INVISIBLE);
        }
        Button editAnagrafica = (Button) rootView.findViewById(R.id.editAnagrafica);
        ImageView editPassword = (ImageView) rootView.findViewById(R.id.editPassword);
        editAnagrafica.setOnClickListener(new View.OnClickListener() {
            /**
             * Chiama l'Activity ModificaAnagraficaActivity
             * */
            @Override
            public void onClick(View v) {
                modifyAnagrafica(v);
            }
        });
        editPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassord(v);
            }
        });
        editContatti.setOnClickListener(new View.OnClickListener() {
            /**
             * Chiama l'Activity ModificaContattiActivity
             * */
            @Override
            public void onClick(View v) {
                modifyContatti(v);
            }
        });
        return rootView;
    }

    private void caricaPdf() {
        dataSource = new DataSourceCardPmedPdf(this);
        dataSource.call(element.getPmedCard().getCodCard());
    }

    public void caricaRecapiti() {
        // Uses the activity's fragment manager, so these children sit beside this fragment and
        // their tags are shared across the whole activity.
        FragmentManager frManager = getActivity().getSupportFragmentManager();
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.recapitiList);
        // Clears the container's views before the new address fragments are added.
        linearLayout.removeAllViews();
        int iRecapito = 0;
        // All addresses go in one transaction, committed once after the loop.
        FragmentTransaction frTransaction = frManager.beginTransaction();
        try {
            // A null profile or address list throws before anything is added; the exception is
            // logged and the empty transaction is still committed.
            for (CitrusRecapito citrusRecapito : element.getListaRecapiti()) {
                AnteprimaRecapito recapito = new AnteprimaRecapito();
                Bundle args = new Bundle();
                args.putSerializable("citrus.recapito.key", citrusRecapito);
                recapito.setArguments(args);
                // Tags follow list order: "fragment0", "fragment1", and so on.
                frTransaction.add(R.id.recapitiList, recapito, new String("fragment" + iRecapito));
                iRecapito++;
            }
        } catch (NullPointerException ex) {
            Crashlytics.log("ELEMENT == NULL");
            Crashlytics.logException(ex);
        }
        frTransaction.commit();
    }

    public void caricaPolizze() {
        FragmentManager frManager = getActivity().getSupportFragmentManager();
        int iPolizza = 0;
        try {
            // A null profile or policy list is logged as in caricaRecapiti; policies committed
            // before the exception stay shown.
            for (CitrusPolizza polizza : element.getListaPolizze()) {
                // Unlike caricaRecapiti, each policy uses its own transaction; a policy already
                // added under the same tag is replaced.
                FragmentTransaction frTransaction = frManager.beginTransaction();
                String tagPolizza = "polizza" + iPolizza;
                // For example, on recreation the restored "polizza0" is removed and a new one
                // added in the same transaction, so each index has one fragment.
                Fragment polizzaPrecedente = frManager.findFragmentByTag(tagPolizza);
                if (polizzaPrecedente != null) {
                    frTransaction.remove(polizzaPrecedente);
                }
                DettaglioPolizza dettaglioPolizza = new DettaglioPolizza();
                Bundle args = new Bundle();
                args.putSerializable("citrus.polizza.key", polizza);
                dettaglioPolizza.setArguments(args);
                frTransaction.add(R.id.polizzeList, dettaglioPolizza, tagPolizza);
                frTransaction.commit();
                iPolizza++;
            }
        } catch (NullPointerException ex) {
            Crashlytics.log("ELEMENT == NULL");
            Crashlytics.logException(ex);
        }
    }

    /**
     * Uses the IBAN request code, so onActivityResult copies only the returned IBAN back from this
     * screen.
     */
    public void modifyAnagrafica(View view) {
        Intent intent = new Intent(getActivity(), ModificaAnagraficaActivity.class);
        intent.putExtra(CitrusNominativo.class.toString(), element);
        intent.putExtra("caller", this.getTag());
        getActivity().startActivityForResult(intent, CitrusConstants.MODIFY_IBAN_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Sends no data, and onActivityResult has no branch for the password request code.
     */
    public void modifyPassord(View view) {
        Intent intent = new Intent(getActivity(), ModificaPasswordActivity.class);
        getActivity().startActivityForResult(intent, CitrusConstants.MODIFY_PASSWORD_ACTIVITY_REQUEST_CODE);
    }

    /**
     * onActivityResult replaces the whole profile with the object this screen returns.
     */
    public void modifyContatti(View view) {
        Intent intent = new Intent(getActivity(), ModificaContattiActivity.class);
        intent.putExtra(CitrusNominativo.class.toString(), element);
        intent.putExtra("caller", this.getTag());
        getActivity().startActivityForResult(intent, CitrusConstants.MODIFY_CONTATTI_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Carica i dati del nominativo
     *
     * @param citrusNominativo non usato, vengono mostrati i dati del nominativo corrente
     */
    public void caricaAnagrafica(CitrusNominativo citrusNominativo) {
        // With no profile the fields keep their layout defaults; the edit button visibility is
        // then left as inflated.
        if (element != null) {
            TextView textViewCognome = (TextView) rootView.findViewById(R.id.textCognome);
            textViewCognome.setText(element.getDenCognome());
            TextView textViewNome = (TextView) rootView.findViewById(R.id.textNome);
            textViewNome.setText(element.getDenNome());
            TextView textDataNascita = (TextView) rootView.findViewById(R.id.textDataNascita);
            textDataNascita.setText(DateFormatUtils.formatData(element.getDataNascita(), "dd/MM/yyyy", false));
            TextView textViewSesso = (TextView) rootView.findViewById(R.id.textSesso);
            textViewSesso.setText(element.getTipoSesso());
            TextView textViewCodiceFiscale = (TextView) rootView.findViewById(R.id.textCodiceFiscale);
            textViewCodiceFiscale.setText(element.getCodFiscale());
            TextView textViewIban = (TextView) rootView.findViewById(R.id.textIban);
            textViewIban.setText(element.getIban());
            TextView textViewTelefono = (TextView) rootView.findViewById(R.id.textTelefono);
            textViewTelefono.setText(element.getDenTelefono());
            TextView textViewCellulare = (TextView) rootView.findViewById(R.id.textCellulare);
            textViewCellulare.setText(element.getDenCellulare());
            TextView textViewEmail = (TextView) rootView.findViewById(R.id.textEmail);
            textViewEmail.setText(element.getDenEmail());
            Button button = (Button) rootView.findViewById(R.id.editAnagrafica);
            // The edit button is visible only for users with the "nominativo-modify-iban" role,
            // whatever was set before.
            if(CitrusUserInfo.getInstance().isUserInRole("nominativo-modify-iban")) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Aggiorna i dati mostrati dopo la modifica dell'anagrafica o dei contatti
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached only if the host activity passes on results, since every edit screen is started
        // on the activity.
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, e.g. a cancelled edit that returns no data, changes nothing.
        if (data != null) {
            if (requestCode == CitrusConstants.MODIFY_IBAN_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                CitrusNominativo iban = (CitrusNominativo) data
                        .getExtras().get(CitrusNominativo.class.toString());
                TextView textViewIban = (TextView) rootView.findViewById(R.id.textIban);
                // Only the IBAN is copied into the current profile; every other field keeps its
                // value.
                element.setIban(iban.getIban());
                textViewIban.setText(element.getIban());
            }
            if (requestCode == CitrusConstants.MODIFY_CONTATTI_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                CitrusNominativo contatti = (CitrusNominativo) data
                        .getExtras().get(CitrusNominativo.class.toString());
                // The whole profile is replaced, but only the three contact views are refreshed;
                // other views keep what they showed before.
                element = contatti;
                TextView textViewTelefono = (TextView) rootView.findViewById(R.id.textTelefono);
                textViewTelefono.setText(element.getDenTelefono());
                TextView textViewCellulare = (TextView) rootView.findViewById(R.id.textCellulare);
                textViewCellulare.setText(element.getDenCellulare());
                TextView textViewEmail = (TextView) rootView.findViewById(R.id.textEmail);
                textViewEmail.setText(element.getDenEmail());
            }
        }
    }

    /**
     * Salva i dati della sessione in memoria.
     * */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key by onCreate and onActivityCreated.
        outState.putSerializable("datiProfilo", element);
    }

    /**
     * Chiamata subito dopo che l'activity che ospita il fragment è stata creata.
     * */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Same key that onCreate already read, so after recreation both give the same profile.
            element = (CitrusNominativo) savedInstanceState.getSerializable("datiProfilo");
        }
        if (element != null) {
            // These run after onCreateView has set rootView; with no profile nothing is filled and
            // no children are added.
            caricaAnagrafica(element);
            caricaRecapiti();
            caricaPolizze();
        }
    }

    @Override
    public void startRequest() {
    }

    @Override
    public void endSuccess() {
        // Works like ElementoFamiliare.endSuccess: the bytes from the last request are written to
        // a cache file and opened as application/pdf.
        byte[] pdfByte = dataSource.getResponse();
        try {
            Uri fileUri = AppCacheUtils.savePdfToCache(getActivity());
            File pictureFile = new File(fileUri.getPath());
            FileOutputStream fos = new FileOutputStream(pictureFile);
            fos.write(pdfByte);
            fos.flush();
            fos.close();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // No installed app handles application/pdf.
            DialogDownload tmp = new DialogDownload();
            tmp.show(getActivity().getSupportFragmentManager(), null);
        } catch (IOException e) {
            // Needs the fragment attached, as the response can arrive after it has left the
            // screen.
            if(isAdded()) {
                DialogError error = new DialogError();
                Bundle args = new Bundle();
                args.putString("error", getResources().getString(R.string.error_pdf));
                error.setArguments(args);
                error.show(getActivity().getSupportFragmentManager(), null);
            }
        } catch (NullPointerException e) {
            // Covers, for example, a null response array or a null Uri, shown with the same dialog
            // as a write failure.
            if(isAdded()) {
                DialogError error = new DialogError();
                Bundle args = new Bundle();
                args.putString("error", getResources().getString(R.string.error_pdf));
                error.setArguments(args);
                error.show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }

    @Override
    public void endWithError(String s) {

    }

    @Override
    public void cancel() {

    }
}
