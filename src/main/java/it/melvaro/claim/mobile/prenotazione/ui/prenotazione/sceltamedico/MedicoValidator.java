package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class MedicoValidator extends BaseValidator<MedicoVm> {

    @Override
    public HashMap<String, Integer> validate(MedicoVm viewModel) {
        HashMap<String, Integer> errors = new HashMap<>();
        // Null, the MEDICO_SPECIFICO sentinel and a doctor with blank name and surname count as no
        // doctor chosen, while MEDICO_QUALSIASI passes as a valid choice.
        if (viewModel == null || viewModel == MedicoVm.MEDICO_SPECIFICO || (viewModel != MedicoVm.MEDICO_QUALSIASI
                && StringUtils.isBlank(viewModel.getName()) && StringUtils.isBlank(viewModel.getSurname()))) {
            errors.put(Key.MEDICO, R.string.scelta_medico_errore_scegliere_medico);
        }
        return errors;
    }

    public static class Key {
        public static final String MEDICO = "medico";
    }
}
