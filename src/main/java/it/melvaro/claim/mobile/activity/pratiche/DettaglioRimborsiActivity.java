/*
 * Copies the extra unchanged into DettaglioRimborsi's arguments. The fragment is added only on
 * first creation, since after recreation the fragment manager restores it with its arguments.
 */
package it.melvaro.claim.mobile.activity.pratiche;

import android.os.Bundle;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.fragment.pratiche.DettaglioRimborsi;

/**
 * Detail of a reimbursement claim: hosts DettaglioRimborsi for the claim in the extra
 * "citrus.rimborso.key".
 */
public class DettaglioRimborsiActivity extends BaseActivity {

    /**
     * DettaglioPraticheChiuseActivity uses the same key when it hands a claim to
     * DettaglioRimborsi.
     */
    public static final String KEY_RIMBORSO = "citrus.rimborso.key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pratiche_container);
        if (savedInstanceState == null) {
            DettaglioRimborsi dettaglio = new DettaglioRimborsi();
            Bundle args = new Bundle();
            args.putSerializable(KEY_RIMBORSO, getIntent().getSerializableExtra(KEY_RIMBORSO));
            dettaglio.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container_pratiche, dettaglio).commit();
        }
    }
}
