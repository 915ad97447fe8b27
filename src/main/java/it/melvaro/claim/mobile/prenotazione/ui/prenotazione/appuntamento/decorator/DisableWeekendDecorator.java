/*
 * Disables every Saturday and Sunday in the calendar. It keeps no state, and decorate applies the
 * same disabled flag to each matching day.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator;

import com.calroren.androidprojects.wdatelibrary.WDate;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class DisableWeekendDecorator implements DayViewDecorator {

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Builds one WDate from the day's date for each weekday check.
        return (new WDate(day.getDate()).isSaturday() || new WDate(day.getDate()).isSunday());
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
    }
}
