package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class DatiPrescrizioneImageAdapter extends RecyclerView.Adapter<DatiPrescrizioneImageAdapter.ViewHolder> {

    /**
     * These values go straight into LayoutParams as pixel sizes, giving each preview the 210:297
     * shape of an A4 sheet.
     */
    public static final int A4_WIDTH = 210;
    public static final int A4_HEIGHT = 297;
    private Context context;
    private List<String> uris;
    /**
     * Overwritten by each onCreateViewHolder call, so it only ever holds the most recently
     * inflated row.
     */
    private View view;

    private OnAdapterSizeChange onAdapterSizeChange;
    private boolean showCancelImage = true;

    public DatiPrescrizioneImageAdapter(@NonNull Context context, @NonNull List<String> uris) {
        this.context = context;
        this.uris = uris;
    }

    /**
     * Returns this so it can be chained after the constructor; only onBindViewHolder reads the
     * flag, so it affects rows bound after the call.
     */
    public DatiPrescrizioneImageAdapter setShowCancelImage(boolean showCancelImage) {
        this.showCancelImage = showCancelImage;
        return this;
    }

    @Override
    public DatiPrescrizioneImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.prenot_prescrizione_frag_ricetta_medica_item, parent, false);
        return new DatiPrescrizioneImageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DatiPrescrizioneImageAdapter.ViewHolder holder, int position) {


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(A4_WIDTH, A4_HEIGHT);
        holder.recipeImage.setLayoutParams(layoutParams);

        // The whole companion file is read into memory. If it does not exist, its length is 0, the
        // array is empty, decodeByteArray returns null and the image is cleared.
        File file = new File(uris.get(position) + "256");
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        holder.recipeImage.setImageBitmap(bmp);


        // The listeners capture the position at bind time; after a deletion, the range-change
        // notification rebinds the later rows so their captured positions move down.
        int currentPos = position;
        holder.recipeImage.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = uris.get(currentPos);
            intent.setDataAndType(Uri.parse("file://" + url), "image/*");
            context.startActivity(intent);
        });

        if (showCancelImage)
            holder.cancelImage.setOnClickListener(v -> deleteUri(currentPos));
        else
            holder.cancelImage.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    /**
     * Appends at the end; the listener is called before the notification, and getItemCount already
     * returns the new size.
     */
    public void addUri(String uri) {
        uris.add(uri);
        if (onAdapterSizeChange != null) onAdapterSizeChange.onAdapterSizeChange();
        notifyDataSetChanged();

    }

    /**
     * Out-of-range positions change nothing and return false; inside the range, the image is
     * deleted through Utils before the path is removed from the list.
     */
    private boolean deleteUri(int position) {
        if (position >= 0 && position < uris.size()) {
            Utils.deleteImagePrestazione(uris.get(position));
            uris.remove(position);
            if (onAdapterSizeChange != null) onAdapterSizeChange.onAdapterSizeChange();
            notifyItemRemoved(position);
            // For example, removing position 1 of 4 animates row 1 away, then rebinds from
            // position 1 across the 3 remaining items so their click handlers use the new indices.
            notifyItemRangeChanged(position, getItemCount());
            return true;
        }
        return false;
    }


    public void setOnAdapterSizeChangeListener(OnAdapterSizeChange l) {
        this.onAdapterSizeChange = l;
    }

    /**
     * Called after the list has changed but before the RecyclerView is notified.
     */
    public interface OnAdapterSizeChange {
        void onAdapterSizeChange();
    }

    /**
     * Both image views are looked up once per inflated row and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView recipeImage, cancelImage;


        public ViewHolder(View itemView) {
            super(itemView);
            recipeImage = (ImageView) itemView.findViewById(R.id.prenot_prest_frag_ricetta_medica_item_iv);
            cancelImage = (ImageView) itemView.findViewById(R.id.prenot_prest_frag_ricetta_medica_item_cancel_iv);

        }
    }


}
