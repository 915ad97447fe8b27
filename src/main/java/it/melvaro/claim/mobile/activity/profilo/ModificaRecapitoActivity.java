/*
 * Lets the user edit one address received in the intent and saves it through
 * DataSourceNominativoSave. onCreate fills the four fields from the received CitrusRecapito. salva
 * builds a new address of the same type from the trimmed field text, keeps it in element and
 * starts the request. endSuccess picks the saved address of that type out of the response and
 * hands it, with the response, to ModificaAnagraficaActivity.onSaveResponse; errors go to
 * ModificaAnagraficaActivity.onSaveError. salva creates saveDataSource, so it must run before
 * endSuccess or cancel can use it.
 */
package it.melvaro.claim.mobile.activity.profilo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.datasource.DataSourceNominativoSave;
import it.melvaro.claim.mobile.datasource.Response;

/**
 * Edits one address (request 400) through DataSourceNominativoSave.saveRecapito; the saved address
 * goes back under CitrusRecapito.class.toString(), with "fragment_tag" set to the "caller" extra
 * (the tag of the AnteprimaRecapito that asked).
 */
public class ModificaRecapitoActivity extends BaseActivity implements WebServiceConnector.EventDelegate {

	/**
	 * Holds the address received in the intent, and after salva the one just sent; endSuccess
	 * matches the response on its type.
	 */
	private CitrusRecapito element;
	private DataSourceNominativoSave saveDataSource;
	private EditText indirizzo, cap, comune, provincia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifica_recapito);
		// The label text and the type kept by salva both come from this address.
		element = (CitrusRecapito) getIntent().getSerializableExtra(CitrusRecapito.class.toString());
		indirizzo = (EditText) findViewById(R.id.editIndirizzo);
		cap = (EditText) findViewById(R.id.editCap);
		comune = (EditText) findViewById(R.id.editComune);
		provincia = (EditText) findViewById(R.id.editProvincia);
		if (element != null) {
			if (element.getTipoRecapito() != null) {
				((TextView) findViewById(R.id.denRecapitoLabel)).setText(element.getTipoRecapito().getResource());
			}
			indirizzo.setText(element.getDenIndirizzo());
			cap.setText(element.getCodCap());
			comune.setText(element.getDenComune());
			provincia.setText(element.getCodProvincia());
		}
	}

	/**
	 * The type is copied from the address being edited. Field text is trimmed, so a field of only
	 * spaces is sent as an empty string.
	 */
	public void salva(View view) {
		CitrusRecapito recapito = new CitrusRecapito();
		recapito.setTipoRecapito(element.getTipoRecapito());
		recapito.setDenIndirizzo(indirizzo.getText().toString().trim());
		recapito.setCodCap(cap.getText().toString().trim());
		recapito.setDenComune(comune.getText().toString().trim());
		recapito.setCodProvincia(provincia.getText().toString().trim());
		// Replacing element lets endSuccess return the values just sent when the response holds no
		// address of this type.
		element = recapito;
		saveDataSource = new DataSourceNominativoSave(this);
		startInitialization(this, this);
		saveDataSource.saveRecapito(recapito);
	}

	public void annulla(View view) {
		finish();
	}

	@Override
	public void startRequest() {
	}

	/** Returns the saved address of the same type as the payload holds it, else the one sent. */
	@Override
	public void endSuccess() {
		// Types are compared by reference with ==. If several entries share the type, the last one
		// in the list wins. With no match, or a null response, payload or list, the address sent
		// is returned.
		Response<CitrusNominativo> response = saveDataSource.getResponse();
		CitrusRecapito saved = element;
		if (response != null && response.getPayload() != null && response.getPayload().getListaRecapiti() != null) {
			for (CitrusRecapito recapito : response.getPayload().getListaRecapiti()) {
				if (recapito.getTipoRecapito() == element.getTipoRecapito()) {
					saved = recapito;
				}
			}
		}
		Intent result = new Intent();
		result.putExtra(CitrusRecapito.class.toString(), saved);
		ModificaAnagraficaActivity.onSaveResponse(this, response, result);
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
