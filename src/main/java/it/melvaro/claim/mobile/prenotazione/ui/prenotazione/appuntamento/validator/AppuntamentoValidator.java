/*
 * Routes an Appuntamento by its already-taken flag. A taken appointment is checked as a single
 * date, and otherwise the old-style availability window is checked. An unset flag yields only a
 * base error.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.model.Appuntamento;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;

import java.util.HashMap;

public class AppuntamentoValidator extends BaseValidator<Appuntamento> {

    @Override
    public HashMap<String, Integer> validate(Appuntamento appuntamento) {
        HashMap<String, Integer> errors;

        if (appuntamento.getIsAppointmentAlreadyTaken() != null) {
            // Unboxing happens only after the null check above; the chosen validator's map is
            // returned as is, with no merging.
            if (appuntamento.getIsAppointmentAlreadyTaken()) {
                errors = new AppuntamentoDateTimeValidator().validate(appuntamento.getDate());
            }
            else {
                errors = new AvailabilityOldValidator().validate(appuntamento.getAvailabilityOld());
            }
        }
        else {
            errors = new HashMap<>();
            errors.put("base", R.string.appointment_error_select_if_appointment_already_taken);
        }

        return errors;
    }

}
