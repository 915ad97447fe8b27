/*
 * Shows structure names as tappable rows in a RecyclerView, from a copy of the list passed to the
 * constructor. No member replaces that list later. Each bind looks up the name view, blanks it,
 * then sets the name at that position and a click handler that reports the item to the optional
 * listener.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rey.material.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;

import java.util.ArrayList;
import java.util.List;

public class StrutturaResultAutoAdapter extends RecyclerView.Adapter<StrutturaResultAutoAdapter.ViewHolder> {

    private List<StrutturaVm> mItemList;
    private Listener mListener;

    public StrutturaResultAutoAdapter(Listener listener, List<StrutturaVm> itemList) {
        mListener = listener;
        mItemList = new ArrayList<>();
        // Copy of the caller's list, so its later edits don't change the rows.
        mItemList.addAll(itemList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_struttura_result_auto, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public interface Listener {
        void onItemClick(StrutturaVm itemClicked);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mNomeStruttura;

        public ViewHolder(final View itemView) {
            super(itemView);
        }

        /**
         * The click lambda captures the position and is replaced on every rebind, so a recycled
         * row reports the item it currently shows.
         */
        private void onBind(final int position) {
            bind();
            clear();
            mNomeStruttura.setText(mItemList.get(position).getNomeStruttura());
            itemView.setOnClickListener(view -> {
                if (mListener != null)
                    mListener.onItemClick(mItemList.get(position));
            });
        }

        private void bind() {
            // Looked up on every bind instead of once in the constructor.
            mNomeStruttura = itemView.findViewById(R.id.tv_nome_struttura);
        }

        private void clear() {
            mNomeStruttura.setText("");
        }
    }
}
