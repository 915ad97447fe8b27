/*
 * Asks the server to recover the password for a tax code typed by the user, by SMS or email. invia
 * reads the fields, shows progress and calls DataSourcePasswordRecovery. When the call ends,
 * endSuccess reads the response map on the UI thread. On success it shows the returned payload in
 * a dialog whose OK button closes the screen with RESULT_OK; otherwise it shows the response's
 * messages as an error. Transport failures go to ModificaPasswordActivity.onError.
 */
package it.melvaro.claim.mobile.activity.profilo;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.Map;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.datasource.DataSourcePasswordRecovery;

/**
 * Guest password recovery from the login screen (request 570): the fund sends a temporary password
 * for the tax code, by email or SMS, through DataSourcePasswordRecovery.
 */
public class RecuperaPasswordActivity extends BaseActivity implements WebServiceConnector.EventDelegate {

    private DataSourcePasswordRecovery recoveryDataSource;
    private EditText codiceFiscale;
    private RadioGroup tipoMessaggio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recupera_password);
        codiceFiscale = (EditText) findViewById(R.id.et_codice_fiscale);
        tipoMessaggio = (RadioGroup) findViewById(R.id.rg_tipo_messaggio);
    }

    public void invia(View view) {
        recoveryDataSource = new DataSourcePasswordRecovery(this);
        startInitialization(this, this);
        // With no option checked, getCheckedRadioButtonId returns -1, which is not rb_sms, so
        // EMAIL is sent.
        recoveryDataSource.callPasswordRecovery(getString(R.string.APP_CATEGORY),
                codiceFiscale.getText().toString().trim(),
                tipoMessaggio.getCheckedRadioButtonId() == R.id.rb_sms ? "SMS" : "EMAIL", "");
    }

    public void annulla(View view) {
        finish();
    }

    @Override
    public void startRequest() {
    }

    @Override
    public void endSuccess() {
        final Map<String, String> response = recoveryDataSource.getResponse();
        // Progress and dialog are handled inside runOnUiThread, which runs at once when already on
        // the UI thread and otherwise posts there.
        runOnUiThread(() -> {
            stopInitialization(false);
            // status is compared ignoring case. A missing status is null and falls to the error
            // branch, where ModificaPasswordActivity.messages turns the messages value into text.
            if ("OK".equalsIgnoreCase(response.get("status"))) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.recupera_password_title)
                        .setMessage(response.get("payload"))
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // RESULT_OK is set only once the user dismisses the dialog with OK.
                            setResult(RESULT_OK);
                            finish();
                        })
                        .show();
            } else {
                ModificaPasswordActivity.showError(this, ModificaPasswordActivity.messages(response.get("messages")));
            }
        });
    }

    @Override
    public void endWithError(String msg) {
        ModificaPasswordActivity.onError(this, msg);
    }

    @Override
    public void cancel() {
        recoveryDataSource.cancel();
    }
}
