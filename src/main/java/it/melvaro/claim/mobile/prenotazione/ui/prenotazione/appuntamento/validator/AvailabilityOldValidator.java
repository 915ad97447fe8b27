/*
 * Validates an old-style availability window made of a start date, an end date and an approximate
 * time. It returns a map from Key constant to string resource id, and an empty map means the
 * window is acceptable.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator;

import com.calroren.androidprojects.wdatelibrary.WDate;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaOldVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;

import java.util.HashMap;

public class AvailabilityOldValidator extends BaseValidator<DisponibilitaOldVm> {

    public static class Key {
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";
        public static final String APPROXIMATE_TIME = "approximate_time";
        public static final String NOTE = "note";
    }

    @Override
    public HashMap<String, Integer> validate(DisponibilitaOldVm viewModel) {
        HashMap<String, Integer> errors = new HashMap<>();

        if (viewModel.getStartDate() == null) {
            errors.put(Key.START_DATE, R.string.error_cant_be_blank);
        }
        else if (viewModel.getStartDate().before(WDate.dayAfterTomorrow().getDate())) {
            errors.put(Key.START_DATE, R.string.availability_error_at_least_two_days_from_now);
        }

        if (viewModel.getEndDate() == null) {
            errors.put(Key.END_DATE, R.string.error_cant_be_blank);
        }

        if (viewModel.getApproximateTime() == null) {
            errors.put(Key.APPROXIMATE_TIME, R.string.error_cant_be_blank);
        }

        // Ordering and length are checked only when both dates exist; because of the else-if, a
        // reversed window reports only the ordering error.
        if (viewModel.getStartDate() != null && viewModel.getEndDate() != null) {
            if (viewModel.getEndDate().before(viewModel.getStartDate())) {
                errors.put(Key.END_DATE, R.string.appointment_error_cannot_be_before_start_date);
            }
            else if (new WDate(viewModel.getEndDate()).getNumDaysBetween(viewModel.getStartDate()) < 7) {
                errors.put(Key.END_DATE, R.string.availability_error_at_least_a_week_of_availability_old);
            }
        }

        return errors;
    }

}
