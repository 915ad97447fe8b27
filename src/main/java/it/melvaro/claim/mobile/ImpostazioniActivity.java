/*
 * Settings screen. onCreate calls the base login with both flags false, then stores the user's
 * CitrusNominativo for the privacy editor. The change-password row becomes visible only when the
 * is_password_recovery_enabled resource is true. The three handlers take a View, matching the
 * signature of layout onClick handlers, and each opens a sub-screen. Only the privacy screen is
 * opened for a result, using MODIFY_PRIVACY_ACTIVITY_REQUEST_CODE.
 */
package it.melvaro.claim.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.impostazioni.ModificaMessaggioConfermaPratica;
import it.melvaro.claim.mobile.activity.profilo.ModificaPasswordActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaPrivacyActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

public class ImpostazioniActivity extends BaseActivity {

	private CitrusNominativo element;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_impostazioni );

		login(ImpostazioniActivity.this, false, false);

		CitrusUserInfo userInfo = CitrusUserInfo.getInstance();

		element = userInfo.getNominativo();

		LinearLayout cambiaPassword = (LinearLayout) findViewById(R.id.ll_cambia_password);

		// This code only ever shows the row and never hides it.
		if (getApplicationContext().getResources().getBoolean(R.bool.is_password_recovery_enabled)) {
			cambiaPassword.setVisibility(View.VISIBLE);
		}
	}

	public void modifyPracticeConfirmationMessage (View view) {

		Intent intent = new Intent(ImpostazioniActivity.this, ModificaMessaggioConfermaPratica.class);
		startActivity(intent);

	}

	public void modifyPrivacy (View view) {

		Intent intent = new Intent(ImpostazioniActivity.this, ModificaPrivacyActivity.class);
		// The key is Class.toString(), which is "class " followed by the full name, so the
		// receiving screen must use the same key.
		intent.putExtra(CitrusNominativo.class.toString(), element);
		// Passing "modify" as true opens the privacy screen for editing the existing data.
		intent.putExtra("modify", true);

		startActivityForResult(intent, CitrusConstants.MODIFY_PRIVACY_ACTIVITY_REQUEST_CODE);

	}

	public void changePassword (View view) {
		Intent intent = new Intent(ImpostazioniActivity.this, ModificaPasswordActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
