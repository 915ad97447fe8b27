/*
 * Shows CitrusPrestazionePic entries by their description in a list that narrows as the user types
 * a prefix. The adapter reads from its own prestazioneList field rather than the superclass
 * storage, and the inner filter replaces that field with each result, so getItem, getItemId and
 * getCount follow the last published filter. The first filtering pass copies the list into
 * mOriginalValues, and later passes filter from that copy, so an empty prefix brings back the full
 * list. Both prefix and descriptions are lowercased with the Locale passed to the constructor.
 */
package it.melvaro.claim.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPrestazionePic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrestazioneArrayAdapter extends ArrayAdapter<CitrusPrestazionePic> {

	/**
	 * Full list captured on the first call to performFiltering and null until then; every later
	 * pass filters from it, not from the already narrowed prestazioneList.
	 */
	private List<CitrusPrestazionePic> mOriginalValues; // Original Values
	private CitrusPrestazioneFilter filter;
	/**
	 * Entries currently shown: the constructor's list object at first, then each list published by
	 * the filter.
	 */
	private List<CitrusPrestazionePic> prestazioneList;
	private Locale locale;
	/**
	 * Layout resource inflated for each row; getView casts its root to LinearLayout.
	 */
	private int layout;	
	
	public PrestazioneArrayAdapter(Context context, int resource, List<CitrusPrestazionePic> objects, Locale aLocale) {
		super(context, resource, objects);
		prestazioneList = objects;
		layout = resource;
		filter = new CitrusPrestazioneFilter();
		locale = aLocale;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses the recycled row when given one; the cast needs the layout root to be a
		// LinearLayout.
		LinearLayout v = (LinearLayout)convertView;
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (LinearLayout)vi.inflate(layout, null);
		}

		// Position refers to the filtered list, because getItem reads prestazioneList.
		CitrusPrestazionePic prestazione = getItem(position);
		if (prestazione != null)
		{
			TextView tv = (TextView) v.findViewById(R.id.autoCompleteItem);
			tv.setText(prestazione.getDescPrestazione());
		}
		return v;
	}

	@Override
	public CitrusPrestazionePic getItem(int position)
	{
		return prestazioneList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Id comes from the entry's hashCode, so entries that hash alike share an id.
		return prestazioneList.get(position).hashCode();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return prestazioneList != null ? prestazioneList.size() : 0;
	}
	
    @Override
    public Filter getFilter() {
        // The same filter instance is returned on every call, so its mOriginalValues copy persists
        // between filterings.
        return filter;
    }
	
	private class CitrusPrestazioneFilter extends Filter {

		public CitrusPrestazioneFilter() {

		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {

			FilterResults results = new FilterResults();

			// Copy taken once, before any result replaces prestazioneList.
			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<CitrusPrestazionePic>(prestazioneList);
			}

			// A null or empty prefix returns a fresh copy of the full list.
			if (prefix == null || prefix.length() == 0) {

				ArrayList<CitrusPrestazionePic> list = new ArrayList<CitrusPrestazionePic>(
						mOriginalValues);
				results.values = list;
				results.count = list.size();

			} else {
				String prefixString = prefix.toString().toLowerCase(locale);

				ArrayList<CitrusPrestazionePic> values = new ArrayList<CitrusPrestazionePic>(mOriginalValues);
				final int count = values.size();
				final ArrayList<CitrusPrestazionePic> newValues = new ArrayList<CitrusPrestazionePic>();

				for (int i = 0; i < count; i++) {
					final CitrusPrestazionePic value = values.get(i);
					// Example: prefix "Ri" becomes "ri"; "visita ricovero" fails the whole-string
					// check, then its second word "ricovero" matches, so the entry is kept.
					final String valueText = value.getDescPrestazione().toString().toLowerCase(locale);

					// First phase: check the beginning of the string
					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						// Second phase: check each word in the string
						final String[] words = valueText.split(" ");
						// Splits on single spaces only; runs of spaces give empty words, which
						// never match a non-empty prefix.
						final int wordCount = words.length;

						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
									newValues.add(value);
									// Stops at the first matching word so an entry is added at
									// most once.
									break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// The result list becomes the shown list.
			prestazioneList = (List<CitrusPrestazionePic>) results.values;
			// A non-empty result refreshes the views; an empty one invalidates the data set.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
