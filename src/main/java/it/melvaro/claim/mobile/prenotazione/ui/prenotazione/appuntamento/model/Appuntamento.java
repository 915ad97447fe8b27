/*
 * Holds an appointment form's state: a concrete date when the appointment is already taken, or a
 * new-style or old-style availability window. Lombok generates the accessors, and the setters
 * return the instance for chaining.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.model;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaOldVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class Appuntamento {

    Date date;

    DisponibilitaVm availability;
    DisponibilitaOldVm availabilityOld;

    Boolean isAppointmentAlreadyTaken;

    /**
     * Picks the date from the flag: the taken date; otherwise the new-style minimum date;
     * otherwise the old-style start date. An unset flag throws.
     */
    public Date getDataRiferimento() {
        if (isAppointmentAlreadyTaken == null) {
            throw new RuntimeException("Unable to get the date since the isAppointmentAlreadyTaken is null");
        }
        else if (isAppointmentAlreadyTaken) {
            return date;
        }
        else if (availability != null) {
            return availability.getMinDate();
        }
        else {
            return availabilityOld.getStartDate();
        }
    }
}
