/*
 * Checks a lens prescription view model and returns a map from field key to message resource id,
 * which is empty when the view model is valid. It checks that prescription text, diagnosis and
 * doctor are present, and that the date is set and not later than today.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione;

import com.calroren.androidprojects.wdatelibrary.WDate;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;

import java.util.HashMap;

public class PrescrizioneLentiValidator extends BaseValidator<PrescrizioneVm> {

    /**
     * These keys are what the lens fragment's handleErrors switches on, so renaming one stops its
     * message from being shown.
     */
    public static class Key {
        static final String PRESCRIZIONE = "prescrizione";
        static final String DIAGNOSI = "diagnosi";
        static final String MEDICO = "medico";
        static final String DATA = "data";
    }

    @Override
    public HashMap<String, Integer> validate(PrescrizioneVm viewModel) {
        HashMap<String, Integer> error = new HashMap<>();
        // Only null and empty are rejected; the fragment trims input, so blank text becomes empty
        // before it gets here.
        if (viewModel.getPrescrizione() == null || viewModel.getPrescrizione().isEmpty()) {
            error.put(Key.PRESCRIZIONE, R.string.prenotazione_step_dati_prescrizione_error_prescrizione2);
        }
        if (viewModel.getDiagnosi() == null || viewModel.getDiagnosi().isEmpty()) {
            error.put(Key.DIAGNOSI, R.string.prenotazione_step_dati_prescrizione_error_diagnosi2);
        }
        if (viewModel.getMedico() == null || viewModel.getMedico().isEmpty()) {
            error.put(Key.MEDICO, R.string.prenotazione_step_dati_prescrizione_error_medico);
        }
        if (viewModel.getData() == null) {
            error.put(Key.DATA, R.string.prenotazione_step_dati_prescrizione_error_data);
        } else {
            // A date passes if, at midnight, it is before today's midnight or falls on today; a
            // date set to tomorrow fails both tests and gets the past-date message.
            if (!(new WDate(viewModel.getData()).atMidNight().isBefore(WDate.today().atMidNight())
                    || new WDate(viewModel.getData()).isSameDay(WDate.today().getDate()))) {
                error.put(Key.DATA, R.string.prenotazione_step_dati_prescrizione_error_data_must_be_in_past);
            }
        }
        return error;
    }
}
