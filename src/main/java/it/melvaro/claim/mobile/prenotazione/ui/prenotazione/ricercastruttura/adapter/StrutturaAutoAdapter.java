/*
 * Lists structures in a RecyclerView and falls back to one placeholder row when the list is null
 * or empty. getItemCount and getItemViewType apply the same emptiness test. The placeholder is
 * therefore the only row, at position 0, and normal rows map one-to-one to list entries. Both
 * holder classes throw at construction when no callback is set, so setCallback must come before
 * the RecyclerView creates any holder.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class StrutturaAutoAdapter extends RecyclerView.Adapter<StrutturaAutoAdapter.EmptyViewHolder> {

    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private List<StrutturaVm> mItemsList = new LinkedList<>();
    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Swaps the reference, possibly to null, without any notify call; the caller has to trigger a
     * refresh for the new items to appear.
     */
    public void setItemsList(List<StrutturaVm> itemsList) {
        mItemsList = itemsList;
    }

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder extends EmptyViewHolder, so one adapter type parameter serves both layouts
        // and onBindViewHolder can downcast safely for normal rows.
        return viewType == VIEW_TYPE_EMPTY ?
                new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false)) :
                new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_struttura_auto, parent, false));
    }

    @Override
    public void onBindViewHolder(EmptyViewHolder holder, int position) {
        // Placeholder rows have nothing to bind.
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            ViewHolder viewHolder = (ViewHolder) holder;
            StrutturaVm struttura = mItemsList.get(position);
            // Builds the subtitle from the title-cased address plus the province code in brackets
            // when one is present. The combined string is title-cased once more below.
            String indirizzo = WordUtils.capitalizeFully(struttura.getIndirizzo());
            if (struttura.getCodiceProvincia() != null)
                indirizzo = indirizzo + " (" + struttura.getCodiceProvincia() + ")";

            viewHolder.titolo.setText(WordUtils.capitalizeFully(struttura.getNomeStruttura()));
            viewHolder.sottoTitolo.setText(WordUtils.capitalizeFully(indirizzo));
            // The lambda captures this row's item, so a tap reports the structure bound here.
            viewHolder.cardView.setOnClickListener(view -> mCallback.onItemClick(struttura));
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives 1 (the placeholder); a list of 4 gives 4.
        return (mItemsList != null && mItemsList.size() > 0) ? mItemsList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mItemsList != null && mItemsList.size() > 0 ? VIEW_TYPE_NORMAL : VIEW_TYPE_EMPTY;
    }

    public interface Callback {
        void onItemClick(StrutturaVm itemClicked);
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
            // Throws when the adapter has no callback at the moment this row is created.
            if (mCallback == null) throw new RuntimeException("You must implement Callback interface!");
        }
    }

    class ViewHolder extends EmptyViewHolder {

        TextView titolo, sottoTitolo;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            if (mCallback == null) throw new RuntimeException("You must implement Callback interface!");
            onBind();
        }

        private void onBind() {
            titolo = itemView.findViewById(R.id.result_struttura_item_titolo);
            sottoTitolo = itemView.findViewById(R.id.result_struttura_item_sottotitolo);
            cardView = itemView.findViewById(R.id.result_struttura_cv);
        }
    }
}
