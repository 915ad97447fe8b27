/*
 * Supplies the rows for a locality autocomplete field. It is an ArrayAdapter over LocalitaVm
 * items, and its Filter, not the callers, replaces the content wholesale. While the typed text is
 * shorter than three characters the filter shows the default suggestions held by the
 * LocalitaSuggestListVm. From three characters on it shows an empty list. Each row gets an icon
 * chosen by the item's type or history flag, plus a title-cased display name, and a tap reports
 * both the name and the item to the public listener.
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

import org.apache.commons.lang3.text.WordUtils;

public class LocalitaSuggestAdapter extends ArrayAdapter<LocalitaVm> {
    private final Context context;
    private final LayoutInflater layoutInflater;
    private final LocalitaSuggestListVm localitaList;

    /**
     * Public and nullable; while it is null, row taps do nothing.
     */
    public Listener listener;

    public LocalitaSuggestAdapter(Context context, LocalitaSuggestListVm localitaList) {
        // Starts with an empty backing list; only publishResults fills it.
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

        // Recycled views keep their old compound drawable, so every branch sets or clears it. The
        // break inside the history check leaves the whole switch, so only non-history default
        // items reach the clearing call.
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

        // A fresh listener is attached on every bind so that a recycled view reports the item now
        // at its position. The display name is sent first, then the item itself.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemSelected(getLocalitaDisplayName(localita));
                    listener.onLocalitaSelected(localita);
                }
            }
        });

        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // Typing "Mi" (2 characters) shows the default suggestions; typing "Mil" empties
                // the list. The constraint's length is read directly, with no null check.
                if (constraint.length() < 3) {
                    filterResults.values = localitaList.getDefaultSuggest();
                    filterResults.count = localitaList.getDefaultSuggest().size();

                } else {
                    filterResults.values = new ArrayList<LocalitaVm>();
                    filterResults.count = 0;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread after performFiltering. Clearing first makes the results
                // replace the old rows instead of being appended, and the unchecked cast expects
                // the List stored in values above.
                LocalitaSuggestAdapter.this.clear();
                LocalitaSuggestAdapter.this.addAll((List<LocalitaVm>) results.values);
                LocalitaSuggestAdapter.this.notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                LocalitaVm selected = (LocalitaVm) resultValue;
                return getLocalitaDisplayName(selected);
            }
        };
    }

    private void setDrawable(TextView textView, int res) {
        final Drawable drawable = VectorDrawableCompat.create(getContext().getResources(), res, null);
        // Alpha 128 of 255 makes the icon half transparent. A null drawable still reaches the next
        // call, which then removes the end icon.
        if (null != drawable) drawable.setAlpha(128);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

    }

    /**
     * CURRENT_POSITION and HOME show localized labels instead of the stored name. capitalizeFully
     * then lowercases each word and uppercases its first letter, so "SAN DONATO" becomes "San
     * Donato".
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


    /**
     * Receives row taps; one tap fires both methods, onItemSelected first.
     */
    public interface Listener {

        void onItemSelected(String localitaSelected);

        void onLocalitaSelected(LocalitaVm selectedItem);
    }
}
