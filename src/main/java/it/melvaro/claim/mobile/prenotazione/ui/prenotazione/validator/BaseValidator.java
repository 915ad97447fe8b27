/*
 * Base for validators: validate maps each failing field key to a string resource id, and isValid
 * holds only when that map is empty.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator;

import java.util.HashMap;

public abstract class BaseValidator<T> {
    public boolean isValid(T viewModel) {
        return validate(viewModel).isEmpty();
    }

    public abstract HashMap<String, Integer> validate(T viewModel);

    public static class Key {
        public static final String BASE = "base";
    }
}
