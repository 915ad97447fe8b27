/*
 * Shows each day's free hours as a plain list. getCallingIntent wraps the DisponibilitaVm with
 * Parceler under "availability", and onCreate unwraps it from that extra, so the screen must be
 * started with that intent. The timetables are sorted by date, each becomes one multi-line string,
 * and an ArrayAdapter shows the strings in a ListView that is the whole content view.
 */
package it.melvaro.claim.mobile.activity.pratiche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.parceler.Parcels;

/**
 * Read-only list of the availability given in the intent: one row per day, with its free hours.
 */
public class ShowAvailabilityActivity extends AppCompatActivity {

    private static final String EXTRA_AVAILABILITY = "availability";

    public static Intent getCallingIntent(Context context, DisponibilitaVm availability) {
        Intent intent = new Intent(context, ShowAvailabilityActivity.class);
        intent.putExtra(EXTRA_AVAILABILITY, Parcels.wrap(availability));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisponibilitaVm availability = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_AVAILABILITY));
        // Sorting a copy leaves the order of the view model's own list unchanged.
        List<TimetableVm> timetables = new ArrayList<>(availability.getTimetables());
        Collections.sort(timetables, new Comparator<TimetableVm>() {
            @Override
            public int compare(TimetableVm a, TimetableVm b) {
                // Ascending, so the earliest day comes first.
                return a.getDate().compareTo(b.getDate());
            }
        });

        List<String> righe = new ArrayList<>();
        for (TimetableVm timetable : timetables) {
            StringBuilder riga = new StringBuilder(DateFormatUtils.formatData(timetable.getDate(), "EEEE dd MMMM", true));
            for (Integer ora : timetable.getAvailableHours()) {
                // Each hour h becomes the slot h:00 - (h+1):00, without zero padding. For example,
                // 9 gives "9:00 - 10:00" and 23 gives "23:00 - 24:00".
                riga.append("\n").append(ora).append(":00 - ").append(ora + 1).append(":00");
            }
            righe.add(riga.toString());
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, righe));
        setContentView(list);
    }
}
