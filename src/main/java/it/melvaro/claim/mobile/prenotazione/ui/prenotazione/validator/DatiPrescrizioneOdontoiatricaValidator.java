/*
 * Checks the prescription step of a Prenotazione. Attachments, diagnosis and prescription text are
 * tested independently, so the result can hold up to three entries, each keyed by a nested Key
 * constant and mapped to an error string resource id.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator;

import android.support.v4.util.Pair;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoRichiesto;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

import java.util.HashMap;
import java.util.List;

public class DatiPrescrizioneOdontoiatricaValidator extends BaseValidator<Prenotazione> {

    @Override
    public HashMap<String, Integer> validate(Prenotazione viewModel) {
        HashMap<String, Integer> result = new HashMap<>();

        List<Pair<DocumentoRichiesto, String>> docList = viewModel.getDocumentiRichiesti();
        // A null or empty document list counts as a missing attachment; otherwise only mandatory
        // documents whose image path is empty fail.
        if (docList == null || docList.isEmpty()) {
            result.put(Key.ATTACHMENT, R.string.prenotazione_step_dati_prescrizione_error_attachment);
        } else {
            for (int i = 0; i < docList.size(); i++) {
                DocumentoRichiesto doc = docList.get(i).first;
                String imagePath = docList.get(i).second;

                assert doc != null;
                assert imagePath != null;

                // One failure is enough to report: with entries (optional, "") and (mandatory,
                // ""), the second one sets ATTACHMENT and the loop stops.
                if (doc.getObbligatorio() && imagePath.isEmpty()) {
                    result.put(Key.ATTACHMENT, R.string.prenotazione_step_dati_prescrizione_error_attachment);
                    break;
                }
            }
        }

        // A null and an empty diagnosis both count as missing; getPrescrizione() is called with no
        // null check, so the view model must carry a prescription object.
        if (viewModel.getPrescrizione().getDiagnosi() == null || viewModel.getPrescrizione().getDiagnosi().isEmpty()) {
            result.put(Key.DIAGNOSIS, R.string.prenotazione_step_dati_prescrizione_error_diagnosi);
        }

        if (viewModel.getPrescrizione().getPrescrizione() == null || viewModel.getPrescrizione().getPrescrizione().isEmpty()) {
            result.put(Key.PRESCRIPTION, R.string.prenotazione_step_dati_prescrizione_error_prescrizione);
        }

        return result;
    }

    /**
     * Declaring Key here hides BaseValidator.Key inside this class, so an unqualified Key refers
     * to these three names.
     */
    public static class Key {
        public static final String DIAGNOSIS = "diagnosi";
        public static final String PRESCRIPTION = "prescrizione";
        public static final String ATTACHMENT = "allegati";
    }
}
