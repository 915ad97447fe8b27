/*
 * Renders doctor search results as rows with the facility name, the doctor name, the
 * specialization and a one-line address. A recycled row is reused when the list supplies one, and
 * a fresh row is inflated only otherwise.
 */
package it.melvaro.claim.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusSearchMedico;

import java.util.List;

public class MedicoAdapter extends ArrayAdapter<CitrusSearchMedico> {

	private List<CitrusSearchMedico> listaMedici;
	
	public MedicoAdapter(Context context, int resource, List<CitrusSearchMedico> objects) {
		super(context, resource, objects);
		this.listaMedici = objects;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row must already hold the four TextViews looked up below, because it is not
        // inflated again.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.activity_row_medico, null);
        }
        final CitrusSearchMedico medico = listaMedici.get(position);
        // A null result leaves all four texts as they were, so a recycled row keeps the previous
        // doctor's data.
        if (medico != null) {
            TextView nomeStr = (TextView) v.findViewById(R.id.nome_struttura);
            TextView indirizzo = (TextView) v.findViewById(R.id.indirizzo_struttura);
            TextView nomeMed = (TextView) v.findViewById(R.id.nome_medico);
            TextView spec = (TextView) v.findViewById(R.id.spec_medico);
            nomeStr.setText(medico.getDenRagioneSociale());
            nomeMed.setText(medico.getNomeMedico());
            // Street, postal code and province are joined with single spaces, so "Via Roma 1",
            // "00100" and "RM" give "Via Roma 1 00100 RM". A null part appears as the text "null"
            // because string concatenation converts it.
            indirizzo.setText(medico.getDenIndirizzo() + " " + medico.getCodCap()
            		+ " " + medico.getDenProvincia());
            spec.setText(medico.getSpecializzazione());
        }
        return v;
	}
}
