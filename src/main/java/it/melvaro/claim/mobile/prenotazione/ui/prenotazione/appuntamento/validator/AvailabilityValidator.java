/*
 * Checks a new-style availability made of timetables: it needs at least two entries, and their
 * dates must span at least a week. Errors go under the "base" key as string resource ids.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator;

import com.calroren.androidprojects.wdatelibrary.WDate;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AvailabilityValidator extends BaseValidator<DisponibilitaVm> {

    @Override
    public HashMap<String, Integer> validate(DisponibilitaVm availability) {
        HashMap<String, Integer> errors = new HashMap<>();

        if (availability.getTimetables().size() < 2) {
            errors.put("base", R.string.availability_error_at_least_two_dates);
        }
        else {
            List<Date> dates = new ArrayList<>();

            // Only the span between the earliest and latest dates matters, so entry order and gaps
            // in between are ignored; for example, dates on the 1st, 3rd and 6th span five days
            // and fail.
            for (TimetableVm timetable : availability.getTimetables()) {
                dates.add(timetable.getDate());
            }

            WDate minDate = WDate.min(dates);
            WDate maxDate = WDate.max(dates);

            if (minDate.getNumDaysBetween(maxDate.getDate()) < 7) {
                errors.put("base", R.string.availability_error_at_least_a_week_of_availability);
            }
        }

        return errors;
    }

}
