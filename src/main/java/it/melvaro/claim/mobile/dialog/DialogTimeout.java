/*
 * Shows a timeout alert whose message comes from MESSAGE or MESSAGE_LIST in the arguments. On OK
 * it dismisses itself and navigates the host activity up to its declared parent. goUpToTopActivity
 * builds the parent intent with CLEAR_TOP and SINGLE_TOP, so the existing parent instance is
 * reused and activities above it are closed instead of a new copy being stacked.
 */
package it.melvaro.claim.mobile.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;

import it.melvaro.claim.mobile.R;

import java.util.ArrayList;

public class DialogTimeout extends DialogFragment {
	public static final String MESSAGE = "timeout";
	public static final String MESSAGE_LIST = "mess_list";
	private String message;
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	    	
		Bundle args = getArguments();
		// MESSAGE beats MESSAGE_LIST. With neither key, the alert has only a title. No icon is
		// set, unlike the other alerts.
		if (args != null && args.containsKey(MESSAGE)) {
			this.message=args.getString(MESSAGE);
		} else if (args != null && args.containsKey(MESSAGE_LIST)) {		
			@SuppressWarnings("unchecked")
			ArrayList<String> messageList = (ArrayList<String>) args.getSerializable(MESSAGE_LIST);
			StringBuilder m = new StringBuilder();
			for (String msg : messageList) {
			    m.append(msg + "\n");
			}
			
			this.message = m.toString();
		}
    	   	
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle(R.string.dialog_timeout_title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   dismiss();
                   // Uses the current host activity right after dismissal, so the fragment must
                   // still be attached when OK is tapped.
                   goUpToTopActivity(getActivity());
               }
        });


        // Create the AlertDialog object and return it
        return builder.create();
    }
    
    
    public void goUpToTopActivity(Activity currentActivity) {
        Intent intent = NavUtils.getParentActivityIntent(currentActivity);
        // CLEAR_TOP finishes everything above the parent in the task. SINGLE_TOP delivers the
        // intent to the running parent instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);        
        NavUtils.navigateUpTo(currentActivity, intent);      
    	
}
}
