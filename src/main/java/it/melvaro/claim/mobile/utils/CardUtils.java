/*
 * Shows an alert that lists a member and their family, one row each with name, card details and a
 * button that requests that card's PDF. Requests go through a DataSourceCardPmedPdf, which gets
 * this object as its event delegate. The delegate callbacks toggle a progress bar and, on success,
 * write the returned bytes to a cache file and open it with an ACTION_VIEW intent for
 * application/pdf. loadPDF is assigned only in showCardDialog, so the callbacks rely on the dialog
 * having been shown first.
 */
package it.melvaro.claim.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.datasource.DataSourceCardPmedPdf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CardUtils implements WebServiceConnector.EventDelegate{

    private Activity activity;
    private CitrusNominativo element;
    ProgressBar loadPDF;

    final DataSourceCardPmedPdf dataSource;

    public CardUtils(Activity activity, CitrusNominativo element) {
        this.activity = activity;
        this.element = element;
        // Passing this makes the instance the EventDelegate for every request made through this
        // data source.
        this.dataSource = new DataSourceCardPmedPdf(this);
    }

    public void showCardDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.card_alert_layout, null);

        dialogBuilder.setView(dialogView);
        Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        LinearLayout familiariList=(LinearLayout) dialogView.findViewById(R.id.familiariList);
        loadPDF=(ProgressBar) dialogView.findViewById(R.id.loadPDF);

        // The main member comes first, followed by each entry of getListaFamiliari(), and each of
        // them gets one row.
        ArrayList<CitrusNominativo> persone = new ArrayList<CitrusNominativo>();
        persone.add(element);
        persone.addAll(element.getListaFamiliari());


        for (final CitrusNominativo persona : persone) {
            LinearLayout llfam = (LinearLayout) inflater.inflate(R.layout.fragment_familiare_alert, null);

            TextView familiareLabel = (TextView) llfam.findViewById(R.id.familiareLabel);
            TextView scadenzaLabel = (TextView) llfam.findViewById(R.id.scadenzaLabel);
            ImageView cardBtnfam = (ImageView) llfam.findViewById(R.id.pdfCardBtn);

            // Set cognome + nome
            familiareLabel.setText(persona.getDenCognome() + " " + persona.getDenNome());

            StringBuilder mess = new StringBuilder();

            // Field states are compared ignoring case. ENABLED builds "Cod: <code>" and "Scadenza:
            // <dd/MM/yyyy>" on two lines and adds a newline only when a message follows, so there
            // is no trailing blank line. ENABLED with message M gives three lines ending in M, and
            // any other state without a message leaves the label empty.
            if ("ENABLED".equalsIgnoreCase(persona.getPmedCard().getFieldState())) {
                mess.append("Cod: ");
                mess.append(persona.getPmedCard().getCodCard());
                mess.append("\n");
                mess.append("Scadenza: ");
                mess.append(DateFormatUtils.formatData(persona.getPmedCard().getDataScadenza(), "dd/MM/yyyy", false));

                if (persona.getPmedCard().getMessage() != null) {
                    mess.append("\n");
                }
            }

            if (persona.getPmedCard().getMessage() != null) {
                mess.append(persona.getPmedCard().getMessage());
            }

            scadenzaLabel.setText(mess);

            // READ_ONLY shows a greyed-out card image, HIDDEN removes the button from the layout,
            // and any other state keeps the layout's default.
            if ("READ_ONLY".equalsIgnoreCase(persona.getPmedCard().getFieldState())) {
                cardBtnfam.setImageResource(R.drawable.pmed_card_disable);
                cardBtnfam.setVisibility(View.VISIBLE);
            } else if ("HIDDEN".equalsIgnoreCase(persona.getPmedCard().getFieldState())) {
                cardBtnfam.setVisibility(View.GONE);
            }

            // Richiede il PDF della card, se non in sola lettura
            cardBtnfam.setOnClickListener(view -> {
                // A READ_ONLY button stays visible, but clicking it does nothing; only other
                // states request the PDF by card code.
                if (!"READ_ONLY".equalsIgnoreCase(persona.getPmedCard().getFieldState())) {
                    dataSource.call(persona.getPmedCard().getCodCard());
                }
            });

            familiariList.addView(llfam);
        }

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        btnClose.setOnClickListener(view -> {
            alertDialog.cancel();
            // Also hides the progress bar, in case a request is still marked as running.
            cancel();
        });
    }

    @Override
    public void startRequest() {
        // runOnUiThread posts the view change to the UI thread, so it works even if the callback
        // arrives on another thread.
        activity.runOnUiThread(() -> {
            loadPDF.setVisibility(View.VISIBLE);
            loadPDF.animate();
        });
    }

    @Override
    public void endSuccess() {
        // The bytes of the data source's response overwrite the file at the path of the Uri that
        // savePdfToCache returns.
        byte[] pdfByte = dataSource.getResponse();
        try {
            Uri fileUri = AppCacheUtils.savePdfToCache(activity);

            File pictureFile = new File(fileUri.getPath());
            FileOutputStream fos = new FileOutputStream(pictureFile);
            fos.write(pdfByte);
            fos.flush();
            fos.close();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception ex) {
            Log.e("CardUtils", "Exception occurred trying to show a PDF: " + ex.getMessage());
        } finally {
            // The finally block hides the progress bar whether or not the PDF opened.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPDF.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void endWithError(String msg) {
        // On error, the only effect is hiding the progress bar.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadPDF.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void cancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadPDF.setVisibility(View.INVISIBLE);
            }
        });
    }
}
