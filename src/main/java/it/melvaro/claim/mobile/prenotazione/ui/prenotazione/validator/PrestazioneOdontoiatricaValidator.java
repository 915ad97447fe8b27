/*
 * Requires a beneficiary to be chosen on a BeneficiarioPrestazioneVm, reporting at most one error,
 * under the payee key.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.BeneficiarioPrestazioneVm;

import java.util.HashMap;

public class PrestazioneOdontoiatricaValidator extends BaseValidator<BeneficiarioPrestazioneVm> {
    @Override
    public HashMap<String, Integer> validate(BeneficiarioPrestazioneVm viewModel) {
        HashMap<String, Integer> errors = new HashMap<>();

        // A null view model passes with no errors; only a present model with no beneficiary fails.
        if(viewModel != null && viewModel.getBeneficiario() == null) {
            errors.put(Key.PAYEE, R.string.prenotazione_step_dati_prescrizione_error_beneficiario);
        }

        return errors;
    }

    public static class Key {
        public static final String PAYEE = "payee";
    }
}
