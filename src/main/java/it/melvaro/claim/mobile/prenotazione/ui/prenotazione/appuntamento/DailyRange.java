package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento;

import it.melvaro.claim.mobile.R;

/**
 * Parts of the day a member can be available in, with their label and calendar colour. The order
 * is that of the availability dialog and of the legend.
 */
public enum DailyRange {
    /**
     * Reordering the constants changes ordinal() and values(), and with them the order shown in
     * the dialog and the legend.
     */
    ALL_DAY(R.string.daily_range_all_day, R.color.daily_range_all_day),
    EARLY_MORNING(R.string.daily_range_early_morning, R.color.daily_range_early_morning),
    MORNING(R.string.daily_range_morning, R.color.daily_range_morning),
    AFTERNOON(R.string.daily_range_afternoon, R.color.daily_range_afternoon),
    LATE_AFTERNOON(R.string.daily_range_late_afternoon, R.color.daily_range_late_afternoon),
    CUSTOM_TIMETABLE(R.string.daily_range_custom_timetable, R.color.daily_range_custom_timetable);

    /**
     * Both are resource ids; colorId is a colour resource, not a colour value.
     */
    private final int nameResId;
    private final int colorId;

    DailyRange(int nameResId, int colorId) {
        this.nameResId = nameResId;
        this.colorId = colorId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getColorId() {
        return colorId;
    }
}
