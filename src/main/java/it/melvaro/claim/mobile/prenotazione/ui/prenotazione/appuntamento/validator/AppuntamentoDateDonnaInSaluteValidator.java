/*
 * Validates an Appuntamento by combining the checks of AppuntamentoDateTimeValidator and
 * AvailabilityOldValidator and adding a fixed cutoff date. It returns a map from field key to
 * string resource id, and an empty map means the model passed. It reuses those validators' Key
 * constants, so the errors bind to the same fields.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator;

import com.calroren.androidprojects.wdatelibrary.WDate;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.model.Appuntamento;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AppuntamentoDateDonnaInSaluteValidator extends BaseValidator<Appuntamento> {

    @Override
    public HashMap<String, Integer> validate(Appuntamento viewModel) {
        HashMap<String, Integer> errors = new HashMap<>();

        if (viewModel.getIsAppointmentAlreadyTaken() != null) {
            Date date = viewModel.getDate();
            // A taken appointment with no date stops here with a single blank-date error, so the
            // WDate checks below never see null.
            if (Boolean.TRUE.equals(viewModel.getIsAppointmentAlreadyTaken()) && date == null) {
                errors.put(AppuntamentoDateTimeValidator.Key.DATE, R.string.error_cant_be_blank);
            }
            else if (Boolean.TRUE.equals(viewModel.getIsAppointmentAlreadyTaken())) {
                WDate wDate = new WDate(date);

                Calendar cal = Calendar.getInstance();
                // A Date on the epoch day, millisecond zero, counts as an unfilled date picker and
                // gets a blank-date error.
                cal.setTimeInMillis(0);

                if (wDate.isSameDay(cal.getTime())) {
                    errors.put(AppuntamentoDateTimeValidator.Key.DATE, R.string.error_cant_be_blank);
                }

                if (wDate.isAtMidNight()) {
                    errors.put(AppuntamentoDateTimeValidator.Key.TIME, R.string.error_cant_be_blank);
                }

                // There is no rolling 30-day limit here; instead the date must not pass a fixed
                // cutoff. This message replaces any blank-date error put above under the same key.
                if (wDate.isAfter(new WDate().setYear(2018).setMonth(5).setDay(31))) {
                    errors.put(AppuntamentoDateTimeValidator.Key.DATE, R.string.availability_error_donna_in_salute_error);
                }
            }
            else {
                // When the appointment is not already taken the old-style availability range is
                // checked instead; here it must be non-null.
                Date startDate = viewModel.getAvailabilityOld().getStartDate();
                Date endDate = viewModel.getAvailabilityOld().getEndDate();

                if (startDate == null) {
                    errors.put(AvailabilityOldValidator.Key.START_DATE, R.string.error_cant_be_blank);
                }

                if (endDate == null) {
                    errors.put(AvailabilityOldValidator.Key.END_DATE, R.string.error_cant_be_blank);
                }

                if (viewModel.getAvailabilityOld().getApproximateTime() == null) {
                    errors.put(AvailabilityOldValidator.Key.APPROXIMATE_TIME, R.string.error_cant_be_blank);
                }

                // HashMap.put keeps only the last message per key, so the order of these checks
                // decides what END_DATE shows. For example, a start on the 10th and an end on the
                // 12th passes the ordering check, fails the week check, and the cutoff check may
                // then overwrite that message.
                if (startDate != null && endDate != null) {
                    if (startDate.after(endDate)) {
                        errors.put(AvailabilityOldValidator.Key.END_DATE, R.string.appointment_error_cannot_be_before_start_date);
                    }

                    // The end must be at least seven days after the start; a gap of exactly seven
                    // days makes start+7 equal to the end, which is not after it, so it passes.
                    if (new WDate(startDate).addDays(7).isAfter(new WDate(endDate))) {
                        errors.put(AvailabilityOldValidator.Key.END_DATE, R.string.availability_error_at_least_a_week_of_availability_old);
                    }

                    if (new WDate(startDate).isAfter(new WDate().setYear(2018).setMonth(5).setDay(31)) || new WDate(endDate).isAfter(new WDate().setYear(2018).setMonth(5).setDay(31))) {
                        errors.put(AvailabilityOldValidator.Key.START_DATE, R.string.availability_error_donna_in_salute_error);
                        errors.put(AvailabilityOldValidator.Key.END_DATE, R.string.availability_error_donna_in_salute_error);
                    }
                }
            }
        }
        else {
            errors.put("base", R.string.appointment_error_select_if_appointment_already_taken);
        }

        return errors;
    }

}
