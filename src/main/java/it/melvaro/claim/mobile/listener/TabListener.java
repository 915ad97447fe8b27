/*
 * Receives TabHost tab change callbacks and does nothing with them.
 */
package it.melvaro.claim.mobile.listener;

import android.widget.TabHost;

public class TabListener implements TabHost.OnTabChangeListener {

	@Override
	public void onTabChanged(String tabId) {
	}

}
