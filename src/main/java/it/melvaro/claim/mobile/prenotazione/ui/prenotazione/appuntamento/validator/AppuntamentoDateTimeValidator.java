/*
 * Checks a single appointment Date and returns errors keyed by field as string resource ids. Other
 * validators in this package share its Key constants.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator;

import com.calroren.androidprojects.wdatelibrary.WDate;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AppuntamentoDateTimeValidator extends BaseValidator<Date> {

    public static class Key {
        public static final String DATE = "date";
        public static final String TIME = "time";
    }

    @Override
    public HashMap<String, Integer> validate(Date date) {
        HashMap<String, Integer> errors = new HashMap<>();

        WDate wDate = new WDate(date);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);

        // The epoch day stands for an unpicked date and midnight for an unpicked time, so each
        // gets its own blank error.
        if (wDate.isSameDay(cal.getTime())) {
            errors.put(Key.DATE, R.string.error_cant_be_blank);
        }

        if (wDate.isAtMidNight()) {
            errors.put(Key.TIME, R.string.error_cant_be_blank);
        }

        // The upper bound is exclusive: the date must fall before midnight of the day 31 days
        // after the day after tomorrow. This message overwrites any blank DATE error.
        if (!wDate.isBefore(WDate.dayAfterTomorrow().addDays(31).atMidNight())) {
            errors.put(Key.DATE, R.string.availability_error_max_30_days_from_day_after_tomorrow);
        }

        return errors;
    }
}
