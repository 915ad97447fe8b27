/*
 * A progress dialog with a custom layout whose close button cancels a pending web request through
 * a delegate and then dismisses. setEventDelegate should be called before the user can tap close;
 * until then, close only dismisses.
 */
package it.melvaro.claim.mobile.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;

public class LoaderDialog extends ProgressDialog {
	 
	private WebServiceConnector.EventDelegate delegate;
	public LoaderDialog(Context context) {
		super(context);
		// The back key can also close the dialog, but that path does not call the delegate here.
		this.setCancelable(true);
	}

	public void setEventDelegate(WebServiceConnector.EventDelegate aDelegate) {
		delegate = aDelegate;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_load_data);
		
	     // Capture our button from layout
		Button chiudiButton = (Button) findViewById(R.id.dialog_load_data_cancel);
	    // Cancel the pending request, if any, and close the dialog
		chiudiButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// With no delegate set, there is nothing to cancel and the dialog just closes.
			if (delegate != null)
				delegate.cancel();
			dismiss();
		}
	});
	}
}
