/*
 * Builds a cancellable list dialog of the member's individual policies and logs in with the one
 * tapped.
 */
package it.melvaro.claim.mobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.adapter.PolizzeIndAdapter;
import it.melvaro.claim.mobile.bean.CitrusPolizzaIndividuale;
import it.melvaro.claim.mobile.bean.CitrusPolizzeIndividuali;
import it.melvaro.claim.mobile.login.LoginActivity;

import java.util.List;

/**
 * Lists (with PolizzeIndAdapter) the individual policies of the member (argument "it.melvaro.claim.mobile.dialog"); the chosen
 * one is logged in with the returned username and the policy's password.
 */
public class DialogPolizzeIndividuali extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold a CitrusPolizzeIndividuali under this key; missing arguments or
        // another type fail here when the dialog is created.
        final CitrusPolizzeIndividuali polizze = (CitrusPolizzeIndividuali) getArguments()
                .getSerializable("it.melvaro.claim.mobile.dialog");
        final List<CitrusPolizzaIndividuale> list = polizze.getPolizzeIndividuali();
        // The tapped row's position indexes the same list given to the adapter. The host must be a
        // LoginActivity, because the click handler casts getActivity() to it. The cancel button
        // only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.polizze_individuali_title)
                .setAdapter(new PolizzeIndAdapter(getActivity(), R.layout.activity_row_polizza_ind, list), (dialog, which) -> ((LoginActivity) getActivity())
                        .onLogin(polizze.getUsername(), list.get(which).getPassword()))
                .setNegativeButton(R.string.annulla, null)
                .create();
    }
}
