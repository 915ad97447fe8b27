/*
 * Builds Material dialogs with a shared look: a centered title and content, with buttons at the
 * start. Both public builders go through createDialog and then add either a RecyclerView adapter
 * or a text message. They return the builder, so callers can add more settings before showing it.
 * The date picker hides the soft keyboard, chooses the date to preselect and opens the picker
 * through the activity's fragment manager.
 */
package it.melvaro.claim.mobile.prenotazione.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calroren.androidprojects.wdatelibrary.WDate;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class MaterialDialogUtils {

    public static MaterialDialog.Builder createDialogWithAdapter(Context context,
                                                                 int titleResourceId,
                                                                 RecyclerView.Adapter adapter,
                                                                 int positiveBtnText, int negativeBtnText,
                                                                 boolean canceledOnTouchOutside,
                                                                 DialogInterface.OnDismissListener dismissListener) {

        // The adapter is laid out as a vertical list by a new LinearLayoutManager, and the
        // canceledOnTouchOutside flag is passed on as the builder's cancelable setting.
        MaterialDialog.Builder builder = createDialog(context, titleResourceId, positiveBtnText, negativeBtnText, canceledOnTouchOutside, dismissListener)
                .adapter(adapter, new LinearLayoutManager(context));

        return builder;
    }

    public static MaterialDialog.Builder createDialogWithMessage(Context context,
                                                                 int titleResourceId,
                                                                 int messageResourceId,
                                                                 int positiveBtnText, int negativeBtnText,
                                                                 boolean cancelable) {

        // Message dialogs are built with no dismiss listener.
        MaterialDialog.Builder builder = createDialog(context, titleResourceId, positiveBtnText, negativeBtnText, cancelable, null)
                .content(messageResourceId);

        return builder;
    }

    private static MaterialDialog.Builder createDialog(Context context,
                                                       int titleResId,
                                                       int positiveBtnResId, int negativeBtnResId,
                                                       boolean cancelable,
                                                       DialogInterface.OnDismissListener dismissListener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(titleResId)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.START)
                .cancelable(cancelable);

        // A value of -1 means no button: passing -1 for either id leaves that button out, so a
        // dialog with both set to -1 has no buttons.
        if (positiveBtnResId != -1) {
            builder.positiveText(positiveBtnResId);
        }

        if (negativeBtnResId != -1) {
            // The negative button text uses the platform's darker_gray color resource.
            builder.negativeText(negativeBtnResId)
            .negativeColor(context.getResources().getColor(android.R.color.darker_gray));
        }

        if (dismissListener != null) {
            builder.dismissListener(dismissListener);
        }

        return builder;
    }

    public static void showDatePickerDialog(Activity activity, View v, DatePickerDialog.OnDateSetListener callback, WDate preselectedDate, Calendar maxDate) {
        // The soft keyboard is hidden through the given view before the picker opens.
        ViewUtils.hideSoftKeyboard(activity, v);

        //se è una data ed è diversa da zero (data usata come placeholder) si mostra, altrimenti si mostra la data corrente
        WDate wDateShown;
        if (preselectedDate != null) {
            // A preselected date that falls on the same day as new Date(0), the epoch instant,
            // counts as the placeholder, so today's date is shown instead, exactly as for null.
            if (preselectedDate.isSameDay(new Date(0))) {
                wDateShown = new WDate();
            } else {
                wDateShown = preselectedDate;
            }
        } else {
            wDateShown = new WDate();
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                callback,
                wDateShown.getYear(),
                wDateShown.getMonth(),
                wDateShown.getDay()
        );

        // Without maxDate, no upper limit is set on the picker.
        if (maxDate != null) {
            dpd.setMaxDate(maxDate);
        }

        // The picker is added under the tag Datepickerdialog to the activity's fragment manager.
        dpd.show(activity.getFragmentManager(), "Datepickerdialog");
    }
}
