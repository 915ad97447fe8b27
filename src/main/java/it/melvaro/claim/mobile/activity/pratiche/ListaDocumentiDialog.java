/*
 * Builds an AlertDialog that lists a claim's documents. A tap shows a progress dialog and starts
 * DataSourceDocumentoPdf with the document's multipage token, with this fragment as the request's
 * delegate. Each callback posts to the main looper and closes the wait first. On success the bytes
 * are written to a cache file and the viewer is opened; on failure a DialogError appears.
 * dataSource, pd and activity are shared by the tap handler and the callbacks.
 */
package it.melvaro.claim.mobile.activity.pratiche;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.documenti.PdfViewActivity;
import it.melvaro.claim.mobile.adapter.DocumentiAdapter;
import it.melvaro.claim.mobile.bean.CitrusDocumentoPratica;
import it.melvaro.claim.mobile.datasource.DataSourceDocumentoPdf;
import it.melvaro.claim.mobile.dialog.DialogError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The documents of a claim (argument "it.melvaro.claim.mobile.ListaDocumentiActivity"); tapping
 * one downloads its PDF by token, saves it in the app cache and shows it in PdfViewActivity.
 */
public class ListaDocumentiDialog extends DialogFragment implements WebServiceConnector.EventDelegate {

    /**
     * Its value must be a serializable ArrayList of CitrusDocumentoPratica. Missing arguments or a
     * missing key give the empty-list message.
     */
    public static final String KEY_DOCUMENTI = "it.melvaro.claim.mobile.ListaDocumentiActivity";

    /**
     * Replaced on each tap, so endSuccess reads the response of the latest request.
     */
    private DataSourceDocumentoPdf dataSource;
    private ProgressDialog pd;
    /** Kept so that a response arriving after the dialog is gone still reaches the screen. */
    private FragmentActivity activity;

    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        // The cast is unchecked; a value of another type under this key throws ClassCastException
        // here.
        final ArrayList<CitrusDocumentoPratica> documenti = getArguments() == null ? null
                : (ArrayList<CitrusDocumentoPratica>) getArguments().getSerializable(KEY_DOCUMENTI);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.documenti_title);
        if (documenti == null || documenti.isEmpty()) {
            builder.setMessage(R.string.documenti_vuoto);
        } else {
            ListView lista = new ListView(activity);
            lista.setAdapter(new DocumentiAdapter(activity, R.layout.activity_row_documenti, documenti));
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same list the adapter was built on.
                    apriDocumento(documenti.get(position));
                }
            });
            builder.setView(lista);
        }
        // A null listener means Close only dismisses the dialog.
        builder.setNegativeButton(R.string.close, null);
        return builder.create();
    }

    private void apriDocumento(CitrusDocumentoPratica documento) {
        pd = new ProgressDialog(activity);
        pd.setMessage(getString(R.string.login_attendere));
        pd.show();
        // Each tap creates a new data source and a new progress dialog.
        dataSource = new DataSourceDocumentoPdf(this);
        dataSource.call(documento.getTokenMultipagina());
    }

    @Override
    public void startRequest() {
    }

    /** Runs on the request's background thread. */
    @Override
    public void endSuccess() {
        // The callback arrives off the main thread, and views, dialogs and startActivity need the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                chiudiAttesa();
                // A null response makes fos.write throw NullPointerException, which the catch
                // below turns into the error_pdf message.
                byte[] pdf = dataSource.getResponse();
                try {
                    Uri fileUri = AppCacheUtils.savePdfToCache(activity);
                    FileOutputStream fos = new FileOutputStream(new File(fileUri.getPath()));
                    // The stream is closed in finally, even when the write fails.
                    try {
                        fos.write(pdf);
                    } finally {
                        fos.close();
                    }
                    activity.startActivity(PdfViewActivity.IntentBuilder.getBuilder()
                            .withUrl(fileUri.toString())
                            .build(activity));
                    // The response can arrive after the activity has saved its state, and a plain
                    // dismiss would then throw IllegalStateException.
                    dismissAllowingStateLoss();
                } catch (IOException | NullPointerException e) {
                    mostraErrore(activity.getString(R.string.error_pdf));
                }
            }
        });
    }

    @Override
    public void endWithError(final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                chiudiAttesa();
                // A null error text falls back to error_pdf.
                mostraErrore(error != null ? error : activity.getString(R.string.error_pdf));
            }
        });
    }

    @Override
    public void cancel() {
        // Cancelling only closes the wait; no message is shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                chiudiAttesa();
            }
        });
    }

    private void chiudiAttesa() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    private void mostraErrore(String messaggio) {
        // No error dialog is shown once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        DialogError errore = new DialogError();
        Bundle args = new Bundle();
        args.putString(DialogError.ERROR, messaggio);
        errore.setArguments(args);
        errore.show(activity.getSupportFragmentManager(), "errPdf");
    }
}
