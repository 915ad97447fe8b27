/*
 * salva sends the app category, the tax code and the three typed passwords to
 * DataSourceChangePassword. It makes no local check, so a mismatched confirmation is left to the
 * server. endSuccess reads a string map: status "OK" stores the new password, shows a toast and
 * closes with RESULT_OK; any other reply shows its parsed messages. The static helpers messages,
 * onError and showError are package-visible.
 */
package it.melvaro.claim.mobile.activity.profilo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Map;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceChangePassword;
import it.melvaro.claim.mobile.dialog.DialogError;

/**
 * Changes the password of the logged member (first access, settings, profile) through
 * DataSourceChangePassword; on success the session goes on with the new password.
 */
public class ModificaPasswordActivity extends BaseActivity implements WebServiceConnector.EventDelegate {

    private DataSourceChangePassword changeDataSource;
    private EditText oldPassword, newPassword, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifica_password);
        oldPassword = (EditText) findViewById(R.id.et_old_password);
        newPassword = (EditText) findViewById(R.id.et_new_password);
        confirmPassword = (EditText) findViewById(R.id.et_confirm_password);
    }

    public void salva(View view) {
        CitrusUserInfo userInfo = CitrusUserInfo.getInstance();
        // Falls back to the user name when the nominativo has not been loaded.
        String codiceFiscale = userInfo.getNominativo() != null ? userInfo.getNominativo().getCodFiscale() : userInfo.getUserName();
        changeDataSource = new DataSourceChangePassword(this);
        startInitialization(this, this);
        changeDataSource.callChangePassword(getString(R.string.APP_CATEGORY), codiceFiscale,
                oldPassword.getText().toString(), newPassword.getText().toString(), confirmPassword.getText().toString());
    }

    public void annulla(View view) {
        finish();
    }

    @Override
    public void startRequest() {
    }

    @Override
    public void endSuccess() {
        final Map<String, String> response = changeDataSource.getResponse();
        runOnUiThread(() -> {
            stopInitialization(false);
            // Compared ignoring case; a missing status or any other value counts as a refusal.
            if ("OK".equalsIgnoreCase(response.get("status"))) {
                // Read from the field again, which holds the same text that was just sent.
                CitrusUserInfo.getInstance().setPassword(newPassword.getText().toString());
                Toast.makeText(this, R.string.password_modificata, Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            } else {
                showError(this, messages(response.get("messages")));
            }
        });
    }

    @Override
    public void endWithError(String msg) {
        onError(this, msg);
    }

    @Override
    public void cancel() {
        changeDataSource.cancel();
    }

    /** The texts of a response's "messages" array (as JSON text), one a line; the text itself when it is no array. */
    static String messages(String json) {
        if (json == null) {
            // A null result makes showError use generic_error.
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                text.append(i > 0 ? "\n" : "").append(array.getJSONObject(i).optString("message"));
            }
            return text.toString();
        } catch (JSONException e) {
            return json;
        }
    }

    /** Runs on the connector's thread: ends the wait and shows the error (a generic one when msg is null). */
    static void onError(final BaseActivity activity, final String msg) {
        activity.runOnUiThread(() -> {
            activity.stopInitialization(false);
            showError(activity, msg);
        });
    }

    static void showError(BaseActivity activity, String message) {
        DialogError error = new DialogError();
        Bundle args = new Bundle();
        // A null message falls back to generic_error.
        args.putString(DialogError.ERROR, message != null ? message : activity.getString(R.string.generic_error));
        error.setArguments(args);
        error.show(activity.getSupportFragmentManager(), "error");
    }
}
