/*
 * Binds each StrutturaVm to a row showing its name, address and province code, plus an icon chosen
 * from its site type. Rows are recycled: a convertView is reused when the ListView offers one,
 * otherwise a row is inflated, and every field is rewritten so a reused row keeps nothing from its
 * previous item.
 */
package it.melvaro.claim.mobile.fragment.strutture.ranking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;

import java.util.List;

public class StrutturaVmAdapter extends ArrayAdapter<StrutturaVm> {

    /**
     * getView reads items from this reference by position rather than through getItem; the
     * fragment builds a new adapter for each list instead of changing this one.
     */
    private List<StrutturaVm> mStrutturaVmList;

    StrutturaVmAdapter(Context context, int rowLayoutId, List<StrutturaVm> objects) {
        super(context, rowLayoutId, objects);

        this.mStrutturaVmList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View view;

        // Inflation happens only when there is no recycled row; the layout used is
        // activity_row_struttura, whatever rowLayoutId was given to the constructor.
        if(convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());

            view = inflater.inflate(R.layout.activity_row_struttura, parent, false);
        } else {
            view = convertView;
        }

        TextView nomeStrutturaTv = view.findViewById(R.id.nome_struttura);
        TextView indirizzoStrutturaTv = view.findViewById(R.id.indirizzo_struttura);
        TextView comuneStrutturaTv = view.findViewById(R.id.comune_struttura);

        ImageView imageViewTipoStruttura = view.findViewById(R.id.ico_struttura);

        StrutturaVm strutturaVm = mStrutturaVmList.get(position);
        nomeStrutturaTv.setText(strutturaVm.getNomeStruttura());
        indirizzoStrutturaTv.setText(strutturaVm.getIndirizzo());
        // The comune_struttura field is filled with the province code.
        comuneStrutturaTv.setText(strutturaVm.getCodiceProvincia());

        // DENTISTA and SOCIETA_DENTISTI fall through to share one icon; because every branch,
        // default included, sets an image, a recycled row never shows the icon of the item it held
        // before.
        switch (strutturaVm.getTipoSede()) {
            case AMBULATORIO:
                imageViewTipoStruttura.setImageResource(R.drawable.ico_ambulatorio);
                break;
            case DENTISTA:
            case SOCIETA_DENTISTI:
                imageViewTipoStruttura.setImageResource(R.drawable.ico_dentista);
                break;
            case FISIOTERAPIA:
                imageViewTipoStruttura.setImageResource(R.drawable.ico_fisioterapia);
                break;
            case LABORATORIO:
                imageViewTipoStruttura.setImageResource(R.drawable.ico_laboratorio);
                break;
            case MEDICO:
                imageViewTipoStruttura.setImageResource(R.drawable.ico_medico);
                break;
            case OTTICO:
                imageViewTipoStruttura.setImageResource(R.drawable.ico_ottico);
                break;
            default:
                // Per tutti gli altri tipi si usa l'icona dell'ospedale
                imageViewTipoStruttura.setImageResource(R.drawable.ico_ospedale);
                break;
        }

        return view;
    }

}
