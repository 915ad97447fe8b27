/*
 * Checks the booking's service list and returns a map from error key to message resource id, which
 * PrenotazionePrestazioneFragment.handleErrors shows on the search field.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;

import java.util.HashMap;
import java.util.List;

public class PrestazioneValidator extends BaseValidator<List<Prestazione>> {

    public static class Key {

        public static final String PRESTAZIONE = "prestazione";
    }

    /**
     * An empty list adds one PRESTAZIONE error. A null list or any non-empty list returns an empty
     * map.
     */
    @Override
    public HashMap<String, Integer> validate(List<Prestazione> viewModel) {

        HashMap<String, Integer> errors = new HashMap<String, Integer>();

        // controllo che ci sia almeno una prestazione

        if (viewModel != null
                && viewModel.size() < 1) {

            errors.put(PrestazioneValidator.Key.PRESTAZIONE, R.string.prestazione_errore_almeno_una_prestazione);
        }

        return errors;
    }
}
