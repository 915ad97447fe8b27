/*
 * Keeps an in-memory list of name/label pairs and shows each one as a row with two texts. The
 * owner adds items with addItemToItemList and removes them with removeItemFromItemList, and each
 * call notifies the RecyclerView of the one position that changed, so only that row is animated. A
 * tap on a row only reports the row's current adapter position to the Listener. The adapter never
 * removes an item by itself, so the listener has to call removeItemFromItemList.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dental services chosen on the tooth map: each item is the service name and its label (the
 * count of teeth); a tap asks the listener to remove it.
 */
public class SelectedMedicalPerformanceAdapter extends RecyclerView.Adapter<SelectedMedicalPerformanceAdapter.ViewHolder> {

    public interface Listener {
        void onItemClick(int position);
    }

    /**
     * The adapter owns this list, and every position it reports indexes into it, so a removal must
     * use the position the listener just received, before the list changes in any other way.
     */
    private final List<Pair<String, String>> itemList = new ArrayList<>();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addItemToItemList(Pair<String, String> item) {
        itemList.add(item);
        // A new item always goes at the end, so its position is size - 1; with two items already
        // present, the third is inserted at 2.
        notifyItemInserted(itemList.size() - 1);
    }

    public void removeItemFromItemList(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_medical_performance, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameTv.setText(itemList.get(position).first);
        holder.labelTv.setText(itemList.get(position).second);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than taken from onBindViewHolder, because
            // removals shift the rows below without rebinding them. NO_POSITION, which is reported
            // while a row is being removed, is ignored.
            int current = holder.getAdapterPosition();
            if (listener != null && current != RecyclerView.NO_POSITION) {
                listener.onItemClick(current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView labelTv;

        ViewHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.selected_medical_performance_name);
            labelTv = (TextView) view.findViewById(R.id.selected_medical_performance_label);
        }
    }
}
