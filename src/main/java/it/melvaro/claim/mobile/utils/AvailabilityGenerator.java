package it.melvaro.claim.mobile.utils;

import com.calroren.androidprojects.wdatelibrary.WDate;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;

import java.util.Date;
import java.util.Random;

public class AvailabilityGenerator {

    public static DisponibilitaVm generate() {

        DisponibilitaVm availability = new DisponibilitaVm();

        // Generates availabilities some days in advance.
        WDate wDate = new WDate();
        // Every generated date falls at least two days after today.
        wDate.addDays(2);

        // Produces up to 12 timetables; weekend dates are skipped, so fewer may come out and the
        // same date may appear twice.
        for (int i = 0; i < 12; i++) {

            // Adds some days to generate the date of availability.
            int randomDays = randInt(0,30);
            wDate.addDays(randomDays);

            // Saturday and Sunday are excluded for generating a timetable
            if (!wDate.isSaturday() && !wDate.isSunday()) {
                availability.getTimetables().add(generateTimetable(wDate.getDate()));
            }

            // Restores the previously added days.
            wDate.addDays(-randomDays);
        }

        return availability;
    }

    private static TimetableVm generateTimetable(Date date) {

        TimetableVm timetable = new TimetableVm(date);

        // randInt(0,6) has seven outcomes; 6 matches no case and leaves the timetable with no
        // availability.
        switch (randInt(0,6)){
            case 0:
                timetable.setAvailableAllDay();
                break;
            case 1:
                timetable.setAvailableOnlyEarlyMorning();
                break;
            case 2:
                timetable.setAvailableOnlyMorning();
                break;
            case 3:
                timetable.setAvailableOnlyAfternoon();
                break;
            case 4:
                timetable.setAvailableOnlyLateAfternoon();
                break;
            case 5:
                // The remaining choice is the specification of allowed hours
                timetable.getAvailableHours().add(10);
                timetable.getAvailableHours().add(11);
                timetable.getAvailableHours().add(16);
                timetable.getAvailableHours().add(18);
        }

        return timetable;
    }

    /**
     * Returns a pseudo-random number between min and max, inclusive.
     * The difference between min and max can be at most (Integer.MAX_VALUE - 1)
     *
     * @param min Minimum value
     * @param max Maximum value.  Must be greater than min.
     * @return Integer between min and max, inclusive.
     * @see java.util.Random#nextInt(int)
     */
    private static int randInt(int min, int max) {

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        Random rand = new Random();

        // For randInt(0,30) this is nextInt(31), giving a value from 0 to 30 inclusive.
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

}
