/*
 * Renders practice documents as list rows showing each document's description and its insertion
 * date formatted as dd/MM/yyyy. A recycled row view is reused when the list supplies one.
 */
package it.melvaro.claim.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusDocumentoPratica;

import java.util.List;

public class DocumentiAdapter extends ArrayAdapter<CitrusDocumentoPratica> {

	private List<CitrusDocumentoPratica> listaDoc;
	
	public DocumentiAdapter(Context context, int resource, List<CitrusDocumentoPratica> objects) {
		super(context, resource, objects);
		this.listaDoc = objects;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A passed-in convertView is reused as is, so it must already contain the descrizione_pdf
        // and data_pdf views looked up below.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row root's layout params are not resolved against
            // the list.
            v = vi.inflate(R.layout.activity_row_documenti, null);
        }
        final CitrusDocumentoPratica doc = listaDoc.get(position);
        // A null entry leaves the row untouched, so a recycled row keeps showing the previous
        // document's texts.
        if (doc != null) {
            TextView desc = (TextView) v.findViewById(R.id.descrizione_pdf);
            TextView data = (TextView) v.findViewById(R.id.data_pdf);
            desc.setText(doc.getDescrizione());
            data.setText(DateFormatUtils.formatData(doc.getDataInserimento(), "dd/MM/yyyy", false));
        }
        return v;
	}
}
