package it.melvaro.claim.mobile.activity.pratiche;

import android.os.Bundle;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.fragment.pratiche.DettaglioAppuntamento;

/**
 * Detail of an appointment (a direct claim): hosts DettaglioAppuntamento in container_pratiche,
 * which the map of its structure later replaces, for the claim in the extra
 * "citrus.appuntamento.key".
 */
public class DettaglioAppuntamentoActivity extends BaseActivity {

    public static final String KEY_APPUNTAMENTO = "citrus.appuntamento.key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pratiche_container);
        // Added only on first creation. After a recreation the fragment manager restores whatever
        // is in the container, possibly the map, and adding again would stack a second detail.
        if (savedInstanceState == null) {
            DettaglioAppuntamento dettaglio = new DettaglioAppuntamento();
            Bundle args = new Bundle();
            // The extra is passed through unchanged, so the fragment gets null when it is absent.
            args.putSerializable(KEY_APPUNTAMENTO, getIntent().getSerializableExtra(KEY_APPUNTAMENTO));
            dettaglio.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container_pratiche, dettaglio).commit();
        }
    }
}
