/*
 * Base for calendar decorators that colour a day according to its availability timetable.
 * shouldDecorate(CalendarDay) finds that day's TimetableVm in the availability view model, skips
 * days with no timetable and defers to the subclass test. decorate then paints a filled circle in
 * the subclass colour. Subclasses supply only the colour resource and the timetable test.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;

public abstract class BaseTimetableDecorator implements DayViewDecorator {
    protected Context context;
    private DisponibilitaVm availability;

    public BaseTimetableDecorator(Context context, DisponibilitaVm availability) {
        this.context = context;
        this.availability = availability;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // getColor returns a colour resource id, which is resolved here to an actual colour.
        // decorate receives no day, so every matching day gets the same circle.
        view.setBackgroundDrawable(drawCircle(ContextCompat.getColor(context, getColor())));
    }

    public ShapeDrawable drawCircle(int color) {
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setColor(color);
        return oval;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        TimetableVm timetableVm = availability.findTimetableByDate(day.getDate());
        // Days without a timetable are never decorated, so subclass tests always receive a
        // non-null timetable.
        return timetableVm == null ? false : shouldDecorate(timetableVm);
    }

    protected abstract int getColor();

    protected abstract boolean shouldDecorate(TimetableVm timetableVm);
}
