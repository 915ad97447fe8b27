/*
 * salva normalizes the IBAN, collects format and check-digit errors, and either shows them or
 * starts the wait and calls saveProfilo. The static helpers are package-visible and shared with
 * ModificaContattiActivity. endSuccess goes through onNominativoSaved to onSaveResponse, and
 * endWithError goes to onSaveError. Each helper switches to the UI thread and ends the wait before
 * anything else.
 */
package it.melvaro.claim.mobile.activity.profilo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativoSave;
import it.melvaro.claim.mobile.datasource.Response;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.utils.ControlloCc;
import it.melvaro.claim.mobile.utils.Utils;

/**
 * Edits the member's IBAN (request 500). The IBAN is checked with ControlloCc, saved through
 * DataSourceNominativoSave and the saved nominativo goes back under CitrusNominativo.class.toString(),
 * with "fragment_tag" set to the "caller" extra so ProfiloActivity can route the result.
 */
public class ModificaAnagraficaActivity extends BaseActivity implements WebServiceConnector.EventDelegate {

	/**
	 * Read from the intent only to prefill the field.
	 */
	private CitrusNominativo element;
	private DataSourceNominativoSave saveDataSource;
	private EditText iban;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifica_anagrafica);
		element = (CitrusNominativo) getIntent().getSerializableExtra(CitrusNominativo.class.toString());
		iban = (EditText) findViewById(R.id.editIban);
		if (element != null) {
			iban.setText(element.getIban());
		}
	}

	public void salva(View view) {
		// Every space is removed first, so an IBAN typed in groups of four is checked as one
		// string.
		String value = Utils.trimNullifyUpperCase(iban.getText().toString().replace(" ", ""));
		ArrayList<String> errors = new ArrayList<String>(ControlloCc.getIBANErrorList(value));
		// The check digit is tested only when the format list is empty, so at most one check-digit
		// error is added to a clean format.
		if (errors.isEmpty() && !ControlloCc.isCheckDigitValid(value)) {
			errors.add(getString(R.string.general_iban_checkDigit_invalid));
		}
		if (!errors.isEmpty()) {
			showErrors(this, errors);
			return;
		}
		saveDataSource = new DataSourceNominativoSave(this);
		// Starts the wait; onSaveResponse or onSaveError ends it.
		startInitialization(this, this);
		saveDataSource.saveProfilo(value);
	}

	public void annulla(View view) {
		finish();
	}

	/** Shows the given texts, one a line, in a DialogError. */
	static void showErrors(BaseActivity activity, ArrayList<String> errors) {
		DialogError dialog = new DialogError();
		Bundle args = new Bundle();
		args.putSerializable(DialogError.ERROR_LIST, errors);
		dialog.setArguments(args);
		// A null tag is used, so these dialogs cannot be found by tag later.
		dialog.show(activity.getSupportFragmentManager(), null);
	}

	/**
	 * Runs on the connector's thread: a saved payload closes the screen with RESULT_OK, a refusal
	 * shows the server's messages.
	 */
	static void onSaveResponse(final BaseActivity activity, final Response<CitrusNominativo> response, final Intent result) {
		activity.runOnUiThread(() -> {
			activity.stopInitialization(false);
			// A null response ends the wait and shows nothing.
			if (response == null) {
				return;
			}
			if (response.getPayload() != null) {
				// The shared CitrusUserInfo is updated before the screen closes, so screens opened
				// later see the saved nominativo.
				CitrusUserInfo.getInstance().setNominativo(response.getPayload());
				// The "caller" extra is copied as it is; it is null when the caller did not set
				// it.
				result.putExtra("fragment_tag", activity.getIntent().getStringExtra("caller"));
				activity.setResult(RESULT_OK, result);
				activity.finish();
			} else {
				ArrayList<String> messages = new ArrayList<String>();
				if (response.getMessaggio() != null) {
					messages.addAll(response.getMessaggio());
				}
				// A missing or empty message list falls back to generic_error.
				if (messages.isEmpty()) {
					messages.add(activity.getString(R.string.generic_error));
				}
				showErrors(activity, messages);
			}
		});
	}

	/** onSaveResponse with the whole saved nominativo as the result, under CitrusNominativo.class.toString(). */
	static void onNominativoSaved(BaseActivity activity, Response<CitrusNominativo> response) {
		Intent result = new Intent();
		// The extra is added only with a payload, which is also the only case in which
		// onSaveResponse returns the result.
		if (response != null && response.getPayload() != null) {
			result.putExtra(CitrusNominativo.class.toString(), response.getPayload());
		}
		onSaveResponse(activity, response, result);
	}

	static void onSaveError(final BaseActivity activity, final String msg) {
		activity.runOnUiThread(() -> {
			activity.stopInitialization(false);
			ArrayList<String> messages = new ArrayList<String>();
			// A null message falls back to generic_error.
			messages.add(msg != null ? msg : activity.getString(R.string.generic_error));
			showErrors(activity, messages);
		});
	}

	@Override
	public void startRequest() {
	}

	@Override
	public void endSuccess() {
		onNominativoSaved(this, saveDataSource.getResponse());
	}

	@Override
	public void endWithError(String msg) {
		onSaveError(this, msg);
	}

	@Override
	public void cancel() {
		saveDataSource.cancel();
	}
}
