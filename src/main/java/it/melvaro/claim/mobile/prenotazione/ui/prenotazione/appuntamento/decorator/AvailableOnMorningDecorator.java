/*
 * Colours days that are available in the morning but not in the afternoon with the MORNING range
 * colour.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator;

import android.content.Context;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.DailyRange;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;

public class AvailableOnMorningDecorator extends BaseTimetableDecorator {
    public AvailableOnMorningDecorator(Context context, DisponibilitaVm availability) {
        super(context, availability);
    }

    @Override
    protected int getColor() {
        return DailyRange.MORNING.getColorId();
    }

    @Override
    protected boolean shouldDecorate(TimetableVm timetableVm) {
        // The single & evaluates both calls every time; on booleans it gives the same result as
        // &&.
        return timetableVm.isAvailableOnMorning() & !timetableVm.isAvailableOnAfternoon();
    }
}
