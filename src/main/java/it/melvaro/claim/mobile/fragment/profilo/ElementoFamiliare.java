/*
 * Shows a family member's name, relationship and a card button, and opens the member's card as a
 * PDF on demand. The card's field state decides the button: a disabled image for READ_ONLY, hidden
 * for HIDDEN, the normal image otherwise. A tap starts a DataSourceCardPmedPdf request with this
 * fragment as its delegate. endSuccess then takes the response bytes, writes them to a cache file
 * and asks the system to open it as application/pdf. The other three delegate callbacks have empty
 * bodies.
 */
package it.melvaro.claim.mobile.fragment.profilo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusFamiliare;
import it.melvaro.claim.mobile.datasource.DataSourceCardPmedPdf;
import it.melvaro.claim.mobile.dialog.DialogDownload;
import it.melvaro.claim.mobile.dialog.DialogError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ElementoFamiliare extends Fragment implements WebServiceConnector.EventDelegate {

    /**
     * Member being shown, read from the arguments in initView and used again by caricaPdf.
     */
    private CitrusFamiliare familiare;
    /**
     * Holds the latest request so endSuccess can read its response.
     */
    private DataSourceCardPmedPdf dataSource;
    /**
     * Card field state, read by the click listener when tapped rather than when it is created.
     */
    private String cardEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_familiare_label, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Inizializza la view corrente con i dati di un familiare
     * */
    private void initView(View container) {
        // Requires arguments to be set; a null member leaves the layout as inflated and attaches
        // no listener.
        familiare = (CitrusFamiliare) getArguments().getSerializable("citrus.familiare.key");
        if (familiare != null) {
            TextView nomeCognome = (TextView) container.findViewById(R.id.familiareLabel);
            nomeCognome.setText(familiare.getDenCognome() + " " + familiare.getDenNome());
            TextView tipoLegame = (TextView) container.findViewById(R.id.tipoFamiliareLabel);
            tipoLegame.setText(familiare.getTipoLegame());
            // State values are compared case-insensitively below.
            cardEnabled = familiare.getPmedCard().getFieldState();
            ImageView cardBtn = (ImageView) container.findViewById(R.id.pdfCardBtn);
            if("READ_ONLY".equalsIgnoreCase(cardEnabled)) {
                cardBtn.setImageResource(R.drawable.pmed_card_disable);
            } else if("HIDDEN".equalsIgnoreCase(cardEnabled)) {
                cardBtn.setVisibility(View.GONE);
            }
            // Attached in every state, including HIDDEN and READ_ONLY.
            cardBtn.setOnClickListener(new View.OnClickListener() {
                /**
                 * Carica la card in pdf se non è in sola lettura
                 */
                @Override
                public void onClick(View v) {
                    // A READ_ONLY button still receives taps, with the disabled image, so the
                    // check is repeated here.
                    if(!"READ_ONLY".equalsIgnoreCase(cardEnabled)) {
                        caricaPdf();
                    }
                }
            });
        }
    }

    /**
     * Carica una card in pdf che fa riferimento al familiare
     * */
    private void caricaPdf() {
        // Each tap builds a new data source and overwrites the field; endSuccess reads whichever
        // one was stored last.
        dataSource = new DataSourceCardPmedPdf(this);
        dataSource.call(familiare.getPmedCard().getCodCard());
    }

    /**
     * Salva il pdf ricevuto dalla response nella cache e lo apre
     */
    @Override
    public void endSuccess() {
        byte[] pdfByte = dataSource.getResponse();
        try {
            // The returned Uri's path is the file written below; FileOutputStream without append
            // truncates any earlier content.
            Uri fileUri = AppCacheUtils.savePdfToCache(getActivity());
            File pictureFile = new File(fileUri.getPath());
            FileOutputStream fos = new FileOutputStream(pictureFile);
            fos.write(pdfByte);
            fos.flush();
            fos.close();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Only the MIME type picks the viewer app; FLAG_ACTIVITY_CLEAR_TOP replaces any other
            // flags on the intent.
            intent.setDataAndType(fileUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // Raised when no installed app handles application/pdf.
            DialogDownload tmp = new DialogDownload();
            tmp.show(getActivity().getSupportFragmentManager(), null);
        } catch (IOException e) {
            // getResources() and getActivity() need the fragment attached, since the response can
            // arrive after it has left the screen.
            if(isAdded()) {
                DialogError error = new DialogError();
                Bundle args = new Bundle();
                args.putString("error", getResources().getString(R.string.error_pdf));
                error.setArguments(args);
                error.show(getActivity().getSupportFragmentManager(), null);
            }
        } catch (NullPointerException e) {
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
    public void startRequest() {
    }

    @Override
    public void endWithError(String s) {

    }

    @Override
    public void cancel() {

    }
}
