package it.melvaro.claim.mobile.activity.impostazioni;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

/**
 * Chooses how a claim's confirmation is sent: SMS ("CELL") or email ("MAIL"). The choice is kept
 * in the preference PicRiepilogo and PicWSRiepilogo read as their default, and in CitrusUserInfo.
 */
public class ModificaMessaggioConfermaPratica extends BaseActivity {

	private static final String MAIL = "MAIL";
	private static final String SMS = "CELL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifica_messaggio_conferma);
		// Same preference file and key as the readers in the pic summaries.
		final SharedPreferences pref = getSharedPreferences("", Context.MODE_PRIVATE);
		RadioGroup scelta = (RadioGroup) findViewById(R.id.messaggio_conferma_group);
		// Anything stored other than "CELL", or nothing stored yet, checks email.
		scelta.check(SMS.equals(pref.getString("", "")) ? R.id.messaggio_conferma_sms : R.id.messaggio_conferma_email);
		scelta.setOnCheckedChangeListener((group, checkedId) -> {
			String tipo = checkedId == R.id.messaggio_conferma_sms ? SMS : MAIL;
			// apply() writes in the background; the summaries read the new default from the
			// preference.
			pref.edit().putString("", tipo).apply();
			// The current session follows the choice at once, without reading the preference
			// again.
			CitrusUserInfo.getInstance().setTipoMessaggio(tipo);
		});
	}
}
