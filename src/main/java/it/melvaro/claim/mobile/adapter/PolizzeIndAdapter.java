/*
 * Renders individual policies as rows showing the policy number and product name. It reuses a
 * recycled row and inflates activity_row_polizza_ind only when none is supplied.
 */
package it.melvaro.claim.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPolizzaIndividuale;

import java.util.List;

public class PolizzeIndAdapter extends ArrayAdapter<CitrusPolizzaIndividuale> {

	private List<CitrusPolizzaIndividuale> listaPolizze;
	
	public PolizzeIndAdapter(Context context, int resource, List<CitrusPolizzaIndividuale> objects) {
		super(context, resource, objects);
		this.listaPolizze = objects;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row must already contain num_polizza and den_polizza, because it is not
        // inflated again.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's layout params are not applied against the
            // list.
            v = vi.inflate(R.layout.activity_row_polizza_ind, null);
        }
        final CitrusPolizzaIndividuale pol = listaPolizze.get(position);
        // A null policy leaves a recycled row showing the previous policy's number and product.
        if (pol != null) {
            TextView num = (TextView) v.findViewById(R.id.num_polizza);
            TextView desc = (TextView) v.findViewById(R.id.den_polizza);
            num.setText(pol.getCodNumPolizza());
            desc.setText(pol.getDenProdotto());
        }
        return v;
	}
}
