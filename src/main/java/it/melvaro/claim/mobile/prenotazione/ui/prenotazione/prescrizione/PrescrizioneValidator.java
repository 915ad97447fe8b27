/*
 * Checks a prescription view model and returns a map from key to message resource id, where an
 * empty map means it passed. It requires prescription text, a date that is today or earlier, a
 * doctor, a beneficiary and a diagnosis, each reported under its own key.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione;

import com.calroren.androidprojects.wdatelibrary.WDate;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;

import java.util.HashMap;

public class PrescrizioneValidator extends BaseValidator<PrescrizioneVm> {

    /**
     * NUMBER is declared but validate never uses it, so the prescription number is never checked
     * here; PAYEE is the only public key and can be read outside this package.
     */
    public static class Key {
        static final String PRESCRIPTION = "prescription";
        static final String NUMBER = "mumber";
        static final String DATE = "date";
        static final String DOCTOR = "doctor";
        public static final String PAYEE = "payee";
        static final String DIAGNOSIS = "diagnosis";
    }

    @Override
    public HashMap<String, Integer> validate(PrescrizioneVm viewModel) {
        HashMap<String, Integer> error = new HashMap<>();
        if (viewModel.getPrescrizione() == null || viewModel.getPrescrizione().isEmpty()) {
            error.put(Key.PRESCRIPTION, R.string.prenotazione_step_dati_prescrizione_error_prescrizione);
        }
        if (viewModel.getData() == null) {
            error.put(Key.DATE, R.string.prenotazione_step_dati_prescrizione_error_data);
        } else {
            // Same rule as the lens validator: a date before today's midnight or on today passes,
            // and any later day gets the past-date message.
            if (!(new WDate(viewModel.getData()).atMidNight().isBefore(WDate.today().atMidNight())
                    || new WDate(viewModel.getData()).isSameDay(WDate.today().getDate()))) {
                error.put(Key.DATE, R.string.prenotazione_step_dati_prescrizione_error_data_must_be_in_past);
            }
        }
        if (viewModel.getMedico() == null || viewModel.getMedico().isEmpty()) {
            error.put(Key.DOCTOR, R.string.prenotazione_step_dati_prescrizione_error_medico);
        }
        // Unlike PrescrizioneLentiValidator, this check also requires a beneficiary; the lens
        // fragment fills it from the booking in setViewModel.
        if (viewModel.getBeneficiario() == null) {
            error.put(Key.PAYEE, R.string.prenotazione_step_dati_prescrizione_error_beneficiario);
        }
        if (viewModel.getDiagnosi() == null || viewModel.getDiagnosi().isEmpty()) {
            error.put(Key.DIAGNOSIS, R.string.prenotazione_step_dati_prescrizione_error_diagnosi);
        }
        return error;
    }
}
