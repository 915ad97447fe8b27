package it.melvaro.claim.mobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.melvaro.claim.mobile.R;

/**
 * Alert shown for a function that is not available yet (feedback and the menu entries still in
 * progress), with an OK button that only dismisses it.
 */
public class DialogNoFunction extends DialogFragment {

    /**
     * Takes no arguments. Title, message and icon all come from resources, so one instance fits
     * every caller.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_no_function_message);
        builder.setTitle(R.string.dialog_warning_title);
        builder.setIcon(R.drawable.attenzione_ico);
        // The label is literal text, so it reads the same in every locale.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   dismiss();
               }
        });

        return builder.create();
    }

}
