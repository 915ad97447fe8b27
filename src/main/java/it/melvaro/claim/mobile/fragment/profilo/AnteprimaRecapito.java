/*
 * Shows one postal address taken from the fragment arguments and sizes its card to the full screen
 * width and half that height. The edit button either shows a warning dialog, for the ASSIDAI app
 * category, or opens ModificaRecapitoActivity with the address. When that activity returns a
 * result, onActivityResult swaps in the returned address and initView repaints the same view.
 * ProfiloFragment.caricaRecapiti creates one of these per address and sets the argument that
 * onCreateView reads.
 */
package it.melvaro.claim.mobile.fragment.profilo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.profilo.ModificaRecapitoActivity;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.dialog.DialogWarning;

/**
 * Classe per la gestione dei dati di un recapito
 */
public class AnteprimaRecapito extends Fragment {

    /**
     * Address being shown; set from the arguments in onCreateView and replaced in
     * onActivityResult.
     */
    private CitrusRecapito element;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initView, which reads this field; arguments must have been set, as
        // caricaRecapiti does, or getArguments() is null and this line throws.
        element = (CitrusRecapito) getArguments().getSerializable("citrus.recapito.key");
        View rootView = inflater.inflate(R.layout.anteprima_recapito, container, false);
        initView(rootView);
        // setPadding takes raw pixels, so this is 10 px at the top and bottom whatever the screen
        // density.
        rootView.setPadding(0, 10, 0, 10);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // These params replace the inflated ones, so the size follows the device and not the
        // layout file: on a screen 1080 px wide the card is 1080 x 540 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width / 2);
        params.leftMargin = 0;
        params.topMargin = 0;
        rootView.setLayoutParams(params);
        Button editR = (Button) rootView.findViewById(R.id.editRecapito);
        CitrusApplication application = CitrusApplication.getApplication();
        // Read once per view creation and captured as final by the click listener below.
        final String appCategory = application.getResources().getString(R.string.APP_CATEGORY);
        if(!getResources().getBoolean(R.bool.enable_edit_recapito)) {
            // INVISIBLE keeps the button's space in the layout; the listener is still attached.
            editR.setVisibility(View.INVISIBLE);
        }
        editR.setOnClickListener(new View.OnClickListener() {
            /**
             * Chiama l'Activity ModificaRecapitoActivity
             * */
            @Override
            public void onClick(View v) {
                // Case-insensitive match on the configured app category; any other value goes to
                // the edit screen.
                if("ASSIDAI".equalsIgnoreCase(appCategory)) {
                    DialogWarning erDialog = new DialogWarning();
                    Bundle args = new Bundle();
                    args.putString("warning", getResources().getString(R.string.messNoModif));
                    erDialog.setArguments(args);
                    erDialog.show(getActivity().getSupportFragmentManager(), "errCon");
                } else {
                    Intent intent = new Intent(getActivity(), ModificaRecapitoActivity.class);
                    // The key is Class.toString(), "class " plus the full class name;
                    // onActivityResult reads the result back under the same key.
                    intent.putExtra(CitrusRecapito.class.toString(), element);
                    // The fragment tag, "fragment0", "fragment1"… when added by caricaRecapiti.
                    intent.putExtra("caller", getTag());
                    // Started on the host activity, not the fragment, so the result reaches this
                    // fragment's onActivityResult only if the activity passes it on.
                    getActivity().startActivityForResult(intent, CitrusConstants.MODIFY_RECAPITO_ACTIVITY_REQUEST_CODE);
                }
            }
        });
        return rootView;
    }

    private void initView(View container) {
        // With no address the layout keeps its default texts.
        if (element != null) {
            Resources res = getResources();
            TextView denRecapito = (TextView) container.findViewById(R.id.denRecapitoLabel);
            if (element.getTipoRecapito() != null) {
                denRecapito.setText(res.getString(element.getTipoRecapito().getResource()));
            }
            TextView denComune = (TextView) container.findViewById(R.id.textComune);
            // Postcode and town joined by one space, e.g. "00100" and "Roma" give "00100 Roma"; a
            // null part prints as the text "null".
            denComune.setText(element.getCodCap() + " " + element.getDenComune());
            TextView denIndirizzo = (TextView) container.findViewById(R.id.textIndirizzo);
            denIndirizzo.setText(element.getDenIndirizzo());
            TextView denProvincia = (TextView) container.findViewById(R.id.textProvincia);
            denProvincia.setText(element.getCodProvincia());
        }
    }

    /**
     * Chiamata una volta che l'Activity sottostante alla corrente è stata chiamata.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code, RESULT_OK and non-null data are all required; a cancelled edit leaves the
        // shown address unchanged.
        if (requestCode == CitrusConstants.MODIFY_RECAPITO_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            CitrusRecapito newCitrusNominativo = (CitrusRecapito) data.getSerializableExtra(CitrusRecapito.class.toString());
            element = newCitrusNominativo;
            // getView() returns the root built in onCreateView, so the existing views are updated
            // in place.
            initView(getView());
        }
    }

}
