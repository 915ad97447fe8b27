/*
 * Backs an autocomplete list of VAT entries. The filter matches the typed prefix against getPiva,
 * while each row displays getRagSoc. The first filter run copies the full list into
 * mOriginalValues, and later runs filter from that copy. publishResults replaces pivaList, which
 * getCount, getItem and getView read.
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
import it.melvaro.claim.mobile.bean.CitrusPiva;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PivaArrayAdapter extends ArrayAdapter<CitrusPiva> {
	
	private CitrusPivaFilter filter;
	/**
	 * The entries on screen. It starts as the constructor's list and is swapped for each filter
	 * result.
	 */
	private List<CitrusPiva> pivaList;
	private int layout;
	/**
	 * Filled on the first filtering pass and never replaced afterwards, which lets an empty prefix
	 * restore every entry.
	 */
	private List<CitrusPiva> mOriginalValues;
	private Locale locale;
		
	public PivaArrayAdapter(final Context context, final int resource, final List<CitrusPiva> objects, Locale aLocale) {
		super(context, resource, objects);
		this.pivaList = objects;
		this.layout = resource;
		this.filter = new CitrusPivaFilter();
		this.locale = aLocale;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Assumes the row layout's root is a LinearLayout.
		LinearLayout v = (LinearLayout) convertView;
	
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (LinearLayout) vi.inflate(layout, null);
		}
	
	    final CitrusPiva piva = getItem(position);
	
	    if (piva != null) {
	        final TextView tv = (TextView) v.findViewById(R.id.autoCompleteItem);
	        // Shows the getRagSoc text even though filtering matches on getPiva, so a row can
	        // match text it does not display.
	        tv.setText(piva.getRagSoc());
	    }
		return v;
	}

	@Override
	public CitrusPiva getItem(final int position) {
		// Reads the filtered pivaList, so positions match what is displayed.
		return pivaList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The id comes from hashCode, which can be equal for different rows.
		return pivaList.get(position).hashCode();
	}

	@Override
	public int getCount() {
		// Treats a null list as empty.
		return pivaList != null ? pivaList.size() : 0;
	}
	
	@Override
	public Filter getFilter(){
		return this.filter;
	}	
	
	private class CitrusPivaFilter extends Filter { 
	    
		@Override
	    protected FilterResults performFiltering(CharSequence prefix) {
	        final FilterResults results = new FilterResults();
	        
	        if (mOriginalValues == null) {
	        	// Taken on the first filter call, so it holds the list as it was at that moment.
	        	mOriginalValues = new ArrayList<CitrusPiva>(pivaList);	        	
	        }

	        // A missing or empty prefix returns a new copy of all snapshot entries.
	        if (prefix == null || prefix.length() == 0) {
	        	final ArrayList<CitrusPiva> list = new ArrayList<CitrusPiva>(mOriginalValues);
	            results.values = list;
	            results.count = list.size();
	        } else {
	        	final String prefixString = prefix.toString().toLowerCase(locale);
	        	final ArrayList<CitrusPiva> values = new ArrayList<CitrusPiva>(mOriginalValues);
	            final int count = values.size();
	            final ArrayList<CitrusPiva> newValues = new ArrayList<CitrusPiva>();
	            
                for(int i = 0; i < count; i++) {
                    final CitrusPiva value = values.get(i);
	            	// Matches on getPiva, which must be non-null. Lowercasing affects any letters
	            	// the value contains.
	            	final String valueText = value.getPiva().toString().toLowerCase(locale);
	            			
                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        // A whole-text miss falls back to each space-separated word. For a value
                        // with no spaces, the single word equals the whole text, so this adds no
                        // matches.
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;
                        
                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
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
	    protected void publishResults(final CharSequence constraint, final FilterResults results) {
	    	// Swaps in the result, then notifies a change when the result is non-empty or
	    	// invalidates the data set when it is empty.
	    	pivaList = (List<CitrusPiva>) results.values;
	        if (results.count > 0) {
	            notifyDataSetChanged();
	        } else {
	            notifyDataSetInvalidated();
	        }
	    }
	}
}
