/*
 * Holds the availability chosen for an appointment as a set of per-day TimetableVm entries, with
 * Lombok accessors and Parceler support. The preset setters each clear the set and refill it with
 * one timetable per date in NEXT_WORKING_30_DAYS, each given a fixed hour range. Lookups match
 * entries by calendar day through WDate, and validation is delegated to AvailabilityValidator.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel;

import com.calroren.androidprojects.wdatelibrary.WDate;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator.AvailabilityValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.interfaces.Validable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Data;
import lombok.experimental.Accessors;

import org.parceler.Parcel;

@Data
@Accessors(chain = true)
@Parcel
public class DisponibilitaVm implements Validable{
    /**
     * Filled once when the class loads, so the dates stay fixed for the life of the process.
     * Starting from the day after tomorrow, it scans 30 consecutive calendar days and keeps only
     * weekdays, so it holds between 20 and 22 dates.
     */
    public static final ArrayList<Date> NEXT_WORKING_30_DAYS = new ArrayList<>();

    static
    {
        WDate dayAfterTomorrow = WDate.dayAfterTomorrow();
        for(int i=0; i<30; i++) {

            if (!dayAfterTomorrow.isSaturday() && !dayAfterTomorrow.isSunday())
                NEXT_WORKING_30_DAYS.add(dayAfterTomorrow.getDate());

            dayAfterTomorrow.addDays(1);
        }
    }

    Set<TimetableVm> timetables = new HashSet<>();

    public boolean hasTimetable(Date date) {
        return findTimetableByDate(date) != null;
    }

    public Date getMaxDate() {
        return WDate.max(getDates()).getDate();
    }

    public Date getMinDate() {
        return WDate.min(getDates()).getDate();
    }

    /**
     * Linear scan comparing calendar days, not exact times; returns null when no entry matches,
     * which hasTimetable turns into false.
     */
    public TimetableVm findTimetableByDate(Date date) {
        WDate wDate = new WDate(date);

        for(TimetableVm timetable : timetables) {
            if (wDate.isSameDay(timetable.getDate()))
                return timetable;
        }
        return null;
    }

    /**
     * Clears first, so earlier entries are replaced rather than merged; the other preset methods
     * follow the same pattern with different hour ranges.
     */
    public void setAvailableAllDays() {
        timetables.clear();
        for(Date date : NEXT_WORKING_30_DAYS) {
            timetables.add(new TimetableVm(date)
                    .setAvailableAllDay());
        }
    }

    public void setAvailableOnlyEarlyMornings() {
        timetables.clear();
        for(Date date : NEXT_WORKING_30_DAYS) {
            timetables.add(new TimetableVm(date)
                    .setAvailableOnlyEarlyMorning());
        }
    }

    public void setAvailableOnlyMornings() {
        timetables.clear();
        for(Date date : NEXT_WORKING_30_DAYS) {
            timetables.add(new TimetableVm(date)
                    .setAvailableOnlyMorning());
        }
    }

    public void setAvailableOnlyAfternoons() {
        timetables.clear();
        for(Date date : NEXT_WORKING_30_DAYS) {
            timetables.add(new TimetableVm(date)
                    .setAvailableOnlyAfternoon());
        }
    }

    public void setAvailableOnlyLateAfternoons() {
        timetables.clear();
        for(Date date : NEXT_WORKING_30_DAYS) {
            timetables.add(new TimetableVm(date)
                    .setAvailableOnlyLateAfternoon());
        }
    }

    @Override
    public HashMap<String, Integer> validate() {
        return new AvailabilityValidator().validate(this);
    }

    /**
     * Collects one date per timetable for getMinDate and getMaxDate; the order follows HashSet
     * iteration.
     */
    private List<Date> getDates() {
        List<Date> dates = new ArrayList<>();

        for(TimetableVm timetable : getTimetables()) {
            dates.add(timetable.getDate());
        }

        return dates;
    }
}
