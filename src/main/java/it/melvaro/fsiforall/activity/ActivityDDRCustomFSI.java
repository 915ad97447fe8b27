/*
 * Hosts the first page of a two-step question flow: it prompts a login when no user is logged,
 * inflates a single container layout and places DDRCustomFSIPage1Fragment in it, which may later
 * swap in the second page.
 */
package it.melvaro.fsiforall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.fsiforall.R;
import it.melvaro.fsiforall.fragment.DDRCustomFSIPage1Fragment;

public class ActivityDDRCustomFSI extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!CitrusUserInfo.getInstance().isLogged()) {
			login(this, false);
		}

		Bundle args = new Bundle();
		setContentView(R.layout.base_linear_container);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		DDRCustomFSIPage1Fragment cs = new DDRCustomFSIPage1Fragment();
		cs.setArguments(args);
		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores the existing one, and adding again would stack a second copy in the container.
		if (savedInstanceState == null) {
			ft.add(R.id.base_linear_container, cs, "f1");
			ft.commit();
		}
	}
}
