/*
 * Collects an availability window for an appointment that is not yet booked: a start date, an end
 * date, an approximate time and a note. The picker callbacks onDateSet and onTimeSet write
 * straight into the view model. The note is read from its field only when setViewModel stores the
 * model in the booking. The minimum start and end dates are tomorrow and the day after with the
 * 24-hour limit, one day later otherwise, and the approximate time is bounded between 07:00 and
 * 20:00. AvailabilityOldValidator checks the model, and handleErrors maps its error keys back onto
 * the fields.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment;

import android.view.View;
import android.widget.TextView;

import com.calroren.androidprojects.wdatelibrary.WDate;
import com.rengwuxian.materialedittext.MaterialEditText;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator.AvailabilityOldValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaOldVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget.MaterialDatePicker;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget.MaterialTimePicker;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppointmentDisponibilitaOldFragment extends BaseStepFragment<DisponibilitaOldVm> implements
        MaterialDatePicker.Listener, MaterialTimePicker.Listener {

    private MaterialDatePicker startDatePicker;
    private MaterialDatePicker endDatePicker;
    private MaterialTimePicker approximateTimePicker;
    private MaterialEditText noteTxt;

    private TextView preavvisoMinTxt;

    @Override
    protected int getContentLayoutId() {
        return R.layout.prestazione_appointment_availability_old_fragment;
    }

    @Override
    public BaseValidator<DisponibilitaOldVm> getValidator() {
        return new AvailabilityOldValidator();
    }

    @Override
    protected void bindViews(View view) {

        startDatePicker = (MaterialDatePicker)view.findViewById(R.id.appointment_start_date);
        endDatePicker = (MaterialDatePicker)view.findViewById(R.id.appointment_end_date);
        approximateTimePicker = (MaterialTimePicker)view.findViewById(R.id.appointment_approximate_time);
        noteTxt = (MaterialEditText)view.findViewById(R.id.appointment_note);

        preavvisoMinTxt = (TextView)view.findViewById(R.id.tv_preavviso_minimo);
    }

    @Override
    protected DisponibilitaOldVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getAppuntamento().getAvailabilityOld();
    }

    @Override
    protected void onViewIsReady(View view, DisponibilitaOldVm disponibilitaOldVm) {

        startDatePicker.setListener(this);
        endDatePicker.setListener(this);

        // In both branches the minimum end date is one day after the minimum start date: with the
        // 24-hour limit, tomorrow and the day after tomorrow.
        Date availabilityStartDate, availabilityEndDate;
        if (getResources().getBoolean(R.bool.has_24_hour_limit)) {
            availabilityStartDate = WDate.tomorrow().getDate();
            availabilityEndDate = WDate.dayAfterTomorrow().getDate();
        }
        else {
            //preavviso minimo di 48 ore: le date minime slittano di un giorno
            availabilityStartDate = WDate.dayAfterTomorrow().getDate();
            availabilityEndDate = WDate.dayAfterTomorrow().addDays(1).getDate();

            // With the 48-hour notice, every "24" in the notice text is replaced by "48", to match
            // the later dates.
            preavvisoMinTxt.setText(preavvisoMinTxt.getText().toString().replace("24", "48"));
        }
        startDatePicker.setMin(availabilityStartDate);
        endDatePicker.setMin(availabilityEndDate);



        approximateTimePicker.setListener(this);
        // The minimum time is 07:00 on the minimum start date, and the maximum is 20:00 on a fresh
        // new WDate(). onDateSet later moves the minimum to 07:00 of the chosen start date.
        approximateTimePicker.setMin(new WDate().setDate(availabilityStartDate).setHours(7).setMinutes(0).setSeconds(0).getDate());
        approximateTimePicker.setMax(new WDate().setHours(20).setMinutes(0).setSeconds(0).getDate());

        //se è a null vuol dire che l'utente non l'ha ancora impostata
        if(disponibilitaOldVm.getApproximateTime()==null) {
            // Presets the picker at 07:00 through setValueOnlyPicker, not setValue.
            approximateTimePicker.setValueOnlyPicker(new WDate().setHours(7).setMinutes(0).setSeconds(0).getDate());
        }
    }

    /**
     * The note is the only value copied from the view here, trimmed. The dates and the time are
     * already in the model because the picker callbacks wrote them.
     */
    @Override
    public void setViewModel(Prenotazione prenotazione, DisponibilitaOldVm disponibilitaOldVm) {
        disponibilitaOldVm.setNote(noteTxt.getText().toString().trim());
        prenotazione.getAppuntamento().setAvailabilityOld(disponibilitaOldVm);
    }

    /**
     * Keys start_date, end_date, approximate_time and note map to their widgets; any other key is
     * ignored.
     */
    @Override
    public void handleErrors(HashMap<String, Integer> errors) {
        for(Map.Entry<String,Integer> error : errors.entrySet()) {
            if (error.getKey().equals("start_date"))
                startDatePicker.setError(getString(error.getValue()));
            else if (error.getKey().equals("end_date"))
                endDatePicker.setError(getString(error.getValue()));
            else if (error.getKey().equals("approximate_time"))
                approximateTimePicker.setError(getString(error.getValue()));
            else if (error.getKey().equals("note"))
                noteTxt.setError(getString(error.getValue()));
        }
    }

    @Override
    protected DisponibilitaOldVm instantiateViewModel() {
        return new DisponibilitaOldVm();
    }

    @Override
    protected void onFillViewFields(View view, DisponibilitaOldVm disponibilitaOldVm) {
        // Copies all four model values into their widgets.
        startDatePicker.setValue(disponibilitaOldVm.getStartDate());
        endDatePicker.setValue(disponibilitaOldVm.getEndDate());
        approximateTimePicker.setValue(disponibilitaOldVm.getApproximateTime());
        noteTxt.setText(disponibilitaOldVm.getNote());
    }

    /**
     * editTextId tells which date picker fired. A new start date also moves the time minimum to
     * 07:00 on that date, so the earliest allowed time follows the chosen start.
     */
    @Override
    public void onDateSet(Date dateSelected, int editTextId) {
        if(editTextId == R.id.appointment_start_date) {
            getViewModel().setStartDate(dateSelected);
            approximateTimePicker.setMin(new WDate().setDate(dateSelected).setHours(7).setMinutes(0).setSeconds(0).getDate());
        }
        else if(editTextId == R.id.appointment_end_date) {
            getViewModel().setEndDate(dateSelected);
        }
    }

    /**
     * There is only one time picker, so editTextId is not checked.
     */
    @Override
    public void onTimeSet(Date timeSelected, int editTextId) {
        getViewModel().setApproximateTime(timeSelected);
    }
}
