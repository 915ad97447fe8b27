/*
 * Receives a TimetableVm that Parceler wrapped into the intent built by getCallingIntent, so this
 * screen has to be started through that intent. It shows the day's date in the long form of the
 * device locale and lists the day's rows through TimetableAdapter. Confirm wraps the same object
 * back into the result, so any changes the adapter made to it reach the caller. Leaving with back
 * returns the default RESULT_CANCELED with no data.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.parceler.Parcels;

/**
 * Lets the member tick the hours of one day; confirming returns the day's TimetableVm under
 * "timetable".
 */
public class SetTimetableActivity extends AppCompatActivity {

    private static final String KEY_TIMETABLE = "timetable";

    private TimetableVm timetableVm;

    public static Intent getCallingIntent(Context context, TimetableVm timetableVm) {
        return new Intent(context, SetTimetableActivity.class).putExtra(KEY_TIMETABLE, Parcels.wrap(timetableVm));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_timetable);
        // The rest of onCreate depends on this object, starting with its date, so the extra
        // written by getCallingIntent must be present.
        timetableVm = Parcels.unwrap(getIntent().getParcelableExtra(KEY_TIMETABLE));

        ((TextView) findViewById(R.id.set_timetable_date)).setText(
                new SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault()).format(timetableVm.getDate()));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.set_timetable_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this same timetableVm instance, and it is the instance that confirm
        // wraps into the result.
        recyclerView.setAdapter(new TimetableAdapter(this, timetableVm));
        findViewById(R.id.set_timetable_confirm).setOnClickListener(v -> {
            // The result uses the same key as the calling intent, so the caller unwraps it with
            // "timetable".
            setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_TIMETABLE, Parcels.wrap(timetableVm)));
            finish();
        });
    }
}
