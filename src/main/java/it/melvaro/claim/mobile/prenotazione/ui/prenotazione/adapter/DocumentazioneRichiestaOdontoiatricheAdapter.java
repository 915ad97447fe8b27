/*
 * Shows one row per required document, each given as a pair of a DocumentoRichiesto and a preview
 * image path. The description comes from the document type, marked mandatory or optional. A row
 * with an empty path shows a camera placeholder, and a tap on it is reported as
 * onItemPreviewClick. A row with a path loads its preview from the path plus "256" and shows a
 * delete icon that reports onItemDeleteClick. The adapter never edits its own list: the owner
 * handles the callbacks and pushes new items through setItemList.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoRichiesto;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class that stores items making part of the document type required
 */

public class DocumentazioneRichiestaOdontoiatricheAdapter extends RecyclerView.Adapter<DocumentazioneRichiestaOdontoiatricheAdapter.ViewHolder> {

    public static final String TAG = DocumentazioneRichiestaOdontoiatricheAdapter.class.getSimpleName();

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mPreview;
        private ImageView mDeleteImage;
        private TextView mDocDescription;

        public ViewHolder(View itemView) {
            super(itemView);

        }

        /**
         * Views are looked up and reset with clear on every bind, because holders are reused and a
         * previous row's image, delete icon or text would otherwise stay visible.
         */
        void onBind(final int position) {

            mPreview = itemView.findViewById(R.id.iv_preview);
            mDeleteImage  = itemView.findViewById(R.id.iv_delete_image);
            mDocDescription = itemView.findViewById(R.id.tv_doc_description);

            clear();

            final DocumentoRichiesto documentoRichiesto = mItemList.get(position).first;
            final String previewImagePath = mItemList.get(position).second;
            // If either half of the pair is null, the row keeps its cleared look: camera
            // placeholder, empty text and no delete icon.
            if (documentoRichiesto != null && previewImagePath != null) {

                // For example, a type of "RX_ARCATA_SUPERIORE" becomes "rx arcata superiore", then
                // gets " - <b>obbligatorio</b>" (shown in bold) or " - opzionale" appended.
                String desc = documentoRichiesto.getTipoDocumento().replace("_", " ").toLowerCase();

                if (documentoRichiesto.getObbligatorio()) {
                    desc = desc.concat(" - <b>obbligatorio</b>");
                } else {
                    desc = desc.concat(" - opzionale");
                }

                setHtmlTextOnTextView(mDocDescription, desc);

                // An empty path means no photo has been taken yet for this document.
                if (!previewImagePath.isEmpty()) {
                    loadImagePreviewFromPath(position);
                    // A filled preview no longer reacts to taps; only the delete icon does.
                    mPreview.setOnClickListener(null);
                    mDeleteImage.setVisibility(View.VISIBLE);

                    mDeleteImage.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onItemDeleteClick(position);
                        }

                    });

                } else {
                    mPreview.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onItemPreviewClick(position);
                        }
                    });
                }
            }

        }

        private void clear() {
            // The camera icon is set as the background and the bitmap is cleared, so the
            // placeholder shows until a loaded bitmap is drawn over it.
            mPreview.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_camera_alt));
            mPreview.setImageBitmap(null);
            mDeleteImage.setVisibility(View.GONE);
            mDocDescription.setText("");
        }

        private void loadImagePreviewFromPath(final int position) {


            // If the companion file is missing, its length is 0, decoding returns null and only
            // the camera background remains.
            File file = new File(mItemList.get(position).second + "256");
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


            mPreview.setImageBitmap(bmp);

        }


        private void setHtmlTextOnTextView(@NonNull TextView textView, @NonNull String text){

            // Html.fromHtml with a flags argument exists from API 24. Because the check is
            // strictly greater than 24, API 24 itself uses the single-argument form, which is
            // still available there.
            if(android.os.Build.VERSION.SDK_INT > 24){
                textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
            }else {
                textView.setText(Html.fromHtml(text));
            }
        }
    }

    public interface Listener {

        void onItemDeleteClick(int position);
        void onItemPreviewClick(int position);
    }

    /**
     * May be null; each click handler checks it before calling.
     */
    private Listener mListener;
    /**
     * Created here and never reassigned, so it is never null even before setItemList is called.
     */
    private List<Pair<DocumentoRichiesto, String>> mItemList = new ArrayList<>();

    public DocumentazioneRichiestaOdontoiatricheAdapter() { }

    public void setListener(final Listener listener) {
        mListener = listener;
    }

    /**
     * A null argument is ignored and the previous items stay. Otherwise the items are copied into
     * the internal list, so later changes to the caller's list show only after another call.
     */
    public void setItemList(final List<Pair<DocumentoRichiesto, String>> itemList) {
        if (itemList != null) {
            mItemList.clear();
            mItemList.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return mItemList != null ? mItemList.size() : 0;
    }
}
