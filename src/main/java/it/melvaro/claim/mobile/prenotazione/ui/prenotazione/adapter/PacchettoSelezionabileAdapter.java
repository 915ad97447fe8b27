/*
 * Lists selectable packages as cards with a name, description, icon and forward arrow, plus an
 * info icon for packages that have an info PDF. The list passed to the constructor is kept by
 * reference and read by position during binding. Card and info-icon clicks are forwarded by
 * position to listeners set through the two setters. Either listener may stay unset, and its
 * clicks are then ignored. The info-PDF check reads its resources from the context captured while
 * rows are created.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;
import it.melvaro.claim.mobile.prenotazione.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class PacchettoSelezionabileAdapter extends RecyclerView.Adapter<PacchettoSelezionabileAdapter.ViewHolder> {

    /**
     * This empty list exists only until the constructor replaces it with the caller's list.
     */
    private List<PacchettoSelezionabileVm> pacchetti = new ArrayList<>();
    private OnCardClickListener onCardClickListener;
    private OnInfoPdfClickListener mOnInfoPdfClickListener;
    private Context mContext;

    public interface OnInfoPdfClickListener {
        void onInfoPdfClick(int position);
    }

    public interface OnCardClickListener {
        void onCardClick(int position);
    }

    /**
     * clear() runs on the adapter's own new empty list, so the caller's entries are untouched.
     * Afterwards the adapter and the caller share one list object.
     */
    public PacchettoSelezionabileAdapter(List<PacchettoSelezionabileVm> prestazioneSelezionabileVms) {

        if (pacchetti != null) {
            pacchetti.clear();
        }

        pacchetti = prestazioneSelezionabileVms;
    }
    @NonNull
    @Override
    public PacchettoSelezionabileAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.prenot_scelta_pacchetto_item, parent, false);
        // Stored for hasPacchettoInfoPdf. Before the first row is created it is null, and that
        // check returns false.
        mContext = v.getContext();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PacchettoSelezionabileAdapter.ViewHolder holder, int position) {

        // The arrow is tinted grey again on every bind.
        holder.avantiIv.setImageDrawable(Util.getTintedVectorDrawable(holder.itemView.getContext(), R.drawable.ic_arrow_right_black, R.color.material_grey500));

        PacchettoSelezionabileVm pacchetto = pacchetti.get(position);

        // A null or empty name hides the field. Otherwise WordUtils.capitalizeFully turns, for
        // example, "VISITA SPECIALISTICA" into "Visita Specialistica". The description below
        // follows the same rule.
        if (StringUtils.isEmpty(pacchetto.getNomePacchettoSelezionabile())) {
            holder.nomePacchettoTv.setVisibility(View.GONE);
        } else {
            holder.nomePacchettoTv.setText(WordUtils.capitalizeFully(pacchetto.getNomePacchettoSelezionabile()));
            holder.nomePacchettoTv.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(pacchetto.getDescrizionePacchettoSelezionabile())) {
            holder.descrizionePacchettoTv.setVisibility(View.GONE);
        } else {
            holder.descrizionePacchettoTv.setText(WordUtils.capitalizeFully(pacchetto.getDescrizionePacchettoSelezionabile()));
            holder.descrizionePacchettoTv.setVisibility(View.VISIBLE);
        }

        holder.iconaPacchettoIv.setImageResource(pacchetto.getIconResId());

        // The handler checks the captured position against the current list size before forwarding
        // it. A position outside the list, or a missing listener, makes the click do nothing.
        int currentPosition = position;
        holder.cardView.setOnClickListener((View view) -> {
            if ( (currentPosition > -1 && currentPosition < pacchetti.size() ) && onCardClickListener != null ) {
                onCardClickListener.onCardClick(currentPosition);
            }
        });

        // Both branches set visibility and listener. A recycled holder may still carry the icon
        // and handler of a package that had an info PDF.
        if (hasPacchettoInfoPdf(position)) {
            holder.iconInfoPdf.setVisibility(View.VISIBLE);
            holder.iconInfoPdf.setOnClickListener(view -> {
                if (mOnInfoPdfClickListener != null) {
                    mOnInfoPdfClickListener.onInfoPdfClick(position);
                }
            });
        } else {
            holder.iconInfoPdf.setVisibility(View.GONE);
            holder.iconInfoPdf.setOnClickListener(null);
        }
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    public void setOnInfoPdfClickListener(OnInfoPdfClickListener onInfoPdfClickListener) {
        mOnInfoPdfClickListener = onInfoPdfClickListener;
    }

    @Override
    public int getItemCount() {
        return pacchetti.size();
    }

    /**
     * Views are looked up once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView nomePacchettoTv;
        private TextView descrizionePacchettoTv;
        private ImageView iconaPacchettoIv;
        private ImageView iconInfoPdf;
        private ImageView avantiIv;

        ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.prenot_scelta_pacchetto_item_card);
            nomePacchettoTv = view.findViewById(R.id.prenot_scelta_pacchetto_item_nome_tv);
            descrizionePacchettoTv = view.findViewById(R.id.prenot_scelta_pacchetto_item_descrizione_tv);
            iconaPacchettoIv = view.findViewById(R.id.prenot_scelta_pacchetto_item_icona_iv);
            iconInfoPdf = view.findViewById(R.id.prenot_scelta_pacchetto_item_info_iv);
            avantiIv = view.findViewById(R.id.prenot_scelta_pacchetto_item_avanti_iv);
        }
    }

    /**
     * Returns true only when the context is known, the has_pacchetto_info_pdf flag is set, and the
     * name matches one of four package-name strings ignoring case. A null name matches none of
     * them, because equalsIgnoreCase returns false for null.
     */
    private boolean hasPacchettoInfoPdf(int position) {
        String nomePacchetto = pacchetti.get(position).getNomePacchettoSelezionabile();
        boolean supportoPacchetto = mContext != null
                && mContext.getResources().getBoolean((R.bool.has_pacchetto_info_pdf))
                &&
                (mContext.getResources().getString(R.string.pic_main_visita).equalsIgnoreCase(nomePacchetto)
                        || mContext.getResources().getString(R.string.pic_main_diagnostica).equalsIgnoreCase(nomePacchetto)
                        || mContext.getResources().getString(R.string.pic_main_dentista).equalsIgnoreCase(nomePacchetto)
                        || mContext.getResources().getString(R.string.pic_main_lenti).equalsIgnoreCase(nomePacchetto)
                );
        return supportoPacchetto;
    }
}
