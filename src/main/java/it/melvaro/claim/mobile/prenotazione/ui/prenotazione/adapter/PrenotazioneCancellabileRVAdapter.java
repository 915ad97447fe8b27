/*
 * Shows a list of services, each with its package name fully capitalized and a delete icon.
 * Tapping the icon removes the entry straight from the list passed to the constructor. That list
 * is kept by reference, so the caller sees the removal.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class PrenotazioneCancellabileRVAdapter extends RecyclerView.Adapter<PrenotazioneCancellabileRVAdapter.ViewHolder> {

    private List<Prestazione> prestazioneList;

    public PrenotazioneCancellabileRVAdapter(List<Prestazione> countryList) {
        this.prestazioneList = countryList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // For example, "VISITA SPECIALISTICA" is shown as "Visita Specialistica".
        holder.nomePrestazioneTv.setText(WordUtils.capitalizeFully(prestazioneList.get(position).getNomePacchettoSelezionabile()));

        int currentPosition = position;
        holder.eliminaPrestazioneIv.setOnClickListener(view -> {
            // The bounds check stops a tap carrying a position no longer in the list from removing
            // past its end.
            if ( ( currentPosition > -1 && currentPosition < prestazioneList.size() ) ) {
                prestazioneList.remove(currentPosition);
                // notifyItemRemoved drops the row. notifyItemRangeChanged then rebinds the rows
                // from that position on, so their click handlers capture their shifted positions.
                notifyItemRemoved(currentPosition);
                notifyItemRangeChanged(currentPosition, prestazioneList.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return prestazioneList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.prenot_prestazione_visualizza_dialog_item, viewGroup, false);

        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nomePrestazioneTv;
        private ImageView eliminaPrestazioneIv;

        /**
         * Views are looked up once when the holder is created.
         */
        ViewHolder(View view) {
            super(view);
            nomePrestazioneTv = view.findViewById(R.id.prenot_prestazione_dialog_nome_tv);
            eliminaPrestazioneIv = view.findViewById(R.id.prenot_prestazione_dialog_elimina_iv);
        }

    }
}
