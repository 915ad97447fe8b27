/*
 * Returns one error, keyed "base" with the blank-questions message, when the model is null or
 * holds no questions. Otherwise the returned map is empty.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;

import java.util.HashMap;

public class DomandeValidator extends BaseValidator<DomandeVm> {
    @Override
    public HashMap<String, Integer> validate(DomandeVm viewModel) {
        HashMap<String, Integer> errors = new HashMap<>();
        if (viewModel == null || viewModel.isEmpty()) {
            errors.put("base", R.string.domande_errors_cant_be_blank );
        }
        return errors;
    }
}
