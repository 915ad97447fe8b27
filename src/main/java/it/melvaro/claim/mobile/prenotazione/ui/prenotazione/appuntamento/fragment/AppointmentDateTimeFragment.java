/*
 * Lets the user pick an exact appointment date and time through two read-only fields that open
 * picker dialogs. The current selection is held in wDate, which onViewIsReady builds from the
 * stored date. onDateSet and onTimeSet update wDate and at once save it to the booking through
 * setViewModel. Choosing a date clears the time, so the time must be picked after the date. The
 * earliest date, and the earliest hour on the first allowed day, depend on the has_24_hour_limit
 * boolean resource.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.calroren.androidprojects.wdatelibrary.WDate;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.util.Util;
import it.melvaro.claim.mobile.prenotazione.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements both picker callbacks, so the dialogs built in showDatePickerDialog and
 * showTimePickerDialog report back to this fragment.
 */
public class AppointmentDateTimeFragment extends BaseStepFragment<Date> implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener{

    private MaterialEditText dateTxt;
    private MaterialEditText timeTxt;

    /**
     * Working copy of the selection. It is created in onViewIsReady, changed by the picker
     * callbacks and read when the dialogs are built, so onViewIsReady must run before either
     * picker opens.
     */
    private WDate wDate;

    /**
     * The date is shown as weekday, day, month name and year, and the time as 24-hour HH:mm, in
     * the locale that is current when the class loads.
     */
    private static final SimpleDateFormat DATE_SDF = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());
    private static final SimpleDateFormat TIME_SDF = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private TextView preavvisoMinTxt;

    @Override
    public int getContentLayoutId() {
        return R.layout.prenotazione_appointment_datetime_fragment;
    }

    @Override
    protected void bindViews(View view) {

        dateTxt = (MaterialEditText)view.findViewById(R.id.appointment_date);
        timeTxt = (MaterialEditText)view.findViewById(R.id.appointment_time);

        preavvisoMinTxt = (TextView)view.findViewById(R.id.tv_preavviso_minimo);

    }

    @Override
    protected Date getViewModel(Prenotazione prenotazione) {
        return prenotazione.getAppuntamento().getDate();
    }

    @Override
    protected void onViewIsReady(View view, Date date) {

        wDate = new WDate(date);

        // TYPE_NULL keeps the soft keyboard from editing the field, so the value can only come
        // from the dialog. The dialog opens both on focus and on click, so the first tap and later
        // taps on an already focused field both open it.
        dateTxt.setInputType(InputType.TYPE_NULL);
        dateTxt.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
                showDatePickerDialog(v);
        });
        dateTxt.setOnClickListener((v) -> showDatePickerDialog(v));

        dateTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, Util.getTintedVectorDrawable(
                getActivity(), R.drawable.ic_today, R.color.material_grey500), null);

        timeTxt.setInputType(InputType.TYPE_NULL);
        timeTxt.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
                showTimePickerDialog(v);
        });
        timeTxt.setOnClickListener((v) -> showTimePickerDialog(v));

        timeTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, Util.getTintedVectorDrawable(
                getActivity(), R.drawable.ic_access_time, R.color.material_grey500), null);

        // Without the 24-hour limit, every "24" in the notice text from the layout is replaced by
        // "48".
        if(!getResources().getBoolean(R.bool.has_24_hour_limit)) {
            preavvisoMinTxt.setText(preavvisoMinTxt.getText().toString().replace("24", "48"));
        }

    }

    /**
     * Clears the appointment's availability before storing the date. Both picker callbacks and the
     * parent fragment call this.
     */
    @Override
    public void setViewModel(Prenotazione prenotazione, Date date) {
        prenotazione.getAppuntamento().setAvailability(null);
        prenotazione.getAppuntamento().setDate(date);
    }

    /**
     * Only the "date" and "time" keys are handled; each value is a string resource id shown as the
     * field error, and any other key is ignored here.
     */
    @Override
    public void handleErrors(HashMap<String, Integer> errors) {
        for (Map.Entry<String,Integer> error : errors.entrySet()) {
            if(error.getKey().equals("date"))
                dateTxt.setError(getString(error.getValue()));
            else if(error.getKey().equals("time"))
                timeTxt.setError(getString(error.getValue()));
        }
    }

    /**
     * When the booking has no date, the default is Date(0) passed through WDate.atMidNight.
     */
    @Override
    protected Date instantiateViewModel() {
        return new WDate(new Date(0)).atMidNight().getDate();
    }

    /**
     * Writes both texts from the model, so a stored midnight value shows 00:00 here, while
     * onTimeSet leaves the field blank for midnight.
     */
    @Override
    protected void onFillViewFields(View view, Date viewModel) {

        dateTxt.setText(DATE_SDF.format(viewModel));
        timeTxt.setText(TIME_SDF.format(viewModel));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Applies the picked day, month and year, then zeroes hours, minutes and seconds before
        // saving, so every new date needs the time to be picked again.
        wDate.setDay(dayOfMonth).setMonth(monthOfYear).setYear(year);
        dateTxt.setText(DATE_SDF.format(wDate.getDate()));
        timeTxt.setText(""); //resetto l'orario perche devo sceglierlo da capo
        wDate.setHours(0).setMinutes(0).setSeconds(0);
        setViewModel(listener.getPrenotazione(),wDate.getDate());
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        wDate.setHours(hourOfDay).setMinutes(minute).setSeconds(second);
        // When wDate.isAtMidNight() is true the time text is not updated, but the value is still
        // saved.
        if(!wDate.isAtMidNight()) timeTxt.setText(TIME_SDF.format(wDate.getDate()));
        setViewModel(listener.getPrenotazione(),wDate.getDate());
    }

    private void showDatePickerDialog(View v) {
        ViewUtils.hideSoftKeyboard(getActivity(), v);
        DatePickerDialog dpd = DatePickerDialog.newInstance(this,wDate.getYear(),wDate.getMonth(),wDate.getDay());

        // The minimum date is tomorrow with the 24-hour limit and the day after tomorrow
        // otherwise.
        Calendar tomorrow = Calendar.getInstance();
        if(getResources().getBoolean(R.bool.has_24_hour_limit))
            tomorrow.setTime(WDate.tomorrow().getDate());
        else
            tomorrow.setTime(WDate.dayAfterTomorrow().getDate());
        dpd.setMinDate(tomorrow);

        // getActivity() returns null when the fragment is detached; in that case no dialog is
        // shown.
        Activity activity = getActivity();
        if(activity!=null)
            dpd.show(activity.getFragmentManager(), "Datepickerdialog");
    }

    final void showTimePickerDialog(View v) {
        ViewUtils.hideSoftKeyboard(getActivity(), v);

        // The hour the dialog proposes is 12, unless the selected day-of-month equals today's, in
        // which case it is the next hour: at 16:10 it is 17. Only the day number is compared here.
        WDate wDateNow = new WDate();
        int todayFurtherExaminedHour = 12;
        if(wDate.getDay() == wDateNow.getDay()) todayFurtherExaminedHour = wDateNow.getHours()+1;

        WDate wDateTimePickerShown = wDate;
        // While no time has been chosen (midnight), the dialog opens on a new WDate at the
        // proposed hour; otherwise it opens on the selected time.
        if(wDate.isAtMidNight()) {
            wDateTimePickerShown = new WDate().setHours(todayFurtherExaminedHour).setMinutes(0).setSeconds(0);
        }

        // The final true opens the dialog in 24-hour mode.
        TimePickerDialog dpd = TimePickerDialog.newInstance(this,wDateTimePickerShown.getHours(),wDateTimePickerShown.getMinutes(),true);

        //se il giorno scelto è il primo selezionabile (domani o dopodomani in base al limite di preavviso)
        //l'orario minimo è l'ora successiva a quella corrente
        int dayPlusALimitDay = 1;
        // Days from now to the first selectable day: 1 with the 24-hour limit, 2 otherwise.
        if(!getResources().getBoolean(R.bool.has_24_hour_limit)) dayPlusALimitDay = 2;
        // On the first selectable day the earliest time is the hour after the current one.
        // Example: at 16:10 with a 24-hour notice, the limit for tomorrow is 17:00. Day, month
        // and year are compared here.
        WDate firstSelectableDay = wDateNow.addDays(dayPlusALimitDay);
        // Math.min keeps the minimum a valid hour: at 23:30 the next hour would be 24, so 23:00 is
        // used instead.
        if(wDate.getDay() == firstSelectableDay.getDay() && wDate.getMonth() == firstSelectableDay.getMonth()
                && wDate.getYear() == firstSelectableDay.getYear()) dpd.setMinTime(Math.min(wDateNow.getHours()+1, 23),0,0);

        Activity activity = getActivity();
        if(activity!=null)
            dpd.show(activity.getFragmentManager(), "Timepickerdialog");
    }

}
