/*
 * RecyclerView adapter over a list of Prestazione, where each row shows the selectable package
 * name. Rows are inflated from the layout id passed in, or prestazione_item by default. A tap
 * reports the row's current adapter position to the OnItemClickListener, which can read the model
 * through getItemModel.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Lists services by name: the search results of the service step (a tap hands the position to the
 * click listener) and the services of the summary.
 */
public class PrestazioneRVAdapter extends RecyclerView.Adapter<PrestazioneRVAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final int layoutId;
    private List<Prestazione> list;
    private OnItemClickListener onItemClickListener;

    public PrestazioneRVAdapter(Context context) {
        this(context, new ArrayList<>(), R.layout.prestazione_item);
    }

    public PrestazioneRVAdapter(Context context, List<Prestazione> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setList(List<Prestazione> list) {
        // Swaps the list without notifying, so the caller must call a notify method for the rows
        // to refresh.
        this.list = list;
    }

    public Prestazione getItemModel(int position) {
        return list.get(position);
    }

    public void removeAt(int position) {
        // Also removes without notifying, so the caller must report the removal.
        list.remove(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The name is shown in title case, e.g. "VISITA CARDIOLOGICA" becomes "Visita
        // Cardiologica".
        holder.nomeTv.setText(WordUtils.capitalizeFully(list.get(position).getNomePacchettoSelezionabile()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than bind time, so it stays correct after
            // rows move; NO_POSITION, as during a pending update, is ignored.
            int current = holder.getAdapterPosition();
            if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, current);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nomeTv;

        ViewHolder(View view) {
            super(view);
            nomeTv = (TextView) view.findViewById(R.id.prestazione_item_nome_tv);
        }
    }
}
