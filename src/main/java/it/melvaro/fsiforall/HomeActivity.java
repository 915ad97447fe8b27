/*
 * Home screen that hosts the menu and sends the user to the other screens. onCreate adds
 * MenuFragment to container_id only on a fresh start. Each public View method has the signature of
 * a layout click handler and starts one activity.
 */
package it.melvaro.fsiforall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.VideoActivity;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.picPrestazione.PicPrestazioniActivity;
import it.melvaro.fsiforall.activity.ActivityDDRCustomFSI;
import it.melvaro.fsiforall.fragment.MenuFragment;

public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// After recreation the fragment manager restores the existing MenuFragment, so adding it
		// again would stack a duplicate.
		if (savedInstanceState == null) {
			MenuFragment fragmentMenu = new MenuFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.container_id, fragmentMenu);
			transaction.commit();
		}
	}

	public void playVideo(View view) {
		Intent intent = new Intent(this, VideoActivity.class);
		startActivity(intent);
	}
	
	public void openContatti(View view) {
		Intent intent = new Intent(this, ContattiActivity.class);
	    startActivity(intent);
	}

	public void openPrenotazioni(View view){
		Intent intent = new Intent(this, PicPrestazioniActivity.class);
		// The only launch here that carries an extra: the boolean FROM_FSI set to true.
		intent.putExtra("FROM_FSI", true);
		startActivity(intent);
	}
	
	public void openDDR(View view){
		Intent intent = new Intent(this, ActivityDDRCustomFSI.class);
		startActivity(intent);
	}
	
	public void openPratiche(View view){
		Intent intent = new Intent(this, ListaPraticheActivity.class);
		startActivity(intent);
	}
	public void openRicercaStrutture(View view){
		Intent intent = new Intent(this, RicercaStruttureActivity.class);
		startActivity(intent);
	}
}
