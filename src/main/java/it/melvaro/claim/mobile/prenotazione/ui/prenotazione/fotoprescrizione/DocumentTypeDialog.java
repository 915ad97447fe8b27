/*
 * Shows a modal, non-cancelable dialog where the user picks a document type from a
 * CompoundButtonGroup, then reports the choice to a Listener. The OK button's handler is attached
 * only after the dialog is shown. With nothing checked it shows a toast and the dialog stays open.
 * With a choice it calls the matching listener method and dismisses. Positions 0 and 1 in the
 * group map to the two DocumentTypes constants.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fotoprescrizione;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calroren.androidprojects.compoundbuttongroup.CompoundButtonGroup;

import it.melvaro.claim.mobile.R;

import java.util.ArrayList;

public class DocumentTypeDialog {

    private Listener listener;
    private Context context;

    public DocumentTypeDialog(Context context, Listener listener) {
        this.listener = listener;
        this.context = context;
    }

    public interface Listener {
        void onRicettaElettronicaSelected();
        void onOtherDocumentSelected();
    }

    public void show() {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.fotoprescrizione_document_type_dialog, null);

        // The order of the group's children in the layout must match the DocumentTypes constants,
        // because the checked position is compared to them directly.
        final CompoundButtonGroup viewGroup = (CompoundButtonGroup) dialogView.findViewById(R.id.document_types_view_group);

        final Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.document_picture)
                .setCancelable(false)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, null)
                .create();

        // The click listener is set on show so that an empty selection keeps the dialog open
        dialog.setOnShowListener( (dialogInterface) -> {
            // The positive button can only be fetched once the dialog is showing, which is why the
            // click handler is set inside the show listener.
            Button button = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener( (v) -> {
                ArrayList<Integer> checkedPositions = (ArrayList<Integer>) viewGroup.getCheckedPositions();
                if (checkedPositions.isEmpty()) {
                    Toast.makeText(context, R.string.error_select_a_value, Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first checked position is read; any further checked positions are
                    // ignored.
                    int i = checkedPositions.get(0);
                    switch (i) {
                        case DocumentTypes.RICETTA_ELETTRONICA:
                            listener.onRicettaElettronicaSelected();
                            break;
                        case DocumentTypes.ALTRO:
                            listener.onOtherDocumentSelected();
                            break;
                        // Any other position calls no listener method, but the dialog is still
                        // dismissed below.
                        default:
                    }
                    dialogInterface.dismiss();
                }
            });
        });

        dialog.show();
    }

    /**
     * Each constant is a position in the button group, e.g. the first option (position 0) selects
     * the electronic prescription.
     */
    private class DocumentTypes {
        static final int RICETTA_ELETTRONICA = 0;
        static final int ALTRO = 1;
    }

}
