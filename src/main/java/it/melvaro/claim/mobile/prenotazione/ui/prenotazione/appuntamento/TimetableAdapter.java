/*
 * Shows a fixed list of hour-slot rows with checkboxes for one timetable, followed by a single
 * button row that clears every selected hour. The row count and the button's position both come
 * from TimetableVm.getNumHourIntervals(), so getItemCount and getItemViewType must stay in step.
 * Toggling a row writes the new state back into the shared TimetableVm. The button empties its
 * available hours and rebinds the whole list. In read-only mode rows cannot be toggled and the
 * button is hidden.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;

public class TimetableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * May be null; then rows show labels only, a tap changes just the checkbox, and the button
     * only rebinds the list.
     */
    private TimetableVm timetableVm;
    private boolean isReadOnly;

    /**
     * Starts editable and with no view model; the other constructors chain through this one and
     * override these defaults.
     */
    public TimetableAdapter(Context context) {
        this.context = context;
        this.isReadOnly = false;
    }

    public TimetableAdapter(Context context, TimetableVm timetableVm) {
        this(context);
        this.timetableVm = timetableVm;
    }

    public TimetableAdapter(Context context, TimetableVm timetableVm, boolean isReadOnly) {
        this(context, timetableVm);
        this.isReadOnly = isReadOnly;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        // Any type other than the two that getItemViewType returns fails at once with an
        // exception.
        switch(viewType) {
            case ViewType.CHECK_BOX:
                holder = new TimetableVh(li.inflate(R.layout.timetable_item, parent, false));
                break;
            case ViewType.BUTTON:
                holder = new FlatButtonVh(li.inflate(R.layout.flat_button_item, parent, false));
                break;
            default:
                throw new RuntimeException("Unknown view type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if(viewHolder instanceof TimetableVh) {
            TimetableVh timetableVh = (TimetableVh) viewHolder;
            bindTimetableVh(timetableVh, position);
        } else {
            FlatButtonVh flatButtonVh = (FlatButtonVh) viewHolder;
            bindFlatButtonVh(flatButtonVh);
        }
    }

    private void bindFlatButtonVh(final FlatButtonVh flatButtonVh) {
        flatButtonVh.button.setText(this.context.getString(R.string.appointment_delete_availability));
        flatButtonVh.button.setOnClickListener(
                view -> {
                    if(timetableVm != null) {
                        timetableVm.getAvailableHours().clear();
                    }
                    notifyDataSetChanged();
                }
        );
        // GONE rather than disabled, so in read-only mode the button takes no space at all.
        if(this.isReadOnly) {
            flatButtonVh.button.setClickable(false);
            flatButtonVh.button.setVisibility(View.GONE);
        }
    }

    private void bindTimetableVh(final TimetableVh timetableVh, final int position) {
        String text;
        // Positions 0 and 10 get fixed open-ended labels. Every other position spans the previous
        // hour to its own hour; for example, position 1 gives getHourByPosition(0) and
        // getHourByPosition(1), which is "9:00 - 10:00".
        switch(position) {
            case 0:
                text = this.context.getString(R.string.before_of) + " 9";
                break;
            case 10:
                text = this.context.getString(R.string.after_of) + " 18";
                break;
            default:
                text = getHourByPosition(position - 1) + " - " + getHourByPosition(position);
        }
        timetableVh.label.setText(text);

        if(timetableVm != null) {
            timetableVh.checkBox.setChecked(timetableVm.isAvailableByPosition(position));
        }

        // The new state is derived from the checkbox and stored by position, the same index
        // isAvailableByPosition reads when binding, so the row and the view model stay aligned.
        timetableVh.itemView.setOnClickListener(view -> {
            boolean checked = !timetableVh.checkBox.isChecked();

            timetableVh.checkBox.setChecked(checked);
            if(timetableVm != null) {
                timetableVm.setAvailableHour(position, checked);
                Log.w("TIMETABLE", timetableVm.toString());
            }
        });

        // This must run after setOnClickListener, because that call makes the view clickable
        // again. The checkbox is disabled too, so a direct tap on it cannot change its state
        // either.
        if(this.isReadOnly) {
            timetableVh.itemView.setClickable(false);
            timetableVh.checkBox.setEnabled(false);
            timetableVh.checkBox.setClickable(false);
        }
    }

    /**
     * Position 0 maps to 9:00 and each step adds one hour; for example, position 5 gives "14:00".
     */
    private String getHourByPosition(int position) {
        return (position + 9) + ":00";
    }

    @Override
    public int getItemViewType(int position) {
        // The button is the last row: with N intervals there are N + 3 rows, indexed 0 to N + 2.
        return position == TimetableVm.getNumHourIntervals() + 2
                ? ViewType.BUTTON
                : ViewType.CHECK_BOX;
    }

    @Override
    public int getItemCount() {
        return TimetableVm.getNumHourIntervals() + 3;
    }

    class TimetableVh extends RecyclerView.ViewHolder {
        TextView label;
        CheckBox checkBox;

        TimetableVh(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.timetable_label);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.timetable_checkbox);
        }
    }

    class FlatButtonVh extends RecyclerView.ViewHolder {
        Button button;

        FlatButtonVh(View itemView) {
            super(itemView);
            this.button = (Button) itemView.findViewById(R.id.flat_button_item);
        }
    }

    /**
     * Type codes shared by getItemViewType and onCreateViewHolder.
     */
    private static class ViewType {
        private static final int CHECK_BOX = 0;
        private static final int BUTTON = 1;
    }
}
