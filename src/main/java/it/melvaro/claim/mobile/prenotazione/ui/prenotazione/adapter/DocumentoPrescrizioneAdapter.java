/*
 * Shows a RecyclerView list of document entries, each row with a title and either an add button or
 * an image preview with a delete button. setItemList copies the entries into the adapter's own
 * list, and each ViewHolder reads that list by position when it is bound. Row clicks are not
 * handled here: they are forwarded by position to the Listener passed to the constructor, which
 * may be null, in which case clicks do nothing.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rey.material.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoPrescrizione;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DocumentoPrescrizioneAdapter extends RecyclerView.Adapter<DocumentoPrescrizioneAdapter.ViewHolder> {
    public final static String TAG = DocumentoPrescrizioneAdapter.class.getSimpleName();

    /**
     * Both callbacks receive the adapter position of the clicked row. The add button of a row
     * without an image triggers the preview callback, and the delete button of a row with an image
     * triggers the delete callback.
     */
    public interface Listener {
        void onItemPreviewClick(int position);
        void onItemDeleteClick(int position);
    }

    /**
     * The adapter owns this list. setItemList fills it with the caller's entries, so later changes
     * to the caller's list do not show until setItemList is called again.
     */
    private List<DocumentoPrescrizione> mItemList = new ArrayList<>();
    private Listener mListener;

    public DocumentoPrescrizioneAdapter(Listener listener) {
        mListener = listener;
    }

    /**
     * A null list is ignored and the current rows stay. An empty list clears all rows.
     * notifyDataSetChanged makes every visible row rebind.
     */
    public void setItemList(List<DocumentoPrescrizione> itemList) {
        if (itemList != null) {
            mItemList.clear();
            mItemList.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prenot_prescrizione_doc, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private ImageView mPreview;
        private ImageView mAdd;
        private ImageView mDelete;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        void onBind(int position) {
            // Views are looked up again on every bind and then reset. A recycled holder still
            // carries the visibility, bitmap and click handlers of the row it showed before, and
            // clear() removes them.
            bind();
            clear();

            DocumentoPrescrizione doc = mItemList.get(position);
            // For example, tipo "RICETTA_MEDICA" with obbligatorio true becomes "ricetta medica
            // (obbligatorio)", which StringUtils.capitalize turns into "Ricetta medica
            // (obbligatorio)".
            String title = doc.getTipoDocumento().toLowerCase().replace("_", " ").concat(" (")
                    .concat(doc.isObbligatorio() ? "obbligatorio" : "facoltativo").concat(")");
            mTitle.setText(StringUtils.capitalize(title));

            // An empty path means no image yet. clear() has already left the add button visible
            // and the preview and delete button hidden, so only the add click handler has to be
            // set.
            if (doc.getImagePath().isEmpty()) {
                mAdd.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onItemPreviewClick(position);
                    }
                });
            } else {
                // With an image, the add button is replaced by the preview and the delete button,
                // whose click reports this row's position.
                loadImagePreviewFromPath(position);
                mPreview.setVisibility(View.VISIBLE);
                mAdd.setVisibility(View.GONE);
                mDelete.setVisibility(View.VISIBLE);
                mDelete.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onItemDeleteClick(position);
                    }
                });
            }
        }

        private void bind() {
            mTitle = itemView.findViewById(R.id.tv_prenot_prescrizione_doc_title);
            mPreview = itemView.findViewById(R.id.iv_item_prenot_prescrizione_doc_preview);
            mAdd = itemView.findViewById(R.id.iv_item_prenot_prescrizione_doc_add);
            mDelete = itemView.findViewById(R.id.iv_item_prenot_prescrizione_doc_delete);
        }

        private void clear() {
            mTitle.setText("");
            mPreview.setVisibility(View.GONE);
            mPreview.setImageBitmap(null);
            mAdd.setVisibility(View.VISIBLE);
            mAdd.setOnClickListener(null);
            mDelete.setVisibility(View.GONE);
            mDelete.setOnClickListener(null);
        }

        /**
         * Reads the whole file into a byte array sized from File.length, then decodes it into a
         * bitmap for the preview view. The preview lives in a separate file named after the image
         * path with "256" appended.
         */
        private void loadImagePreviewFromPath(int position) {
            // the preview is read from the image path with a "256" suffix
            File file = new File(mItemList.get(position).getImagePath() + "256");
            // A missing file has length 0. The stream constructor then throws
            // FileNotFoundException, which is caught and printed. Decoding the empty array returns
            // null, so the preview stays blank instead of crashing the bind.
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
    }
}
