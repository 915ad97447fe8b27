package it.melvaro.claim.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import it.melvaro.claim.mobile.R;

/**
 * Custom-layout dialog whose buttons report to the host activity through DialogListener instead of
 * closing themselves.
 */
public class DialogMedicoManuale extends DialogFragment {
	
	DialogListener mListener;	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.pic_dialog_medico, null);
        
      // Asks for the soft keyboard to open with the dialog so the user can type at once.
      getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);	
		
		Button okB = (Button)view.findViewById(R.id.dialog_ok_button);
		okB.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View arg0) {
				
	        	// Send the positive button event back to the host activity
                mListener.onDialogPositiveClick(DialogMedicoManuale.this);
					
				}
			});
		Button canB = (Button)view.findViewById(R.id.dialog_cancel_button);
		canB.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View arg0) {
			
	        	// Send the negative button event back to the host activity
                mListener.onDialogNegativeClick(DialogMedicoManuale.this);
			
				}
			});
		// Must run before the dialog window shows content; requesting a window feature afterwards
		// throws.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

       	return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DialogListener so we can send events to the host
            mListener = (DialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DialogListener");
        }
    }
   
  
}
