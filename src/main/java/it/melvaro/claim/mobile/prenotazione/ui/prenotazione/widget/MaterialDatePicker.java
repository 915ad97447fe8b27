/*
 * Date field whose dialog opens on the stored value, bounded by min and max when they are set. On
 * confirmation it stores the picked date, shows it as dd-MM-yyyy unless setFormat changed it, and
 * notifies the optional listener with the view's id.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.calroren.androidprojects.wdatelibrary.WDate;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import it.melvaro.claim.mobile.R;

import java.util.Calendar;
import java.util.Date;

public class MaterialDatePicker extends BaseMaterialDateTimePicker implements DatePickerDialog.OnDateSetListener {


    private Listener listener = null;

    /**
     * Builders
     */

    public MaterialDatePicker setListener(Listener listener) {
        this.listener = listener;

        return this;
    }

    public MaterialDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void showPickerDialog(FragmentActivity activity) {
        // Use the current value as the default date in the picker
        WDate wDate = new WDate(value);

        DatePickerDialog dpd = DatePickerDialog.newInstance(this, wDate.getYear(), wDate.getMonth(), wDate.getDay());

        // Bounds are copied into new Calendar objects each time the dialog opens, so a min or max
        // set after construction takes effect on the next opening.
        if (min != null) {
            Calendar minDateCal = Calendar.getInstance();
            minDateCal.setTime(min);
            dpd.setMinDate(minDateCal);
        }

        if (max != null) {
            Calendar maxDateCal = Calendar.getInstance();
            maxDateCal.setTime(max);
            dpd.setMaxDate(maxDateCal);
        }


        dpd.show(activity.getFragmentManager(), "Datepickerdialog");
    }

    @Override
    protected String getFormat() {
        return "dd-MM-yyyy";
    }

    @Override
    protected int getIcon() {
        return R.drawable.ic_today;
    }

    /**
     * On Datepicker dialog set listener
     */


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only day, month and year are set on a new WDate, so the time part is not carried over
        // from the previous value.
        WDate wDate = new WDate().setDay(dayOfMonth).setMonth(monthOfYear).setYear(year);
        value = wDate.getDate();

        setText(wDate.format(format));

        if (listener != null) {
            // The view id lets one listener tell several pickers on the same screen apart.
            listener.onDateSet(wDate.getDate(), this.getId());
        }
    }

    /**
     * Listener interface
     */
    public interface Listener {
        void onDateSet(Date date, int viewId);
    }


}
