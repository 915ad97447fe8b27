/*
 * Loads one PDF off the main thread and renders it. onCreate subscribes to an Observable that runs
 * download on the io scheduler and delivers the bytes on the main thread to PDFView, or an error
 * to showError. The subscription is kept so that onDestroy can stop delivery once the activity is
 * gone. download picks between reading a local file through leggiFile and fetching over the
 * application's shared OkHttp client.
 */
package it.melvaro.claim.mobile.activity.documenti;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.dialog.DialogError;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shows the PDF at the url passed by its IntentBuilder: downloaded for http(s), read for a file
 * url (a document the app saved in its cache); a failed read shows the PDF error dialog.
 */
public class PdfViewActivity extends AppCompatActivity {

    /**
     * Key under which IntentBuilder stores the url and onCreate reads it back.
     */
    public static final String EXTRA_URL = "url";

    private PDFView mPdfView;
    private ProgressBar mLoading;
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);

        mPdfView = (PDFView) findViewById(R.id.pdfView);
        mLoading = (ProgressBar) findViewById(R.id.loadPDF);

        final String url = getIntent().getStringExtra(EXTRA_URL);
        // Any exception thrown inside download, including the HTTP status failure, reaches the
        // error action instead of crashing the app.
        mSubscription = Observable.fromCallable(new Callable<byte[]>() {
                    @Override
                    public byte[] call() throws Exception {
                        return download(url);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] data) {
                        // The progress bar is hidden on both the success and the error path.
                        mLoading.setVisibility(View.GONE);
                        mPdfView.fromBytes(data)
                                .enableSwipe(true)
                                .enableDoubletap(true)
                                .load();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mLoading.setVisibility(View.GONE);
                        showError();
                    }
                });
    }

    private byte[] download(String url) throws IOException {
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme())) {
            return leggiFile(new File(uri.getPath()));
        }
        OkHttpClient client = CitrusApplication.getApplication().getOkHttpClient();
        // execute blocks until the response arrives, which is acceptable only because this runs on
        // the io thread.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            // A non-success status becomes an IOException such as "HTTP 404" and lands in the
            // error callback.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().bytes();
        } finally {
            // Closing in finally releases the response whether the body was read or an exception
            // was thrown.
            response.close();
        }
    }

    private static byte[] leggiFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks; read returns -1 at end of file and may fill only part of the
            // buffer, so only letti bytes are written each time.
            byte[] buffer = new byte[8192];
            int letti;
            while ((letti = in.read(buffer)) != -1) {
                out.write(buffer, 0, letti);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }

    private void showError() {
        // An error that arrives while the activity is finishing is dropped rather than shown as a
        // dialog on a closing screen.
        if (isFinishing()) {
            return;
        }
        DialogError error = new DialogError();
        Bundle args = new Bundle();
        args.putString(DialogError.ERROR, getResources().getString(R.string.error_pdf));
        error.setArguments(args);
        error.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps the callbacks from touching the views of a destroyed activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Builds the intent that starts this activity for one document url.
     */
    public static final class IntentBuilder {

        private Bundle mExtras;

        /**
         * Private, so instances come only from getBuilder.
         */
        private IntentBuilder() {
            mExtras = new Bundle();
        }

        public static IntentBuilder getBuilder() {
            return new IntentBuilder();
        }

        public IntentBuilder withUrl(String url) {
            mExtras.putString(EXTRA_URL, url);
            return this;
        }

        public Intent build(Context context) {
            final Intent intent = new Intent(context, PdfViewActivity.class);

            // Copies the extras collected by withUrl into the intent that targets this activity.
            intent.putExtras(mExtras);

            return intent;
        }
    }
}
