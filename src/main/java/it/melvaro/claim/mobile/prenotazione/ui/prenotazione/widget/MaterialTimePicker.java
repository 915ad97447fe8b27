/*
 * Time field whose dialog opens, in 24-hour mode, on the hour and minute of the stored value, with
 * its bounds taken from the time of day of min and max. When min falls on the first bookable day,
 * one or two days ahead depending on the has_24_hour_limit resource, the lower bound becomes the
 * hour after the current one. A confirmed time is stored, formatted with this class's own format
 * field, and sent to the optional listener.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.calroren.androidprojects.wdatelibrary.WDate;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import it.melvaro.claim.mobile.R;

import java.util.Date;

public class MaterialTimePicker extends BaseMaterialDateTimePicker implements TimePickerDialog.OnTimeSetListener {
    /**
     * Attributes
     */

    private Listener listener = null;

    /**
     * This field is separate from the base class's format: onTimeSet uses this one, while the
     * inherited setValue uses the base field set from getFormat.
     */
    private String format = "HH:mm";

    /**
     * Builders
     */

    public MaterialTimePicker setListener(Listener listener) {
        this.listener = listener;

        return this;
    }

    @Override
    public MaterialTimePicker setFormat(String format) {
        this.format = format;

        return this;
    }

    public MaterialTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showPickerDialog(FragmentActivity activity) {
        WDate wDate = new WDate(value);
        TimePickerDialog dpd = TimePickerDialog.newInstance(this, wDate.getHours(), wDate.getMinutes(), true);

        if (min != null) {
            WDate minWDate = new WDate(min);
            WDate now = new WDate();

            int toAddDays = 1;

            if (!getResources().getBoolean(R.bool.has_24_hour_limit)) {
                toAddDays = 2;
            }

            // When the min date falls on that offset day, the earliest selectable hour becomes the
            // current hour plus one (at most 23), keeping the min minutes and seconds.
            WDate firstSelectableDay = now.addDays(toAddDays);
            // Only the calendar date of min is compared here. Example: with the limit on, it is
            // now 22:40 and min is tomorrow at 08:15, so the minimum becomes 23:15. At 23:10 the
            // hour stays capped at 23, because 24 is not a valid hour.
            if (minWDate.getDay() == firstSelectableDay.getDay() && minWDate.getMonth() == firstSelectableDay.getMonth()
                    && minWDate.getYear() == firstSelectableDay.getYear()) {
                dpd.setMinTime(Math.min(now.getHours() + 1, 23), minWDate.getMinutes(), minWDate.getSeconds());
            } else {
                dpd.setMinTime(minWDate.getHours(), minWDate.getMinutes(), minWDate.getSeconds());
            }

        }

        if (max != null) {
            WDate maxWDate = new WDate(max);
            // Only the time of day of max is used; its date is dropped.
            dpd.setMaxTime(maxWDate.getHours(), maxWDate.getMinutes(), maxWDate.getSeconds());
        }

        dpd.show(activity.getFragmentManager(), "Timepickerdialog");
    }

    @Override
    protected String getFormat() {
        return "hh:mm";
    }

    @Override
    protected int getIcon() {
        return R.drawable.ic_access_time;
    }

    /**
     * On Timepicker dialog set listener
     */


    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Hour, minute and second are set on a new WDate, so the date part is not carried over
        // from the previous value.
        WDate wDate = new WDate().setHours(hourOfDay).setMinutes(minute).setSeconds(second);
        value = wDate.getDate();

        setText(wDate.format(format));

        if (listener != null) {
            listener.onTimeSet(wDate.getDate(), this.getId());
        }
    }

    /**
     * Listener interface
     */
    public interface Listener {
        void onTimeSet(Date date, int viewId);
    }
}
