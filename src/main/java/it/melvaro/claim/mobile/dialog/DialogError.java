/*
 * Shows a modal error alert whose text comes from the fragment arguments: either a single string
 * under ERROR, or a list under ERROR_LIST joined with a newline after each entry. The OK button
 * only dismisses the fragment and reports nothing back to the host.
 */
package it.melvaro.claim.mobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.melvaro.claim.mobile.R;

import java.util.ArrayList;

public class DialogError extends DialogFragment {
	public static final String ERROR = "error";
	public static final String ERROR_LIST = "error_list";
	private String message;
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	
		Bundle args = getArguments();
		// ERROR wins when both keys are present. With no arguments, or with neither key, message
		// stays null and the alert shows no body text.
		if (args != null && args.containsKey(ERROR)) {
			this.message=args.getString(ERROR);
		} else if (args != null && args.containsKey(ERROR_LIST)) {		
			
			@SuppressWarnings("unchecked")
			ArrayList<String> messageList = (ArrayList<String>) args.getSerializable(ERROR_LIST);
			StringBuilder m = new StringBuilder();
			// For a list ["A","B"] the result is "A\nB\n", trailing newline included.
			for (String msg : messageList) {
			    m.append(msg + "\n");
			}
			
			this.message = m.toString();
		}
    	   	
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle(R.string.dialog_error_title);
        builder.setIcon(R.drawable.attenzione_ico);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   dismiss();
               }
        });


        // Create the AlertDialog object and return it
        return builder.create();
    }
    
}
