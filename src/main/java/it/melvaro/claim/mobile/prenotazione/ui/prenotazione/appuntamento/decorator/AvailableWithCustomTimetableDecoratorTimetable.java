/*
 * Colours days that have at least one available hour with the CUSTOM_TIMETABLE range colour, but
 * only when the day is not flagged as all day, morning or afternoon.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator;

import android.content.Context;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.DailyRange;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;

public class AvailableWithCustomTimetableDecoratorTimetable extends BaseTimetableDecorator {
    public AvailableWithCustomTimetableDecoratorTimetable(Context context, DisponibilitaVm availability) {
        super(context, availability);
    }

    @Override
    protected int getColor() {
        return DailyRange.CUSTOM_TIMETABLE.getColorId();
    }

    @Override
    public boolean shouldDecorate(TimetableVm timetableVm) {
        // Any day flagged all day, morning or afternoon is excluded, so this colour marks only
        // availability outside those ranges.
        return timetableVm.isAvailableAtLeast1Hour()
                && !timetableVm.isAvailableAllDay()
                && !timetableVm.isAvailableOnMorning()
                && !timetableVm.isAvailableOnAfternoon();
    }
}
