/*
 * Supplies suggestions for a province search field as an ArrayAdapter over LocalitaVm. Rows get
 * the same icons and title-cased names as in the locality adapter of this package, but no tap
 * handling. Its Filter searches the server-provided list held by LocalitaSuggestListVm. An empty
 * query yields no rows, and any other query keeps the items whose name contains it, ignoring case.
 * Results replace the adapter's whole content on the UI thread, and the chosen item's display name
 * becomes the field's text.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.LocalitaSuggestListVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.LocalitaVm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class ProvinciaSuggestAdapter extends ArrayAdapter<LocalitaVm> {
    private final Context context;
    private final LayoutInflater layoutInflater;
    private final LocalitaSuggestListVm localitaList;

    public ProvinciaSuggestAdapter(Context context, LocalitaSuggestListVm localitaList) {
        // Starts empty; rows appear only after a filter pass publishes results.
        super(context, R.layout.base_simple_list_item, new ArrayList<>());
        this.localitaList = localitaList;
        this.context = context;
        this.layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (null == view) {
            view = layoutInflater.inflate(R.layout.base_simple_list_item, null);
        }

        final LocalitaVm localita = getItem(position);

        TextView textView = (TextView) view.findViewById(R.id.simple_list_item_text);

        // Every branch sets or clears the end drawable so recycled views lose stale icons. The
        // break inside the history check exits the switch and skips the clearing call.
        switch (localita.getTipo()) {
            case CURRENT_POSITION:
                setDrawable(textView, R.drawable.ic_my_location_black_24dp);
                break;

            case HOME:
                setDrawable(textView, R.drawable.ic_home_black_24dp);
                break;

            default:
                if (localita.isStorico()) {
                    setDrawable(textView, R.drawable.ic_history_black_24dp);
                    break;

                }

                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        String localitaDisplayName = getLocalitaDisplayName(localita);

        textView.setText(localitaDisplayName);

        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // An empty query gives no rows. The query "mi" keeps both "Milano" and "Rimini",
                // because containsIgnoreCase matches a substring anywhere in the name.
                if (constraint.length() < 1) {
                    filterResults.values = new ArrayList<LocalitaVm>();
                    filterResults.count = 0;
                } else {
                    List<LocalitaVm> filteredList = new ArrayList<>();
                    // The list is read afresh on each pass, on the filter's worker thread.
                    // Matching uses getNome, so CURRENT_POSITION and HOME items match on their
                    // stored name, not on the localized label their row shows.
                    for (LocalitaVm l :
                            localitaList.getSuggestFromServer()) {
                        if (StringUtils.containsIgnoreCase(l.getNome(), constraint.toString()))
                            filteredList.add(l);
                    }
                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Clears before adding so each pass replaces the rows; the cast expects the List
                // built in performFiltering.
                ProvinciaSuggestAdapter.this.clear();
                ProvinciaSuggestAdapter.this.addAll((List<LocalitaVm>) results.values);
                ProvinciaSuggestAdapter.this.notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Gives the text placed in the field on selection, matching the row's title.
                LocalitaVm selected = (LocalitaVm) resultValue;
                return getLocalitaDisplayName(selected);
            }
        };
    }

    private void setDrawable(TextView textView, int res) {
        final Drawable drawable = VectorDrawableCompat.create(getContext().getResources(), res, null);
        // Half-transparent icon (128 of 255); a null drawable clears the end slot.
        if (null != drawable) drawable.setAlpha(128);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

    }

    /**
     * Localized labels replace the name for the two special types. The result is then title-cased,
     * for example "PROVINCIA DI PISA" becomes "Provincia Di Pisa".
     */
    private String getLocalitaDisplayName(LocalitaVm localita) {
        String localitaDisplayName;

        switch (localita.getTipo()) {
            case CURRENT_POSITION:
                localitaDisplayName = context.getString(R.string.ricerca_current_position);
                break;

            case HOME:
                localitaDisplayName = context.getString(R.string.ricerca_home_position);
                break;

            default:
                localitaDisplayName = localita.getNome();
        }

        return WordUtils.capitalizeFully(localitaDisplayName);
    }
}
