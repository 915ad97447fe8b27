/*
 * Shows a fixed warning assembled from two string resources, with the second shown in bold. The
 * title and icon match the other warning alerts, and OK only dismisses the fragment.
 */
package it.melvaro.claim.mobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;

import it.melvaro.claim.mobile.R;

import java.util.ArrayList;

public class DialogWarningPrescrizione extends DialogFragment {
	public static final String WARNING = "warning";
	public static final String WARNING_LIST = "warning_list";
	private String message;
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
		Bundle args = getArguments();
		// WARNING is checked before WARNING_LIST, and a list is joined with a newline after each
		// entry, as in the other alerts.
		if (args != null && args.containsKey(WARNING)) {
			this.message=args.getString(WARNING);
		} else if (args != null && args.containsKey(WARNING_LIST)) {		
			
			@SuppressWarnings("unchecked")
			ArrayList<String> messageList = (ArrayList<String>) args.getSerializable(WARNING_LIST);
			StringBuilder m = new StringBuilder();
			for (String msg : messageList) {
			    m.append(msg + "\n");
			}
			
			this.message = m.toString();
		}
    	   	
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The two resources are concatenated into one HTML string, so any markup inside them is
        // interpreted too. The second resource is wrapped in <b> so it renders bold.
        builder.setMessage(Html.fromHtml(getResources().getString(R.string.error_PM)+"\n\n<b>"+ getResources().getString(R.string.no_prescrizione2) +"</b>"));
        builder.setTitle(R.string.dialog_warning_title);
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
