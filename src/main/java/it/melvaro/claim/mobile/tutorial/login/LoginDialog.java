/*
 * DialogFragment whose window is built in onCreateDialog as a full-screen, untitled dialog on a
 * translucent grey background, while its content comes from the tutorial layout in onCreateView.
 * The checkbox writes the inverse of its state to "login_tutorial" in the app's shared
 * preferences, so ticking it stores false and unticking it stores true again. A tap on the close
 * button or anywhere on the layout dismisses the dialog.
 */
package it.melvaro.claim.mobile.tutorial.login;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import it.melvaro.claim.mobile.R;

/**
 * Tutorial overlay of the login screen, shown while the "login_tutorial" preference is true;
 * ticking its box stores false there.
 */
public class LoginDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied;
        // the size comes from the window set up in onCreateDialog.
        View rootView = inflater.inflate(R.layout.tutorial_login_layout, null);

        CheckBox noView = (CheckBox) rootView.findViewById(R.id.checkBoxTutorialLogin);
        // Mode 0 is MODE_PRIVATE, and commit writes to disk synchronously on every change of the
        // box.
        noView.setOnCheckedChangeListener((buttonView, isChecked) -> getActivity()
                .getSharedPreferences("it.melvaro.claim.mobile", 0).edit()
                .putBoolean("login_tutorial", !isChecked).commit());

        rootView.findViewById(R.id.chiudi_tutorial_login).setOnClickListener(v -> dismiss());
        rootView.setOnClickListener(v -> dismiss());
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity());
        // 1 is Window.FEATURE_NO_TITLE, which removes the title bar; it must be requested before
        // setContentView.
        dialog.requestWindowFeature(1);
        // DialogFragment later sets the view returned by onCreateView as the dialog's content,
        // which replaces this empty layout.
        dialog.setContentView(root);
        Drawable d = new ColorDrawable(Color.parseColor("#bfbfbf"));
        // An alpha of 130 out of 255 makes the grey roughly half transparent.
        d.setAlpha(130);
        dialog.getWindow().setBackgroundDrawable(d);
        // Stretches the window to the full screen so the overlay covers the whole login screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
