/*
 * Lets the user build per-day availability timetables on a calendar covering roughly the next
 * month, as one step of a booking flow. Shortcut buttons apply one daily range to every day
 * through the shared DisponibilitaVm, and tapping a day either opens the editor for its existing
 * timetable or shows a dialog to pick a range. A custom timetable comes back from
 * SetTimetableActivity in onActivityResult, matched to the day through editingDate. Each change to
 * the timetables made here is followed by invalidateDecorators, so the decorators, which hold the
 * same view model instance, redraw from its current state.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.calroren.androidprojects.wdatelibrary.WDate;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.DailyRange;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.SetTimetableActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator.AvailableAllDayDecoratorTimetable;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator.AvailableOnAfternoonDecorator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator.AvailableOnEarlyMorningDecorator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator.AvailableOnLateAfternoonDecorator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator.AvailableOnMorningDecorator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator.AvailableWithCustomTimetableDecoratorTimetable;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.decorator.DisableWeekendDecorator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator.AvailabilityValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

public class AppuntamentoDisponibilitaFragment extends BaseStepFragment<DisponibilitaVm> {

    private AppCompatButton allDaysBtn;
    private AppCompatButton allEarlyMorningsBtn;
    private AppCompatButton allMorningsBtn;
    private AppCompatButton allAfternoonsBtn;
    private AppCompatButton allLateAfternoonsBtn;
    private MaterialCalendarView calendarView;
    private Button deleteAvailabilityBtn;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Day whose timetable is open in SetTimetableActivity; set just before each
     * startActivityForResult and read in onActivityResult to drop that day's old entry, then left
     * holding its last value.
     */
    private Date editingDate;

    @Override
    public int getContentLayoutId() {
        return R.layout.prenotazione_appointment_availability_fragment;
    }

    /**
     * Request codes for startActivityForResult; SET_TIMETABLE is the only code onActivityResult
     * handles itself.
     */
    private static class Request {
        private static final int SET_TIMETABLE = 10;
    }

    /**
     * Caches the views from the content layout; each cast assumes the widget type declared for
     * that id in the layout.
     */
    @Override
    protected void bindViews(View rootView) {
        allDaysBtn = (AppCompatButton) rootView.findViewById(R.id.all_days_btn);
        allEarlyMorningsBtn = (AppCompatButton) rootView.findViewById(R.id.all_early_mornings_btn);
        allMorningsBtn = (AppCompatButton) rootView.findViewById(R.id.all_mornings_btn);
        allAfternoonsBtn = (AppCompatButton) rootView.findViewById(R.id.all_afternoons_btn);
        allLateAfternoonsBtn = (AppCompatButton) rootView.findViewById(R.id.all_late_afternoons_btn);
        calendarView = (MaterialCalendarView) rootView.findViewById(R.id.calendar_view);
        deleteAvailabilityBtn = (Button) rootView.findViewById(R.id.delete_availability);
        slidingUpPanelLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
    }

    @Override
    protected void onFillViewFields(View view, DisponibilitaVm availability) {
    }

    @Override
    protected DisponibilitaVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getAppuntamento().getAvailability();
    }

    /**
     * Storing availability also clears the appointment date, so the appointment holds availability
     * without a date.
     */
    @Override
    public void setViewModel(Prenotazione prenotazione, DisponibilitaVm availability) {
        prenotazione.getAppuntamento().setDate(null);
        prenotazione.getAppuntamento().setAvailability(availability);
    }

    @Override
    protected DisponibilitaVm instantiateViewModel() {
        return new DisponibilitaVm();
    }

    @Override
    protected void onViewIsReady(View view, final DisponibilitaVm availability) {
        allDaysBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting all five buttons to grey first leaves only the tapped shortcut tinted
                // with its range colour.
                clearAllShortcutButtons();
                allDaysBtn.setSupportBackgroundTintList(Util.getButtonColorStateList(getActivity(), DailyRange.ALL_DAY.getColorId()));
                availability.setAvailableAllDays();
                calendarView.invalidateDecorators();
            }
        });
        allEarlyMorningsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllShortcutButtons();
                allEarlyMorningsBtn.setSupportBackgroundTintList(Util.getButtonColorStateList(getActivity(), DailyRange.EARLY_MORNING.getColorId()));
                availability.setAvailableOnlyEarlyMornings();
                calendarView.invalidateDecorators();
            }
        });
        allMorningsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllShortcutButtons();
                allMorningsBtn.setSupportBackgroundTintList(Util.getButtonColorStateList(getActivity(), DailyRange.MORNING.getColorId()));
                availability.setAvailableOnlyMornings();
                calendarView.invalidateDecorators();
            }
        });
        allAfternoonsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllShortcutButtons();
                allAfternoonsBtn.setSupportBackgroundTintList(Util.getButtonColorStateList(getActivity(), DailyRange.AFTERNOON.getColorId()));
                availability.setAvailableOnlyAfternoons();
                calendarView.invalidateDecorators();
            }
        });
        allLateAfternoonsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllShortcutButtons();
                allLateAfternoonsBtn.setSupportBackgroundTintList(Util.getButtonColorStateList(getActivity(), DailyRange.LATE_AFTERNOON.getColorId()));
                availability.setAvailableOnlyLateAfternoons();
                calendarView.invalidateDecorators();
            }
        });
        // All shortcuts start grey whatever the view model already holds; the highlight is not
        // restored from the saved availability.
        clearAllShortcutButtons();
        // adding the panel listener to manage the anchor icon
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when fully expanded, so at two
                // thirds or more the anchor points down (0.7 gives the down arrow, 0.5 the up
                // arrow).
                if (slideOffset >= .66) {
                    ((ImageView) panel.findViewById(R.id.anchor_image)).setImageResource(R.drawable.ic_keyboard_arrow_down);
                } else {
                    ((ImageView) panel.findViewById(R.id.anchor_image)).setImageResource(R.drawable.ic_keyboard_arrow_up);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });
        // initialize calendar
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // A day that already has a timetable goes straight to the editor with that
                // timetable; a day without one gets the range picker, which is the only path that
                // adds a new entry for a free day.
                TimetableVm timetableVm = availability.findTimetableByDate(date.getDate());
                if (timetableVm != null) {
                    editingDate = date.getDate();
                    startActivityForResult(SetTimetableActivity.getCallingIntent(getActivity(), timetableVm), Request.SET_TIMETABLE);
                } else {
                    showSetAvailabilitAlert(availability, date.getDate());
                }
            }
        });
        // The selectable window runs from the day after tomorrow to thirty days later: on the 10th
        // of a 30-day month it spans the 12th to the 12th of the next month.
        Date minimumDate = WDate.dayAfterTomorrow().getDate();
        Date maximumDate = WDate.dayAfterTomorrow().addDays(30).getDate();
        calendarView.state().edit()
                .setMinimumDate(minimumDate)
                .setMaximumDate(maximumDate)
                .commit();
        // All decorators read the same availability object, so the invalidateDecorators calls
        // elsewhere make them recompute which days they mark from the current timetables.
        calendarView.addDecorator(new DisableWeekendDecorator());
        calendarView.addDecorator(new AvailableWithCustomTimetableDecoratorTimetable(getActivity(), availability));
        calendarView.addDecorator(new AvailableAllDayDecoratorTimetable(getActivity(), availability));
        calendarView.addDecorator(new AvailableOnEarlyMorningDecorator(getActivity(), availability));
        calendarView.addDecorator(new AvailableOnMorningDecorator(getActivity(), availability));
        calendarView.addDecorator(new AvailableOnAfternoonDecorator(getActivity(), availability));
        calendarView.addDecorator(new AvailableOnLateAfternoonDecorator(getActivity(), availability));
        // add the delete event
        deleteAvailabilityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAvailabilitAlert(availability);
            }
        });
    }

    @Override
    public BaseValidator<DisponibilitaVm> getValidator() {
        return new AvailabilityValidator();
    }

    /**
     * Grey tint marks a shortcut as not selected; called before highlighting one and after
     * deleting all availability.
     */
    private void clearAllShortcutButtons() {
        allDaysBtn.setSupportBackgroundTintList(Util.getButtonColorStateList(getActivity(), R.color.material_grey300));
        allEarlyMorningsBtn.setSupportBackgroundTintList(Util.getButtonColorStateList(getActivity(), R.color.material_grey300));
        allMorningsBtn.setSupportBackgroundTintList(Util.getButtonColorStateList(getActivity(), R.color.material_grey300));
        allAfternoonsBtn.setSupportBackgroundTintList(Util.getButtonColorStateList(getActivity(), R.color.material_grey300));
        allLateAfternoonsBtn.setSupportBackgroundTintList(Util.getButtonColorStateList(getActivity(), R.color.material_grey300));
    }

    private void showDeleteAvailabilitAlert(final DisponibilitaVm availability) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.appointment_delete_availability_question));
        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearAllShortcutButtons();
                        // Clears the whole timetable list in place and resets the shortcut
                        // highlights, since no range applies to all days any more.
                        availability.getTimetables().clear();
                        calendarView.invalidateDecorators();
                    }
                });
        String negativeText = getString(android.R.string.cancel);
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing to do
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showSetAvailabilitAlert(final DisponibilitaVm availability, final Date date) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.appointment_set_availability);

        // Labels are built in DailyRange.values() order, so the index `which` in the click handler
        // maps back to the same constant through values()[which].
        String[] ranges = new String[DailyRange.values().length];
        for (int i = 0; i < DailyRange.values().length; i++) {
            DailyRange dailyRange = DailyRange.values()[i];
            String repr = getString(dailyRange.getNameResId());
            switch (dailyRange) {
                case EARLY_MORNING:
                    repr += " (" + getString(R.string.before_9_oclock) + ")";
                    break;
                case MORNING:
                    // Morning and afternoon show fixed hours, while early morning and late
                    // afternoon use string resources for their bounds.
                    repr += " (7:00 - 13:00)";
                    break;
                case AFTERNOON:
                    repr += " (13:00 - 20:00)";
                    break;
                case LATE_AFTERNOON:
                    repr += " (" + getString(R.string.after_18_oclock) + ")";
                    break;
                // The custom entry replaces the range name with the set-timetable label; ALL_DAY
                // matches no case and keeps just its plain name.
                case CUSTOM_TIMETABLE:
                    repr = getString(R.string.set_timetable);
                    break;
            }
            ranges[i] = repr;
        }
        builder.setItems(ranges, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each fixed range adds a new TimetableVm for the tapped day; this dialog is
                // reached only for days with no timetable, so no second entry for the same day is
                // created here.
                switch (DailyRange.values()[which]) {
                    case EARLY_MORNING:
                        availability.getTimetables().add(new TimetableVm(date).setAvailableOnlyEarlyMorning());
                        calendarView.invalidateDecorators();
                        break;
                    case MORNING:
                        availability.getTimetables().add(new TimetableVm(date).setAvailableOnlyMorning());
                        calendarView.invalidateDecorators();
                        break;
                    case AFTERNOON:
                        availability.getTimetables().add(new TimetableVm(date).setAvailableOnlyAfternoon());
                        calendarView.invalidateDecorators();
                        break;
                    case LATE_AFTERNOON:
                        availability.getTimetables().add(new TimetableVm(date).setAvailableOnlyLateAfternoon());
                        calendarView.invalidateDecorators();
                        break;
                    // A custom timetable adds nothing yet: the editor gets an empty TimetableVm
                    // for the day, and the entry is stored only when onActivityResult receives it.
                    case CUSTOM_TIMETABLE:
                        editingDate = date;
                        startActivityForResult(SetTimetableActivity.getCallingIntent(getActivity(), new TimetableVm(date)), Request.SET_TIMETABLE);
                        break;
                    case ALL_DAY:
                        availability.getTimetables().add(new TimetableVm(date).setAvailableAllDay());
                        calendarView.invalidateDecorators();
                        break;
                }
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and a cancelled or failed editor, are passed to the superclass,
        // leaving the timetables unchanged.
        if (requestCode == Request.SET_TIMETABLE && resultCode == Activity.RESULT_OK) {
            // The edited timetable comes back as a Parceler-wrapped Parcelable extra under this
            // key.
            String KEY = "timetable";
            if (data != null && data.getExtras() != null && data.getExtras().containsKey(KEY)) {
                Parcelable parcelable = data.getExtras().getParcelable(KEY);
                TimetableVm timetableVm = Parcels.unwrap(parcelable);
                if (timetableVm != null) {
                    // The day's previous entry is removed before the edited one is added, so one
                    // day keeps a single timetable after editing.
                    if (editingDate != null) {
                        getViewModel().getTimetables().remove(getViewModel().findTimetableByDate(editingDate));
                    }
                    // An edited timetable with no available hours is not re-added, so emptying all
                    // hours in the editor makes the day unavailable: the old entry is gone and
                    // nothing replaces it.
                    if (!timetableVm.getAvailableHours().isEmpty()) {
                        getViewModel().getTimetables().add(timetableVm);
                    }
                    // Redraws after both the removal and the optional add, so a day that lost its
                    // entry also loses its marking.
                    calendarView.invalidateDecorators();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {
        // Only the "base" key is shown here, as a long toast; errors under any other key are
        // ignored by this fragment.
        for (Map.Entry<String, Integer> entry : errors.entrySet()) {
            String key = entry.getKey();
            if (key.equals("base")) {
                // The map value is passed to the Toast overload that takes a string resource id,
                // so it must be a valid resource id rather than text.
                Toast.makeText(getActivity(), entry.getValue(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
