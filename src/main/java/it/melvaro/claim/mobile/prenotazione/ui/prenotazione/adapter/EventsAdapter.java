/*
 * Binds calendar events into rows showing a title, a time range and an optional location. The time
 * text changes depending on whether start and end fall on the same day. Its connecting words come
 * from string resources of the context given to the constructor, and that context is also used to
 * inflate rows. The event list is kept by reference, so rows read the caller's list directly by
 * position.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroren.androidprojects.wdatelibrary.WDate;

import it.velvivio.calendarprovider.EventInfo;
import it.melvaro.claim.mobile.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.EventVh> {

    /**
     * These formats are shared by all rows. They are built with the default locale, so day and
     * month names follow the device language, for example "Mon, 05 Mar" for DATE_SDF.
     */
    private static final SimpleDateFormat TIME_SDF = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat DATE_SDF = new SimpleDateFormat("EEE, dd MMM");

    private Context context;
    private List<EventInfo> events;

    public EventsAdapter(android.content.Context context, List<EventInfo> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public EventVh onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(context);
        return new EventVh(li.inflate(R.layout.event_dialog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EventVh holder, int position) {
        EventInfo event = events.get(position);
        holder.eventNameTxt.setText(event.getTitle());
        // On the same day only hours are shown. For example, 09:00 to 10:30 gives the from_time
        // text, "09:00", the to_time text and "10:30", joined by single spaces.
        if (new WDate(event.getStartDate()).isSameDay(event.getEndDate())) {
            String text = context.getString(R.string.from_time) + " " + TIME_SDF.format(event.getStartDate()) + " " + context.getString(R.string.to_time) + " " + TIME_SDF.format(event.getEndDate());
            holder.eventTimeTxt.setText(text);
        } else {
            // On different days both ends show date and hour. The to_time and to_date texts are
            // lowercased here, unlike the same-day branch, which uses to_time as stored.
            String text = context.getString(R.string.from) + " " + DATE_SDF.format(event.getStartDate()) + " " + context.getString(R.string.to_time).toLowerCase() + " " + TIME_SDF.format(event.getStartDate()) + " " + context.getString(R.string.to_date).toLowerCase() + " " + DATE_SDF.format(event.getEndDate()) + " " + context.getString(R.string.to_time).toLowerCase() + " " + TIME_SDF.format(event.getEndDate());
            holder.eventTimeTxt.setText(text);
        }
        // Both branches set the container visibility. A recycled row would otherwise keep showing
        // the location of the event it held before.
        if (!TextUtils.isEmpty(event.getLocation())) {
            holder.eventPlaceTxt.setText(event.getLocation());
            holder.eventPlaceContainer.setVisibility(View.VISIBLE);
        } else {
            holder.eventPlaceContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Views are looked up once when the holder is created and then reused on every bind.
     */
    class EventVh extends RecyclerView.ViewHolder {

        TextView eventNameTxt;
        TextView eventTimeTxt;
        LinearLayout eventTimeContainer;

        TextView eventPlaceTxt;
        LinearLayout eventPlaceContainer;


        public EventVh(View itemView) {
            super(itemView);
            eventNameTxt = itemView.findViewById(R.id.event_name);
            eventTimeTxt = itemView.findViewById(R.id.event_time);
            eventTimeContainer = itemView.findViewById(R.id.event_time_container);
            eventPlaceTxt = itemView.findViewById(R.id.event_place);
            eventPlaceContainer = itemView.findViewById(R.id.event_place_container);

        }
    }
}
