package it.melvaro.claim.mobile.activity.cercaMedico;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.datasource.DataSourceMedici;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogListener;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.cercaMedico.CercaSpecilaizzazioneFragment;
import it.melvaro.claim.mobile.fragment.cercaMedico.SelezionaMedicoFragment;

import java.util.ArrayList;

/**
 * Doctors of a structure (extra CERCA_MEDICO_STRUTTURA_KEY), optionally of one specialisation
 * (CERCA_MEDICO_SPECIALIZZAZIONE_KEY), shown by SelezionaMedicoFragment; the doctor tapped, or one
 * typed in the manual-entry dialog, goes back to the caller under "medico_search".
 */
public class CercaMedicoActivity extends BaseActivity implements CercaMedicoIntf, DialogListener,
		WebServiceConnector.EventDelegate {

	private DataSourceMedici dataSourceMedici;
	private LoaderDialog loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_linear_container);
		CitrusStrutturaSanitaria struttura = (CitrusStrutturaSanitaria) getIntent()
				.getSerializableExtra(CercaSpecilaizzazioneFragment.CERCA_MEDICO_STRUTTURA_KEY);
		String specializzazione = getIntent()
				.getStringExtra(CercaSpecilaizzazioneFragment.CERCA_MEDICO_SPECIALIZZAZIONE_KEY);

		loader = new LoaderDialog(this);
		loader.setEventDelegate(this);
		loader.show();
		dataSourceMedici = new DataSourceMedici(this);
		dataSourceMedici.call(struttura, specializzazione);
	}

	@Override
	public void startRequest() {
	}

	@Override
	public void endSuccess() {
		final ArrayList<CitrusMedico> medici = dataSourceMedici.getResponse();
		if (medici == null) {
			// getResponse has already reported the parse error
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loader.dismiss();
				if (isFinishing()) {
					return;
				}
				SelezionaMedicoFragment fragment = new SelezionaMedicoFragment();
				Bundle args = new Bundle();
				args.putSerializable(CitrusConstants.RISULTATO_CERCA_MEDICO, medici);
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.base_linear_container, fragment, "seleziona_medico")
						.commitAllowingStateLoss();
			}
		});
	}

	@Override
	public void endWithError(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loader.dismiss();
				if (isFinishing()) {
					return;
				}
				DialogError erDialog = new DialogError();
				Bundle args = new Bundle();
				args.putString("error", getString(msg == null ? R.string.no_signal : R.string.no_medici));
				erDialog.setArguments(args);
				erDialog.show(getSupportFragmentManager(), "errCon");
			}
		});
	}

	@Override
	public void cancel() {
		dataSourceMedici.cancel();
		finish();
	}

	@Override
	public void setMedico(CitrusMedico medico) {
		Intent result = new Intent();
		result.putExtra(CitrusConstants.CITRUS_RICERCA_MEDICO, medico);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Manual entry (DialogMedicoManuale): the typed surname is required.
	 */
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		String cognome = ((EditText) dialog.getDialog().findViewById(R.id.pic_dialog_medico_cognome))
				.getText().toString().trim();
		String nome = ((EditText) dialog.getDialog().findViewById(R.id.pic_dialog_medico_nome))
				.getText().toString().trim();
		if (cognome.isEmpty()) {
			((EditText) dialog.getDialog().findViewById(R.id.pic_dialog_medico_cognome))
					.setError(getString(R.string.error_medico));
			return;
		}
		dialog.dismiss();
		CitrusMedico medico = new CitrusMedico();
		medico.setDenCognome(cognome.toUpperCase());
		medico.setDenNome(nome.isEmpty() ? null : nome.toUpperCase());
		medico.setInserimetoManuale(true);
		setMedico(medico);
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		dialog.dismiss();
	}

	@Override
	public void onDialogNeutralClick(DialogFragment dialog) {
		dialog.dismiss();
	}
}
