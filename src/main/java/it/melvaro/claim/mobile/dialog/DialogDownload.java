package it.melvaro.claim.mobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.melvaro.claim.mobile.R;

/**
 * Shown when no installed app can open a PDF: offers to look for a PDF reader in the store.
 */
public class DialogDownload extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.download_pdf_title);
        builder.setMessage(R.string.download_pdf_message);
        builder.setIcon(R.drawable.attenzione_ico);
        // The market: scheme needs a store app. When no app handles it, ActivityNotFoundException
        // leads to the store's web search for the same query.
        builder.setPositiveButton(R.string.download_pdf_button, (dialog, id) -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pdf")));
            } catch (ActivityNotFoundException e) {
                // No store app: the store's web page
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pdf")));
            }
        });
        // A null listener means the button only closes the dialog.
        builder.setNegativeButton(R.string.annulla, null);
        return builder.create();
    }
}
