/*
 * Backs an autocomplete list of doctors with a custom filter that matches the typed prefix against
 * each doctor's "surname name" text, case-insensitively in the given locale. On its first run the
 * filter snapshots the full list into mOriginalValues and afterwards filters from copies of that
 * snapshot. publishResults replaces medicoList, which getCount, getItem and getView all read, so
 * the shown rows follow the latest filter result.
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
import it.melvaro.claim.mobile.bean.CitrusMedico;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MedicoArrayAdapter extends ArrayAdapter<CitrusMedico> {
	
	private CitrusPrestazioneFilter filter;
	/**
	 * The list currently shown. It starts as the constructor's list and is replaced by each
	 * published filter result.
	 */
	private List<CitrusMedico> medicoList;
	private int layout;
	/**
	 * Null until the first filtering pass, then a copy of medicoList as it stood at that moment.
	 * Filter results never overwrite it, so an empty prefix brings back the full list.
	 */
	private List<CitrusMedico> mOriginalValues;
	private Locale locale;
		
	public MedicoArrayAdapter(final Context context, final int resource, final List<CitrusMedico> objects, Locale aLocale) {
		super(context, resource, objects);
		this.medicoList = objects;
		this.layout = resource;
		this.filter = new CitrusPrestazioneFilter();
		this.locale = aLocale;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// The cast requires the row layout's root to be a LinearLayout; any other root throws
		// ClassCastException.
		LinearLayout v = (LinearLayout) convertView;
	
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (LinearLayout) vi.inflate(layout, null);
		}
	
	    final CitrusMedico medico = getItem(position);
	
	    if (medico != null) {
	        final TextView tv = (TextView) v.findViewById(R.id.autoCompleteItem);
	        // Shows "surname name specialization". A missing first name leaves two spaces, so
	        // surname "Rossi" with specialization "Cardiologia" shows "Rossi  Cardiologia".
	        tv.setText(medico.getDenCognome() + " " + 
	        (medico.getDenNome() != null ? medico.getDenNome() : "") + " " + medico.getSpecializzazione());
	    }
		return v;
	}

	/**
	 * Reads medicoList rather than the superclass storage, so positions refer to the filtered
	 * list.
	 */
	@Override
	public CitrusMedico getItem(final int position) {
		return medicoList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The item's hashCode is used as the row id, so ids are not guaranteed to be unique
		// between rows.
		return medicoList.get(position).hashCode();
	}

	@Override
	public int getCount() {
		// Reports zero rows if medicoList is null.
		return medicoList != null ? medicoList.size() : 0;
	}
	
	@Override
	public Filter getFilter(){
		return this.filter;
	}	
	
	private class CitrusPrestazioneFilter extends Filter { 
	    
		@Override
	    protected FilterResults performFiltering(CharSequence prefix) {
	        final FilterResults results = new FilterResults();
	        
	        // The snapshot is taken lazily on the first filter call rather than in the
	        // constructor, so it reflects the list's contents at that time.
	        if (mOriginalValues == null) {
	        	mOriginalValues = new ArrayList<CitrusMedico>(medicoList);	        	
	        }

	        // A null or empty prefix yields a fresh copy of the whole snapshot.
	        if (prefix == null || prefix.length() == 0) {
	        	final ArrayList<CitrusMedico> list = new ArrayList<CitrusMedico>(mOriginalValues);
	            results.values = list;
	            results.count = list.size();
	        } else {
	        	// The prefix and each candidate text are lowercased with the same locale, which
	        	// makes the match case-insensitive.
	        	final String prefixString = prefix.toString().toLowerCase(locale);
	        	final ArrayList<CitrusMedico> values = new ArrayList<CitrusMedico>(mOriginalValues);
	            final int count = values.size();
	            final ArrayList<CitrusMedico> newValues = new ArrayList<CitrusMedico>();
	            
                for(int i = 0; i < count; i++) {
                    final CitrusMedico value = values.get(i);
	            	// getDenCognome must not be null here. A null first name becomes an empty
	            	// string, which leaves a trailing space, as in "rossi ".
	            	final String valueText = (value.getDenCognome().toString().toLowerCase(locale) + " " +
	            			(value.getDenNome() != null ? value.getDenNome() : "").toString().toLowerCase(locale));
	            			
                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        // If the whole text does not match, each space-separated word is tried.
                        // With prefix "mar", "rossi mario" fails the whole-text test, splits into
                        // "rossi" and "mario", and "mario" matches. The break adds a doctor at
                        // most once.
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
	    	// The shown list is swapped first. A non-empty result notifies a data change, and an
	    	// empty one invalidates the data set.
	    	medicoList = (List<CitrusMedico>) results.values;
	        if (results.count > 0) {
	            notifyDataSetChanged();
	        } else {
	            notifyDataSetInvalidated();
	        }
	    }
	}
}
