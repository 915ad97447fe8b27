package it.melvaro.claim.mobile.activity.profilo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativoSave;

/**
 * Privacy consent (after login, or from the settings with request 550): the insurance notice must be
 * accepted (pref DID_ACCEPT_CITRUS_ASSICURATIVE) and the promotional consent given or refused; it is
 * saved with DataSourceNominativoSave.savePrivacy and the saved nominativo goes back under
 * CitrusNominativo.class.toString().
 */
public class ModificaPrivacyActivity extends BaseActivity implements WebServiceConnector.EventDelegate {

    /** Promotional consent codes of tipoPrivacy; the fund's "C" (not answered) reaches the app as null. */
    public enum Promozionali {
        /** consent given */
        A,
        /** consent refused */
        B;

        /**
         * True only for "A" or "B" in any letter case; null or any other code gives false.
         */
        public static boolean isValid(String tipoPrivacy) {
            for (Promozionali p : values()) {
                if (p.name().equalsIgnoreCase(tipoPrivacy)) {
                    return true;
                }
            }
            return false;
        }
    }

    private DataSourceNominativoSave saveDataSource;
    private CheckBox assicurativa;
    private RadioGroup promozionali;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifica_privacy);
        // the session's record holds the choice last saved; the caller's copy may predate it
        CitrusNominativo element = CitrusUserInfo.getInstance().getNominativo();
        if (element == null) {
            element = (CitrusNominativo) getIntent().getSerializableExtra(CitrusNominativo.class.toString());
        }
        assicurativa = (CheckBox) findViewById(R.id.cb_privacy_assicurativa);
        promozionali = (RadioGroup) findViewById(R.id.rg_privacy_promozionali);
        // Unchecked until this device has saved once, since the flag defaults to false and only
        // salva writes it.
        assicurativa.setChecked(getSharedPreferences("it.melvaro.claim.mobile", Context.MODE_PRIVATE)
                .getBoolean("DID_ACCEPT_CITRUS_ASSICURATIVE", false));
        // Any code other than A or B leaves both radio buttons off, so salva refuses until the
        // user picks one.
        if (element != null && Promozionali.A.name().equalsIgnoreCase(element.getTipoPrivacy())) {
            promozionali.check(R.id.rb_privacy_si);
        } else if (element != null && Promozionali.B.name().equalsIgnoreCase(element.getTipoPrivacy())) {
            promozionali.check(R.id.rb_privacy_no);
        }
    }

    public void salva(View view) {
        // Both parts are required; -1 is what RadioGroup reports when no button is checked.
        if (!assicurativa.isChecked() || promozionali.getCheckedRadioButtonId() == -1) {
            ModificaPasswordActivity.showError(this, getString(R.string.privacy_incompleta));
            return;
        }
        // The flag is stored before the request goes out, so it stays true even when the save then
        // fails.
        getSharedPreferences("it.melvaro.claim.mobile", Context.MODE_PRIVATE).edit()
                .putBoolean("DID_ACCEPT_CITRUS_ASSICURATIVE", true).apply();
        // A new data source on each tap; endSuccess and cancel act on the latest one.
        saveDataSource = new DataSourceNominativoSave(this);
        startInitialization(this, this);
        // Any checked button other than rb_privacy_si sends B.
        saveDataSource.savePrivacy(promozionali.getCheckedRadioButtonId() == R.id.rb_privacy_si
                ? Promozionali.A.name() : Promozionali.B.name());
    }

    public void annulla(View view) {
        finish();
    }

    @Override
    public void startRequest() {
    }

    @Override
    public void endSuccess() {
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
