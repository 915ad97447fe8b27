/*
 * Shows the chosen structure's name as the title, hands that structure to the specialisation
 * fragment as its argument, and relays a successful doctor search back to whoever started this
 * screen. The fragment is added only on the first creation. The relay works only when the doctor
 * search is started from this activity with request code RICERCA_MEDICO.
 */
package it.melvaro.claim.mobile.activity.cercaMedico;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.fragment.cercaMedico.CercaSpecilaizzazioneFragment;
import it.melvaro.claim.mobile.fragment.pic.PicAppuntamentoStruttura;

/**
 * Doctor choice within a structure (extra PicAppuntamentoStruttura.STR_SAN): hosts
 * CercaSpecilaizzazioneFragment, whose doctor search (CercaMedicoActivity, request 1500) answers
 * here; its result, the chosen doctor under "medico_search", goes back to the caller unchanged.
 */
public class CercaSpecializzazioneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cerca_specializzazione);
		// The structure extra is required: if it is missing, the title line that follows fails on
		// null.
		CitrusStrutturaSanitaria struttura = (CitrusStrutturaSanitaria) getIntent().getSerializableExtra(PicAppuntamentoStruttura.STR_SAN);
		((TextView) findViewById(R.id.titolo_cerca_medico)).setText(struttura.getDenRagioneSociale());
		// On recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a second copy in the container.
		if (savedInstanceState == null) {
			CercaSpecilaizzazioneFragment fragment = new CercaSpecilaizzazioneFragment();
			Bundle args = new Bundle();
			args.putSerializable(CitrusConstants.CITRUS_RICERCA_STRUTTURA, struttura);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.cerca_specializzazione_container, fragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other results are ignored and this screen stays open, so the user can pick
		// again; a successful result's intent is forwarded as received.
		if (requestCode == CitrusConstants.RICERCA_MEDICO && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
