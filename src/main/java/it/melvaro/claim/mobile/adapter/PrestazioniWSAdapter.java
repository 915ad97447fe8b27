/*
 * Shows CitrusPrestazione items as rows inflated from the layout passed in. Only the
 * desc_prestazione text is filled, with each item's description.
 */
package it.melvaro.claim.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPrestazione;

import java.util.List;

/**
 * Row adapter for the services of a prevention package, showing each service's description.
 */
public class PrestazioniWSAdapter extends ArrayAdapter<CitrusPrestazione> {

	private final int resource;

	public PrestazioniWSAdapter(Context context, int resource, List<CitrusPrestazione> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so the layout must contain desc_prestazione. A null
		// item leaves the recycled row's earlier text in place.
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		CitrusPrestazione prestazione = getItem(position);
		if (prestazione != null) {
			((TextView) v.findViewById(R.id.desc_prestazione)).setText(prestazione.getDescrizione());
		}
		return v;
	}
}
