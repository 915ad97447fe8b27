/*
 * Shows an error alert whose body is a TextView built from a string resource with clickable links.
 * Web URLs are linkified first. Then any text matching a resource-defined regular expression
 * becomes a link, with the configured scheme string prefixed. The arguments keys are not read, so
 * the text comes only from resources.
 */
package it.melvaro.claim.mobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;

import java.util.regex.Pattern;

public class DialogLinkWarning extends DialogFragment {
	public static final String STRING_ERROR = "string_error";
	public static final String ERROR_LINK = "error_link";
	private String message;
	private String link;
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	    
    	TextView text = new TextView(getActivity());	
    	// The custom view replaces the builder's message, so padding and text size have to be set
    	// by hand here.
    	text.setPadding(15,15,15,15);
    	text.setTextSize(18);

    	SpannableString s = new SpannableString(getActivity().getText(R.string.assidai_login_mess));
    	// First pass covers standard web addresses. The second pass uses the custom pattern, and
    	// each match gets the scheme string prepended to form its link target.
    	Linkify.addLinks(s, Linkify.WEB_URLS);  	
    	Pattern pattern = Pattern.compile(getActivity().getText(R.string.assidai_login_pattern).toString());
    	String scheme = getActivity().getText(R.string.assidai_login_pattern_link).toString();
    	Linkify.addLinks(s, pattern, scheme);
    	text.setText(s); 
    	
    	// Without LinkMovementMethod the link spans are drawn but taps on them do nothing.
    	text.setMovementMethod(LinkMovementMethod.getInstance());
    	
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(text);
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
