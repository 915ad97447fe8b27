package it.melvaro.claim.mobile.prenotazione.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    /**
     * Hides the soft keyboard shown for the given view; a null view (no focus) is ignored.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; it need not be the focused field.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
