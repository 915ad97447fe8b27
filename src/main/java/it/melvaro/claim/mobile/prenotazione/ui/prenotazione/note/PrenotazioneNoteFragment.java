/*
 * Note step of the booking: the view model is just the note string. onFillViewFields puts the
 * stored note into the single EditText. setViewModel writes the trimmed text back onto the
 * Prenotazione.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.note;

import android.view.View;
import android.widget.EditText;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

import java.util.HashMap;

public class PrenotazioneNoteFragment extends BaseStepFragment<String> {

    public static final String TAG = PrenotazioneNoteFragment.class.getSimpleName();

    private EditText noteEdt;

    public static PrenotazioneNoteFragment newInstance() {
        return new PrenotazioneNoteFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.prenot_note_frag;
    }

    @Override
    protected void bindViews(View view) {
        noteEdt = (EditText) view.findViewById(R.id.prenot_note_frag_note_edt);
    }

    @Override
    protected String getViewModel(Prenotazione prenotazione) {
        return prenotazione.getNote();
    }

    @Override
    protected void onViewIsReady(View view, String vm) {
    }

    @Override
    public void setViewModel(Prenotazione p, String vm) {
        // The vm argument is ignored and the text is read straight from the field, so bindViews
        // must have run first. Surrounding blanks are dropped, so a note of only spaces is stored
        // as an empty string.
        p.setNote(noteEdt.getText().toString().trim());
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {
    }

    @Override
    protected String instantiateViewModel() {
        return "";
    }

    @Override
    protected void onFillViewFields(View view, String vm) {
        noteEdt.setText(vm);
    }
}
