/*
 * Binds each Domanda to a row with a title, a message, a selection switch and an info area that
 * expands. The switch writes straight back to the Domanda bound to that row, so the list passed in
 * holds the user's choices. Tapping the info area hides or shows the message, swaps the label and
 * icon to match, and plays a short slide-in when opening.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande.model.Domanda;

import java.util.ArrayList;
import java.util.List;

public class DomandeRVAdapter extends RecyclerView.Adapter<DomandeRVAdapter.ViewHolder> {

    /**
     * The constructor replaces this with the list it receives and keeps it by reference.
     */
    private List<Domanda> domande = new ArrayList<>();

    DomandeRVAdapter(List<Domanda> domandeVm) {
        this.domande = domandeVm;
    }

    public List<Domanda> getDomande() {
        return domande;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prenot_domande_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Domanda domanda = domande.get(position);

        holder.titleTv.setText(domanda.getTitle());
        holder.messageTv.setText(domanda.getMessage());
        // Holders are reused, so the old listener is cleared before setChecked. Otherwise setting
        // this row's state would fire the listener bound to the previous row and overwrite that
        // Domanda's selection.
        holder.selectSwitch.setOnCheckedChangeListener(null);
        holder.selectSwitch.setChecked(domanda.isSelected());
        // Captures only this position's Domanda, so a toggle updates the item that is currently
        // bound.
        holder.selectSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            domanda.setSelected(isChecked)
        );

        // The expanded state lives only in the view: isShown picks the branch, and
        // onBindViewHolder does not set the message's visibility.
        holder.moreInfoLl.setOnClickListener(view -> {
            if (holder.messageTv.isShown()) {
                holder.messageTv.setVisibility(View.GONE);
                holder.moreInfoTv.setText(R.string.prenotazione_step_domanda_more_info);
                holder.moreInfoIv.setImageResource(R.drawable.ic_add_circle_outline);
            } else {
                holder.moreInfoTv.setText(R.string.prenotazione_step_domanda_less_info);
                holder.moreInfoIv.setImageResource(R.drawable.ic_remove_circle_outline);
                // The message is made visible before the animation so the 200 ms slide-in plays on
                // a shown view.
                holder.messageTv.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown).duration(200L).playOn(holder.messageTv);
            }
        });
    }

    @Override
    public int getItemCount() {
        return domande.size();
    }

    /**
     * Finds each row's views once, when the holder is created, so binding a row does not search
     * the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView messageTv;
        private SwitchCompat selectSwitch;
        private LinearLayout moreInfoLl;
        private AppCompatImageView moreInfoIv;
        private TextView moreInfoTv;

        ViewHolder(View v) {
            super(v);
            titleTv = (TextView) v.findViewById(R.id.prenot_domande_item_title_tv);
            messageTv = (TextView) v.findViewById(R.id.prenot_domande_item_message_tv);
            selectSwitch = (SwitchCompat) v.findViewById(R.id.prenot_domande_item_title_sw);
            moreInfoLl = (LinearLayout) v.findViewById(R.id.prenot_domande_item_info_ll);
            moreInfoIv = (AppCompatImageView) v.findViewById(R.id.prenot_domande_item_info_iv);
            moreInfoTv = (TextView) v.findViewById(R.id.prenot_domande_item_info_tv);


        }
    }

}
