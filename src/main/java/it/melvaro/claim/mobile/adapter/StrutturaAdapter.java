/*
 * Renders each CitrusStrutturaSanitaria as a row with its business name, address and locality,
 * plus an icon chosen from the structure type. Rows are inflated from activity_row_struttura; the
 * resource id given to the constructor reaches only the superclass.
 */
package it.melvaro.claim.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

import java.util.List;

public class StrutturaAdapter extends ArrayAdapter<CitrusStrutturaSanitaria>{

	private List<CitrusStrutturaSanitaria> listaStrutture;

	public StrutturaAdapter(Context context, int resource, List<CitrusStrutturaSanitaria> objects) {
	    super(context, resource, objects);
	    // Holds the same list object, which getView reads by position.
	    this.listaStrutture = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;

	    if (v == null) {
	        LayoutInflater vi;
	        vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Inflated with no parent, so the row is not attached here.
	        v = vi.inflate(R.layout.activity_row_struttura, null);
	    }

	    // Entries come from listaStrutture directly, not through getItem.
	    CitrusStrutturaSanitaria struttura = listaStrutture.get(position);

	    // A null entry skips binding and returns the row as inflated or as last bound.
	    if (struttura != null) {
	        TextView nome = (TextView) v.findViewById(R.id.nome_struttura);
	        TextView indirizzo = (TextView) v.findViewById(R.id.indirizzo_struttura);
	        TextView comune = (TextView) v.findViewById(R.id.comune_struttura);
	        ImageView ico = (ImageView) v.findViewById(R.id.ico_struttura);

	        nome.setText(struttura.getDenRagioneSociale());
	        indirizzo.setText(struttura.getDenIndirizzo());
	        comune.setText(struttura.getDenLocalita());	 
	        
	        // Scelta dell'icona in base al tipo di struttura
	        switch (struttura.getTipoStruttura()) {
			case AMBULATORIO:
				ico.setImageResource(R.drawable.ico_ambulatorio);
				break;
			// Dentists and dentist companies share one icon.
			case DENTISTA:
			case SOCIETA_DENTISTI:
				ico.setImageResource(R.drawable.ico_dentista);
				break;
			case FISIOTERAPIA:
				ico.setImageResource(R.drawable.ico_fisioterapia);
				break;
			// Doctors and guardia medica share one icon.
			case MEDICO:
			case GUARDIA_MEDICA:
				ico.setImageResource(R.drawable.ico_medico);
				break;
			case LABORATORIO:
				ico.setImageResource(R.drawable.ico_laboratorio);
				break;
			case OTTICO:
				ico.setImageResource(R.drawable.ico_ottico);
				break;
			// Every type not listed above gets the hospital icon.
			default:
				ico.setImageResource(R.drawable.ico_ospedale);
				break;
			}
	    }
	    return v;
	}

}
