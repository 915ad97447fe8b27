/*
 * Accepts any input: validate returns a fresh empty map, so isValid is always true.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator;

import java.util.HashMap;

public class EmptyValidator extends BaseValidator{
    @Override
    public HashMap<String, Integer> validate(Object viewModel) {
        return new HashMap<>();
    }
}
