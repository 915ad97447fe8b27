/*
 * Prefills phone, mobile and email from the nominativo extra. salva sends the trimmed texts with
 * no local checks. The callbacks go to ModificaAnagraficaActivity's helpers, so success, refusal
 * and error behave exactly as on the IBAN screen: the shared user info is updated, the result goes
 * back, or server or generic messages are shown.
 */
package it.melvaro.claim.mobile.activity.profilo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativoSave;

/**
 * Edits phone, mobile and email (request 600) through DataSourceNominativoSave.saveContatti; the
 * saved nominativo goes back whole under CitrusNominativo.class.toString(), with "fragment_tag".
 */
public class ModificaContattiActivity extends BaseActivity implements WebServiceConnector.EventDelegate {

	private DataSourceNominativoSave saveDataSource;
	/**
	 * Views found once in onCreate and read only when salva runs.
	 */
	private EditText telefono, cellulare, email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifica_contatti);
		CitrusNominativo element = (CitrusNominativo) getIntent().getSerializableExtra(CitrusNominativo.class.toString());
		telefono = (EditText) findViewById(R.id.editTelefono);
		cellulare = (EditText) findViewById(R.id.editCellulare);
		email = (EditText) findViewById(R.id.editEmail);
		if (element != null) {
			telefono.setText(element.getDenTelefono());
			cellulare.setText(element.getDenCellulare());
			email.setText(element.getDenEmail());
		}
	}

	public void salva(View view) {
		saveDataSource = new DataSourceNominativoSave(this);
		// Starts the wait before the request; the shared helpers end it on every outcome.
		startInitialization(this, this);
		// Empty fields go as "", since the connector would send a null value as the text "null"
		saveDataSource.saveContatti(telefono.getText().toString().trim(), cellulare.getText().toString().trim(),
				email.getText().toString().trim());
	}

	public void annulla(View view) {
		finish();
	}

	@Override
	public void startRequest() {
	}

	@Override
	public void endSuccess() {
		// Puts the saved nominativo in the result and closes the screen when a payload arrives;
		// otherwise it shows the server's messages.
		ModificaAnagraficaActivity.onNominativoSaved(this, saveDataSource.getResponse());
	}

	@Override
	public void endWithError(String msg) {
		ModificaAnagraficaActivity.onSaveError(this, msg);
	}

	@Override
	public void cancel() {
		saveDataSource.cancel();
	}
}
