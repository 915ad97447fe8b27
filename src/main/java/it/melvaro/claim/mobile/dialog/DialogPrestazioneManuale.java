/*
 * Lets the user type a service description by hand in a titleless dialog and passes it to the
 * target fragment. OK reads the free-text field, upper-cases it with the device locale, stores it
 * in an Intent under KEY_PRESTAZIONE and calls the target's onActivityResult with result code
 * 1600, then dismisses. The target fragment must be set before the dialog is shown, because OK
 * uses getTargetFragment and getTargetRequestCode.
 */
package it.melvaro.claim.mobile.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import it.melvaro.claim.mobile.R;

public class DialogPrestazioneManuale extends DialogFragment {

	public static String KEY_PRESTAZIONE = "KEY_PRESTAZIONE";
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.pic_dialog_prestazione, null);
        
      // Opens the soft keyboard as soon as the dialog appears.
      getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);	
	
		Button okB = (Button)view.findViewById(R.id.dialog_ok_button);
		okB.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View arg0) {
				
            	
				EditText prestazione = (EditText) view.findViewById(R.id.testo_specializzazione_libero);

		    	// Blank input is rejected silently: nothing is sent and the dialog remains visible
		    	// for another try.
		    	if (prestazione.getText().toString().length() >0) {		    		  
		    		String result = prestazione.getText().toString();
		    		Intent i= new Intent();
		    		// Example: "visita" is sent as "VISITA". Upper-casing uses the configured
		    		// locale, so language-specific rules apply.
		    		i.putExtra(KEY_PRESTAZIONE,result.toUpperCase(getResources().getConfiguration().locale));
		    		// 1600 is the result code the target fragment expects for a manual service
		    		getTargetFragment().onActivityResult(getTargetRequestCode(), 1600, i);
		    		DialogPrestazioneManuale.this.dismiss();
		    	} 
					
				}
			});
		Button canB = (Button)view.findViewById(R.id.dialog_cancel_button);
		canB.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View arg0) {
			
	        	// Cancel closes the dialog without any callback, so the target fragment sees no
	        	// result.
	        	DialogPrestazioneManuale.this.dismiss();
				}
			});
		// Hides the title bar before the returned view becomes the window's content.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

       	return view;
    }
  
}
