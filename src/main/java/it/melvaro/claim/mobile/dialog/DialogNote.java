/*
 * Lets the user type a free-text note in a titleless dialog and hands it to the target fragment.
 * OK reads the text field, upper-cases it with the device locale and puts it in an Intent under
 * KEY_NOTE. It then calls the target's onActivityResult directly with result code 1700 and
 * dismisses. setTargetFragment must be called before showing, since OK relies on
 * getTargetFragment.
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

public class DialogNote extends DialogFragment {
	
	public static String KEY_NOTE = "KEY_NOTE";
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.pic_dialog_note, null);
        
      // Asks for the soft keyboard to open together with the dialog, so typing can start at once.
      getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);	
		
		Button okB = (Button)view.findViewById(R.id.dialog_ok_button);
		okB.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View arg0) {
				
				EditText prestazione = (EditText) view.findViewById(R.id.testo_note);

		    	// Empty input is ignored: no result is sent and the dialog stays open.
		    	if (prestazione.getText().toString().length() >0) {		    		  
		    		
		    		String result = prestazione.getText().toString();
		    		Intent i= new Intent();
		    		// Example: "controllo" becomes "CONTROLLO" before it is sent.
		    		i.putExtra(KEY_NOTE,result.toUpperCase(getResources().getConfiguration().locale));
		    		// 1700 is the result code the target fragment expects for a note
		    		getTargetFragment().onActivityResult(getTargetRequestCode(), 1700, i);
		    		DialogNote.this.dismiss();
		    	} 
					
				}
			});
		Button canB = (Button)view.findViewById(R.id.dialog_cancel_button);
		canB.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View arg0) {
			
	        	// Cancel never calls the target, so the target receives no result at all.
	        	DialogNote.this.dismiss();
				}
			});
		// Removes the title bar. The feature request is made on the window before the returned
		// view is installed as its content.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

       	return view;
    }
  
}
