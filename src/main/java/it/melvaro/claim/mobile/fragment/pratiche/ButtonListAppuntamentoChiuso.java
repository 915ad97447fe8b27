/*
 * Shows the action panel for an appointment whose date has passed, built from the practice stored
 * in the arguments under PRATICA_BUTTON_KEY. The contacts button switches between saving and
 * removing the facility's phone contact, and removeContact records which of the two the next tap
 * performs. The map button swaps a map fragment for the single facility into the practices
 * container. The documents button starts a remote request whose result comes back through the
 * WebServiceConnector.EventDelegate callbacks, which close the progress dialog and open the
 * document list. Permission results call the same contact methods again once access is granted.
 */
package it.melvaro.claim.mobile.fragment.pratiche;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import it.melvaro.android.utils.ContactUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.pratiche.ListaDocumentiDialog;
import it.melvaro.claim.mobile.bean.CitrusDocumentoPratica;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.datasource.DataSourceDocumentiPratica;
import it.melvaro.claim.mobile.dialog.DialogNoFunction;
import it.melvaro.claim.mobile.fragment.strutture.MapStruttureFragment;

import java.util.ArrayList;

public class ButtonListAppuntamentoChiuso extends Fragment implements View.OnClickListener, WebServiceConnector.EventDelegate {

    private CitrusPratica pratica;
    private Resources res;
    private Button bContatti, bMappa;
    /**
     * True when the facility's number is taken to be in the device contacts. It decides whether a
     * contacts tap saves or removes, and it changes only after a ContactUtils call returns true.
     */
    private boolean removeContact = false;
    /**
     * Recreated on each documents tap and kept here so that endSuccess can read the response of
     * the latest request.
     */
    DataSourceDocumentiPratica dataSource;
    private DialogNoFunction dnf;
    private ProgressDialog pd;
    /**
     * Set in onAttach. endSuccess falls back to it when getActivity() returns null because the
     * response arrived after the fragment was detached.
     */
    private BaseActivity activity;
    private String appCategory;
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        res = getResources();
        CitrusApplication application= CitrusApplication.getApplication();
        // Read once here. It drives both the greyed documents icon below and the documents branch
        // of onClick.
        appCategory = application.getResources().getString(R.string.APP_CATEGORY);
        pd = new ProgressDialog(getActivity());
        pd.setMessage("loading");

        rootView = inflater.inflate(R.layout.button_appuntamento_chiuso, container, false);

        bContatti = (Button) rootView.findViewById(R.id.appuntamento_chiuso_contatti);

        bContatti.setOnClickListener(this);

        bMappa = (Button) rootView.findViewById(R.id.appuntamento_chiuso_mappa);

        bMappa.setOnClickListener(this);

        Button bDocumenti = (Button) rootView.findViewById(R.id.appuntamento_chiuso_documenti);
        // For this app category the documents button gets a disabled-looking icon, and onClick
        // ignores its taps, so the two checks must stay in step.
        if("ASSIDAI".equals(appCategory)) {

            Drawable img = getActivity().getResources().getDrawable(R.drawable.ico_documenti_2_disable);
            Button but = (Button) rootView.findViewById(R.id.appuntamento_chiuso_documenti);
            but.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
        }
        bDocumenti.setOnClickListener(this);

        Button bFeedback = (Button) rootView.findViewById(R.id.appuntamento_chiuso_feedback);

        bFeedback.setOnClickListener(this);

        Bundle pra = getArguments();

        // The practice must be in the arguments, because rimuoviContatto and the button handlers
        // dereference it without a null check.
        pratica = (CitrusPratica) pra.getSerializable("PRATICA_BUTTON_KEY");

        // Runs after bContatti is bound, since it may relabel that button.
        rimuoviContatto();

        dnf = new DialogNoFunction();

        return rootView;

    }

    /**
     * Only checks whether the facility's number already exists in the contacts. If it does, the
     * method switches the button to its remove label and sets removeContact. Without a facility,
     * the layout label stays.
     */
    private void rimuoviContatto() {

        CitrusStrutturaSanitaria str = pratica.getStruttura();

        if(str != null && ContactUtils.esisteContatto(this, str.getDenTelefono())) {

            bContatti.setText(R.string.agg_remove_contatti);
            removeContact = true;
        }
    }

    /**
     * When removeContact is false, saves the facility and switches to the remove label; otherwise
     * deletes by phone number and switches back. The label, toast and flag change only when the
     * ContactUtils call returns true, so a call that fails leaves the state unchanged.
     */
    private void salvaContatto(View v) {

        CitrusStrutturaSanitaria str = pratica.getStruttura();

        if(str != null && !removeContact) {

            if (ContactUtils.salvaContatto(this, str, true)) {

                bContatti.setText(R.string.agg_remove_contatti);
                Toast.makeText(getActivity(), res.getText(R.string.agg_msg_contatti), Toast.LENGTH_SHORT).show();
                removeContact = true;
            }
        } else if(str != null && removeContact) {

            if (ContactUtils.rimuoviContatto(this,str.getDenTelefono())) {

                bContatti.setText(R.string.agg_contatti);
                Toast.makeText(getActivity(), res.getText(R.string.agg_msg_remove_contatti), Toast.LENGTH_SHORT).show();
                removeContact = false;
            }
        }
    }

    private void listaDocumenti() {

        String numPratica = pratica.getNumeroPratica();

        // The dialog is dismissed in endSuccess and endWithError. cancel leaves it showing.
        pd.show();

        dataSource = new DataSourceDocumentiPratica(this);
        // The request runs through the delegate; endSuccess or endWithError closes pd.
        dataSource.call(numPratica);
    }

    private void visualizzaMappa(View v) {

        ArrayList<CitrusStrutturaSanitaria> listaStrutture = new ArrayList<CitrusStrutturaSanitaria>();
        // The map fragment takes a list, so the single facility is wrapped in a one-element list.
        listaStrutture.add(pratica.getStruttura());

        MapStruttureFragment smf = new MapStruttureFragment();

        Bundle args = new Bundle();
        args.putSerializable("MAP_FROM", "DETAIL");
        args.putSerializable("it.melvaro.claim.mobile.listaStruttureActivity", listaStrutture);

        smf.setArguments(args);

        FragmentManager fm = getActivity().getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        // Replaces the whole practices container, not just this panel, and adds the change to the
        // back stack so Back pops the map off again.
        ft.replace(R.id.container_pratiche, smf, "map_str");
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any other id does nothing.
        if(v.getId() == R.id.appuntamento_chiuso_contatti) {

            salvaContatto(v);

        } else if (v.getId() == R.id.appuntamento_chiuso_documenti) {
            if(!"ASSIDAI".equals(appCategory)) {
                listaDocumenti();
            }
        } else if (v.getId() == R.id.appuntamento_chiuso_feedback) {

            dnf.show(getActivity().getSupportFragmentManager(), "noFunction");

        } else if (v.getId() == R.id.appuntamento_chiuso_mappa) {

            visualizzaMappa(v);

        }
    }

    @Override
    public void startRequest() {
    }

    @Override
    public void endSuccess() {

        // Unchecked cast: the data source response is taken to be the document list for the
        // practice.
        ArrayList<CitrusDocumentoPratica> docLista = (ArrayList<CitrusDocumentoPratica>) dataSource.getResponse();

        pd.dismiss();

        ListaDocumentiDialog listaDoc = new ListaDocumentiDialog();

        Bundle args = new Bundle();
        args.putSerializable("it.melvaro.claim.mobile.ListaDocumentiActivity", docLista);

        listaDoc.setArguments(args);

        // Prefers the current activity; if the fragment is detached, it uses the one stored in
        // onAttach; if both are null, the list is not shown.
        if(getActivity() != null) {
            listaDoc.show(getActivity().getSupportFragmentManager(), "listaDoc");
        } else if(activity != null) {
            listaDoc.show(activity.getSupportFragmentManager(), "listaDoc");
        }
    }

    @Override
    public void endWithError(String message) {

        // Only closes the progress dialog; the error message is not displayed.
        pd.dismiss();
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        // grantResults can be empty when the request is interrupted, hence the length check; a
        // denied or empty result does nothing.
        if(requestCode == CitrusConstants.PERMISSION_CONTACT_EXISTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Existence check granted: repeat the check so the button label and flag reflect the
            // contacts.
            rimuoviContatto();
        } else if ((requestCode == CitrusConstants.PERMISSION_CONTACT_REMOVE || requestCode == CitrusConstants.PERMISSION_CONTACT_SAVE)
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Remove and save codes share this call because salvaContatto picks the action from
            // removeContact.
            salvaContatto(null);
        }
    }
}
