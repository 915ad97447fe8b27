/*
 * Shows one page-indicator dot whose image switches between an active and an inactive drawable.
 * onCreateView inflates the dot layout and applies the optional "selected" argument through
 * setSelected, which looks up the ImageView inside rootView and so works only after onCreateView
 * has run.
 */
package it.melvaro.claim.mobile.fragment.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.melvaro.claim.mobile.R;

/**
 * Gestisce i pallini indicatori di pagina.
 */
public class GenericPicDot extends Fragment {

    View rootView;
    
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.dot_page_indicator, container, false);
	    Bundle args = getArguments();
	    
	    // A missing argument bundle, a missing key or a false value all give the inactive dot.
	    if(args!=null && args.containsKey("selected") && args.getBoolean("selected"))
	    	setSelected(true);
	    else
	    	setSelected(false);
		
		return rootView;
	}
	
	/**
	 * Imposta il fragment come attivo o inattivo.
	 *
	 * @param selected the new selected
	 */
	public void setSelected(boolean selected){
		// rootView must already be inflated; it is assigned only in onCreateView.
		ImageView immagine = (ImageView)rootView.findViewById(R.id.dot_pager_indicator);
		
		if(selected){
			Drawable sel = getResources().getDrawable(R.drawable.active_page);
			immagine.setImageDrawable(sel);
		}else{
			Drawable unSel = getResources().getDrawable(R.drawable.inactive_page);
			immagine.setImageDrawable(unSel);
		}
	}
}
