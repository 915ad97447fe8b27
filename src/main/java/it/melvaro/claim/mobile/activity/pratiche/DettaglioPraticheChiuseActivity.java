/*
 * Chooses the detail fragment for a closed claim from its type. It hands the claim over under the
 * key that the fragment's own activity uses, so each fragment reads its argument the same way
 * however it was opened. The fragment is added only when there is no saved state, because after
 * recreation the fragment manager restores the one already added.
 */
package it.melvaro.claim.mobile.activity.pratiche;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.fragment.pratiche.DettaglioAppuntamento;
import it.melvaro.claim.mobile.fragment.pratiche.DettaglioRimborsi;

/**
 * Detail of a closed claim (extra "citrus.praticheChiuse.key"): a direct claim is shown as its
 * past appointment, whose buttons give its documents and feedback; any other as a reimbursement.
 */
public class DettaglioPraticheChiuseActivity extends BaseActivity {

    public static final String KEY_PRATICA_CHIUSA = "citrus.praticheChiuse.key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pratiche_container);
        if (savedInstanceState == null) {
            CitrusPratica pratica = (CitrusPratica) getIntent().getSerializableExtra(KEY_PRATICA_CHIUSA);
            Fragment dettaglio;
            Bundle args = new Bundle();
            // The type is compared ignoring case. A missing extra or any other type, including a
            // null type, falls to DettaglioRimborsi, which then gets a null claim.
            if (pratica != null && "DIRETTA".equalsIgnoreCase(pratica.getTipoPratica())) {
                dettaglio = new DettaglioAppuntamento();
                args.putSerializable(DettaglioAppuntamentoActivity.KEY_APPUNTAMENTO, pratica);
            } else {
                dettaglio = new DettaglioRimborsi();
                args.putSerializable(DettaglioRimborsiActivity.KEY_RIMBORSO, pratica);
            }
            dettaglio.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container_pratiche, dettaglio).commit();
        }
    }
}
