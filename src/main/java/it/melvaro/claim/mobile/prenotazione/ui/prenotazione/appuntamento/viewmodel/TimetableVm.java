/*
 * Holds one day's availability as a date and a sorted set of hour numbers. It maps list positions
 * shown in the view to those hours by adding an offset of STARTING_HOUR - 1, which is 8. Static
 * lists built at class load define preset ranges. The setAvailable methods merge these ranges into
 * the set, and the query methods compare the set against them for exact equality. Two instances
 * are equal when their dates fall on the same calendar day.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel;

import com.google.gson.GsonBuilder;
import com.calroren.androidprojects.wdatelibrary.WDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

import lombok.Data;
import lombok.experimental.Accessors;

import org.parceler.Parcel;

@Data
@Accessors(chain = true)
@Parcel
public class TimetableVm {

    public static final int STARTING_HOUR = 9; //inclusive
    public static final int ENDING_HOUR = 18; //inclusive
    public static final int STARTING_AFTERNOON_HOUR = 13; //inclusive

    private static final ArrayList<Integer> AVAILABLE_ALL_DAY_HOURS = new ArrayList<>();
    private static final ArrayList<Integer> AVAILABLE_ONLY_EARLY_MORNING_HOURS = new ArrayList<>();
    private static final ArrayList<Integer> AVAILABLE_ONLY_MORNING_HOURS = new ArrayList<>();
    private static final ArrayList<Integer> AVAILABLE_ONLY_AFTERNOON_HOURS = new ArrayList<>();
    private static final ArrayList<Integer> AVAILABLE_ONLY_LATE_AFTERNOON_HOURS = new ArrayList<>();

    static {
        // With the constants 9, 13 and 18, this yields early morning {8}, morning 8 to 12,
        // afternoon 13 to 18, late afternoon {18} and all day 8 to 18, eleven hours in total.
        AVAILABLE_ONLY_EARLY_MORNING_HOURS.add(getOffset());
        for(int i=STARTING_HOUR-1; i<STARTING_AFTERNOON_HOUR; i++)
            AVAILABLE_ONLY_MORNING_HOURS.add(i);
        for(int i=STARTING_AFTERNOON_HOUR; i<=ENDING_HOUR; i++)
            AVAILABLE_ONLY_AFTERNOON_HOURS.add(i);
        AVAILABLE_ONLY_LATE_AFTERNOON_HOURS.add(ENDING_HOUR);
        AVAILABLE_ALL_DAY_HOURS.addAll(AVAILABLE_ONLY_MORNING_HOURS);
        AVAILABLE_ALL_DAY_HOURS.addAll(AVAILABLE_ONLY_AFTERNOON_HOURS);
    }

    Date date;

    /**
     * Sorted set of hour numbers; it stays null when the no-argument constructor is used, so the
     * methods that read or add to it need the date constructor or a setter to have run first.
     */
    TreeSet<Integer> availableHours;

    //VIEW GETTERS-----------------------------------------------------------------------------------------------------

    public boolean isAvailableAtLeast1Hour() {
        return !availableHours.isEmpty();
    }

    /**
     * @return 9 elements for 9 hour intervals
     */
    public static int getNumHourIntervals() {
        return ENDING_HOUR - STARTING_HOUR;
    }

    /**
     * Checks if is available or not by position (form 0 to number of displayed items - 1).
     * @param position position of the item displayed.
     */
    public boolean isAvailableByPosition(int position) {
        // Position 0 maps to hour 8 and position 3 to hour 11, because getOffset adds 8.
        return availableHours.contains(getOffset()+position);
    }

    /**
     * Adding is idempotent and removing an absent hour does nothing, both by TreeSet behaviour.
     */
    public void setAvailableHour(int position, boolean isAvailable) {
        if (isAvailable)
            availableHours.add(getOffset() + position);
        else
            availableHours.remove(getOffset() + position);
    }

    /**
     * This is the position of the item displayed with index 0, so 9:00am.
     */
    private static int getOffset() {
        return STARTING_HOUR - 1;
    }

    //BASE GETTERS & SETTER--------------------------------------------------------------------------------------------

    public TimetableVm() {
    }

    public TimetableVm(Date date) {
        this.date = date;
        availableHours = new TreeSet<>();
    }


    //QUERIES----------------------------------------------------------------------------------------------------------

    public boolean isAvailableOnMorning() {
        // True only for an exact match: {8..12} counts as morning, but {8..13} does not, since
        // equals compares whole sets.
        return equals(getAvailableHours(), AVAILABLE_ONLY_MORNING_HOURS);
    }

    public boolean isAvailableOnEarlyMorning() {
        return equals(getAvailableHours(), AVAILABLE_ONLY_EARLY_MORNING_HOURS);
    }

    public boolean isAvailableOnAfternoon() {
        return equals(getAvailableHours(), AVAILABLE_ONLY_AFTERNOON_HOURS);
    }

    public boolean isAvailableOnLateAfternoon() {
        return equals(getAvailableHours(), AVAILABLE_ONLY_LATE_AFTERNOON_HOURS);
    }

    //OPERATIONS-------------------------------------------------------------------------------------------------------

    public boolean isAvailableAllDay() {
        return equals(getAvailableHours(), AVAILABLE_ALL_DAY_HOURS);
    }

    /**
     * These setters add to the current hours without clearing them, so calling two of them on one
     * instance gives the union of both ranges.
     */
    public TimetableVm setAvailableAllDay() {
        availableHours.addAll(AVAILABLE_ALL_DAY_HOURS);
        return this;
    }

    public TimetableVm setAvailableOnlyMorning() {
        availableHours.addAll(AVAILABLE_ONLY_MORNING_HOURS);
        return this;
    }

    public TimetableVm setAvailableOnlyEarlyMorning() {
        availableHours.addAll(AVAILABLE_ONLY_EARLY_MORNING_HOURS);
        return this;
    }

    public TimetableVm setAvailableOnlyAfternoon() {
        availableHours.addAll(AVAILABLE_ONLY_AFTERNOON_HOURS);
        return this;
    }

    public TimetableVm setAvailableOnlyLateAfternoon() {
        availableHours.addAll(AVAILABLE_ONLY_LATE_AFTERNOON_HOURS);
        return this;
    }

    //HELPERS----------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        // Serializes all fields to pretty-printed JSON with Gson, building a new Gson on each
        // call.
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    /**
     * Copies the list into a TreeSet so that order and duplicates in b do not affect the result.
     */
    public static boolean equals(TreeSet<Integer> a, ArrayList<Integer> b) {
        TreeSet<Integer> bSet = new TreeSet<>(b);
        return a.equals(bSet);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimetableVm that = (TimetableVm) o;

        // Dates are compared by calendar day only, so two entries at different times on the same
        // day are equal; an entry with a null date equals nothing except itself, through the
        // identity check.
        if (date == null || that.date == null)
            return false;

        WDate day = new WDate(this.date);
        if (!day.isSameDay(that.date)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return date != null ? date.hashCode() : 0;
    }
}
