/*
 * Colours days that are available in the afternoon but not in the morning with the AFTERNOON range
 * colour. The morning decorator requires no afternoon availability, so a day free in both halves
 * gets neither of these two colours.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator;

import android.content.Context;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.DailyRange;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;

public class AvailableOnAfternoonDecorator extends BaseTimetableDecorator {
    public AvailableOnAfternoonDecorator(Context context, DisponibilitaVm availability) {
        super(context, availability);
    }

    @Override
    protected int getColor() {
        return DailyRange.AFTERNOON.getColorId();
    }

    @Override
    protected boolean shouldDecorate(TimetableVm timetableVm) {
        return timetableVm.isAvailableOnAfternoon() && !timetableVm.isAvailableOnMorning();
    }
}
