/*
 * Shows structure search results as cards in a RecyclerView, and a Filter keyed on structure and
 * site codes can narrow them. The constructor copies the given list into filteredStrutturaList,
 * the only list the adapter reads. The filter, created on the first getFilter call, keeps its own
 * copy of that list as it was then, and each pass rebuilds filteredStrutturaList from that copy.
 * An empty constraint restores every item of the copy. Card taps go to an optional listener.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class StrutturaResultAdapter extends RecyclerView.Adapter<StrutturaResultAdapter.ResultViewHolder> implements Filterable {

    private List<StrutturaVm> filteredStrutturaList = new ArrayList<>();
    private StrutturaFilter strutturaFilter;
    private OnCardClickListener onCardClickListener;

    public StrutturaResultAdapter(List<StrutturaVm> strutturaList) {
        // Copied, so later changes to the caller's list do not reach the adapter.
        filteredStrutturaList.addAll(strutturaList);
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.risultati_ricerca_struttura_item, parent, false);
        ResultViewHolder resultViewHolder = new ResultViewHolder(view);
        return resultViewHolder;
    }

    @Override
    public void onBindViewHolder(StrutturaResultAdapter.ResultViewHolder holder, int position) {

        final StrutturaVm struttura = filteredStrutturaList.get(position);
        holder.titolo.setText(WordUtils.capitalizeFully(struttura.getNomeStruttura()));

        String indirizzo = WordUtils.capitalizeFully(struttura.getIndirizzo());
        // The province code is appended after capitalization, so it appears as stored: "VIA ROMA
        // 1" with "MI" becomes "Via Roma 1 (MI)".
        if (struttura.getCodiceProvincia() != null)
            indirizzo = indirizzo + " (" + struttura.getCodiceProvincia() + ")";

        holder.sottoTitolo.setText(indirizzo);

        // A tap is ignored while no listener is set.
        holder.cardView.setOnClickListener(view -> {

            if (onCardClickListener != null) {
                onCardClickListener.onCardClick(struttura);
            }

        });
    }

    @Override
    public int getItemCount() {
        return filteredStrutturaList.size();
    }

    @Override
    public Filter getFilter() {
        // Created once and then reused; its snapshot is whatever filteredStrutturaList holds at
        // this first call.
        if (strutturaFilter == null) {
            strutturaFilter = new StrutturaFilter(this, filteredStrutturaList);
        }
        return strutturaFilter;
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    public static interface OnCardClickListener {
        public void onCardClick(StrutturaVm selectedItem);
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {

        TextView titolo;
        TextView sottoTitolo;
        CardView cardView;

        ResultViewHolder(View itemView) {
            super(itemView);
            titolo = itemView.findViewById(R.id.result_struttura_item_titolo);
            sottoTitolo = itemView.findViewById(R.id.result_struttura_item_sottotitolo);
            cardView = itemView.findViewById(R.id.result_struttura_cv);
        }
    }

    private static class StrutturaFilter extends Filter {

        private final StrutturaResultAdapter adapter;

        private final List<StrutturaVm> originalList;

        private final List<StrutturaVm> filteredList;

        private StrutturaFilter(StrutturaResultAdapter adapter, List<StrutturaVm> originalList) {
            super();
            this.adapter = adapter;
            // Snapshot copy; the filter never reads the adapter's list again.
            this.originalList = new LinkedList<>(originalList);
            // Reused by every pass and cleared at the start of each one; its contents are copied
            // out in publishResults.
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            filteredList.clear();
            final Filter.FilterResults results = new Filter.FilterResults();

            if (constraint.length() == 0) {
                filteredList.addAll(originalList);

            } else {
                for (StrutturaVm item : originalList) {
                    // Codes "A1" and "05" form "A105", and only a constraint equal to that whole
                    // string keeps the item. String.equals is case-sensitive and is true only when
                    // the constraint is itself a String.
                    final String codiceUnivoco = item.getCodiceStruttura().concat(item.getCodiceSede());
                    if (codiceUnivoco.equals(constraint)) {
                        filteredList.add(item);
                    }
                }

            }

            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            adapter.filteredStrutturaList.clear();
            // The cast expects the ArrayList set in performFiltering. Copying its contents keeps
            // the adapter's list apart from the filter's reusable one.
            adapter.filteredStrutturaList.addAll((ArrayList<StrutturaVm>) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
