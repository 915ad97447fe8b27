/*
 * Colours days with early-morning availability using the EARLY_MORNING range colour. It applies
 * only when the day has neither morning nor afternoon availability, so either of those wider
 * ranges rules this colour out.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator;

import android.content.Context;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.DailyRange;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;

public class AvailableOnEarlyMorningDecorator extends BaseTimetableDecorator {
    public AvailableOnEarlyMorningDecorator(Context context, DisponibilitaVm availability) {
        super(context, availability);
    }

    @Override
    protected int getColor() {
        return DailyRange.EARLY_MORNING.getColorId();
    }

    @Override
    protected boolean shouldDecorate(TimetableVm timetableVm) {
        return timetableVm.isAvailableOnEarlyMorning()
                && !timetableVm.isAvailableOnMorning()
                && !timetableVm.isAvailableOnAfternoon();
    }
}
