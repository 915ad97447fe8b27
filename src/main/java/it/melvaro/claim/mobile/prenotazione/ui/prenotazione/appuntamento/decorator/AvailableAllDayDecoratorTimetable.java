/*
 * Fills calendar days whose timetable is available all day with the ALL_DAY range colour. The base
 * class looks up each day's timetable before calling shouldDecorate here, and this test also
 * returns false for a null timetable.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator;

import android.content.Context;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.DailyRange;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;

public class AvailableAllDayDecoratorTimetable extends BaseTimetableDecorator {
    public AvailableAllDayDecoratorTimetable(Context context, DisponibilitaVm availability) {
        super(context, availability);
    }

    @Override
    protected int getColor() {
        return DailyRange.ALL_DAY.getColorId();
    }

    @Override
    public boolean shouldDecorate(TimetableVm timetableVm) {
         return timetableVm != null && timetableVm.isAvailableAllDay();
    }
}
