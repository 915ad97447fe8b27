/*
 * Supplies the text-field suggestions for a struttura search. The filter never looks at what the
 * user typed, only at its length, and uses that to choose between the default suggestions,
 * nothing, or the list last loaded from the server, all held in the shared StrutturaSuggestListVm.
 * publishResults then swaps that choice into the adapter's own items, and getView shows each
 * item's nome in a one-line row.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSuggestListVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSuggestVm;

import java.util.ArrayList;
import java.util.List;

public class StrutturaSuggestAdapter extends ArrayAdapter<StrutturaSuggestVm> {

    private final StrutturaSuggestListVm strutturaList;
    private final boolean showStorico;
    private final LayoutInflater layoutInflater;

    public StrutturaSuggestAdapter(Context context, StrutturaSuggestListVm strutturaList, boolean showStorico) {
        // Starts with an empty backing list; items only arrive through the filter's
        // publishResults.
        super(context, R.layout.base_simple_list_item, new ArrayList<>());
        this.showStorico = showStorico;
        this.strutturaList = strutturaList;
        layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // A row is inflated only when the list has no recycled view to hand back; otherwise
            // convertView is reused as is.
            view = layoutInflater.inflate(R.layout.base_simple_list_item, null);
        }

        StrutturaSuggestVm struttura = getItem(position);

        TextView name = (TextView) view.findViewById(R.id.simple_list_item_text);
        name.setText(struttura.getNome());

        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Under 3 characters, showStorico decides between the default suggestions and an
                // empty list. From 3 characters on, the server list is returned unchanged, so "Ro"
                // gives the defaults and "Rom" the server results.
                if (constraint.length() < 3) {
                    if (showStorico) {
                        filterResults.values = strutturaList.getDefaultSuggest();
                        filterResults.count = strutturaList.getDefaultSuggest().size();
                    } else {
                        filterResults.values = new ArrayList<>();
                        filterResults.count = 0;
                    }
                } else {
                    filterResults.values = strutturaList.getSuggestFromServer();
                    filterResults.count = strutturaList.getSuggestFromServer().size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the items rather than appending, so each pass shows only the latest
                // result set.
                clear();
                addAll((List<StrutturaSuggestVm>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Makes the text field show the chosen item's nome after a suggestion is picked.
                final StrutturaSuggestVm selected = (StrutturaSuggestVm) resultValue;
                return selected.getNome();
            }
        };
    }

    /**
     * Empties the shared suggestion list, not the adapter's items; the rows change only on the
     * next filtering pass.
     */
    public void clearData() {
        strutturaList.update(new ArrayList<>());
    }
}
