/*
 * Callbacks a host activity implements to hear a dialog fragment's positive, negative and neutral
 * buttons.
 */
package it.melvaro.claim.mobile.dialog;

import android.support.v4.app.DialogFragment;

public interface DialogListener {
	public void onDialogPositiveClick(DialogFragment dialog);
	public void onDialogNegativeClick(DialogFragment dialog);
	public void onDialogNeutralClick(DialogFragment dialog);

}
