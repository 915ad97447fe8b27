package it.melvaro.claim.mobile.tutorial.rotore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;

/**
 * Prima vista del tutorial: il benvenuto, sopra i pulsanti del dialog con cui l'utente sceglie se
 * andare al menu o seguire il tutorial guidato.
 */
public class WelcomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView welcome = new TextView(getActivity());
        welcome.setText(R.string.tutorial_benvenuto);
        // Size in sp, so it follows the user's font scale.
        welcome.setTextSize(18);
        // 16dp in pixels: at density 2 the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        welcome.setPadding(padding, padding, padding, padding);
        return welcome;
    }
}
