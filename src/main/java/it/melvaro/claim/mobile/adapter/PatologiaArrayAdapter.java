/*
 * Backs an autocomplete list of pathologies with a filter that matches the typed prefix against
 * each pathology description, lowercased in the given locale. The first filter run copies the full
 * list into mOriginalValues, and every later run works from that copy. publishResults then
 * replaces patologiaList, which drives getCount, getItem and getView.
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
import it.melvaro.claim.mobile.bean.CitrusPatologia;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PatologiaArrayAdapter extends ArrayAdapter<CitrusPatologia> {
	
	private CitrusPatologiaFilter filter;
	/**
	 * The pathologies shown right now. It is replaced by each filter result and initially holds
	 * the constructor's list.
	 */
	private List<CitrusPatologia> patologiaList;
	private int layout;
	/**
	 * Stays null until the filter first runs. After that it keeps the unfiltered entries, so
	 * clearing the text restores them all.
	 */
	private List<CitrusPatologia> mOriginalValues;
	private Locale locale;
		
	public PatologiaArrayAdapter(final Context context, final int resource, final List<CitrusPatologia> objects, Locale aLocale) {
		super(context, resource, objects);
		this.patologiaList = objects;
		this.layout = resource;
		this.filter = new CitrusPatologiaFilter();
		this.locale = aLocale;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// The inflated layout's root must be a LinearLayout, or this cast fails.
		LinearLayout v = (LinearLayout) convertView;
	
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (LinearLayout) vi.inflate(layout, null);
		}
	
	    final CitrusPatologia patologia = getItem(position);
	
	    if (patologia != null) {
	        final TextView tv = (TextView) v.findViewById(R.id.autoCompleteItem);
	        // Rows show the same description text that the filter matches against.
	        tv.setText(patologia.getDescPatologia());
	    }
		return v;
	}

	@Override
	public CitrusPatologia getItem(final int position) {
		// Indexes patologiaList, so after filtering the positions follow the filtered entries.
		return patologiaList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Row ids come from hashCode and may repeat between rows.
		return patologiaList.get(position).hashCode();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return patologiaList != null ? patologiaList.size() : 0;
	}
	
	@Override
	public Filter getFilter(){
		return this.filter;
	}	
	
	private class CitrusPatologiaFilter extends Filter { 
	    
		@Override
	    protected FilterResults performFiltering(CharSequence prefix) {
	        final FilterResults results = new FilterResults();
	        
	        if (mOriginalValues == null) {
	        	// The snapshot is copied at the first filtering, not at construction.
	        	mOriginalValues = new ArrayList<CitrusPatologia>(patologiaList);	        	
	        }

	        // With no prefix, the full snapshot is returned as a new list.
	        if (prefix == null || prefix.length() == 0) {
	        	final ArrayList<CitrusPatologia> list = new ArrayList<CitrusPatologia>(mOriginalValues);
	            results.values = list;
	            results.count = list.size();
	        } else {
	        	final String prefixString = prefix.toString().toLowerCase(locale);
	        	final ArrayList<CitrusPatologia> values = new ArrayList<CitrusPatologia>(mOriginalValues);
	            final int count = values.size();
	            final ArrayList<CitrusPatologia> newValues = new ArrayList<CitrusPatologia>();
	            
                for(int i = 0; i < count; i++) {
                    final CitrusPatologia value = values.get(i);
	            	// getDescPatologia must be non-null, because it is dereferenced before
	            	// lowercasing.
	            	final String valueText = value.getDescPatologia().toString().toLowerCase(locale);
	            			
                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        // A per-word check catches matches after the first word. Prefix "cron"
                        // misses "malattia cronica" as a whole but matches its word "cronica", and
                        // break prevents a duplicate add.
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
	    	// Installs the new list. An empty result calls notifyDataSetInvalidated instead of
	    	// notifyDataSetChanged.
	    	patologiaList = (List<CitrusPatologia>) results.values;
	        if (results.count > 0) {
	            notifyDataSetChanged();
	        } else {
	            notifyDataSetInvalidated();
	        }
	    }
	}
}
