/*
 * Doctor view model on top of Persona. Two shared sentinels, MEDICO_QUALSIASI (id -1) and
 * MEDICO_SPECIFICO (id -2), mark a kind of choice rather than a real doctor and are matched by
 * reference.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Persona;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class MedicoVm extends Persona {

    public static MedicoVm MEDICO_QUALSIASI = new MedicoVm(-1L, null, null);

    public static MedicoVm MEDICO_SPECIFICO = new MedicoVm(-2L, null, null);

    private String specializzazione;
    private boolean custom;

    public MedicoVm(long id, String name, String surname) {
        super(id, name, surname);
    }

    @Override
    public String toString() {
        return getNameSurname();
    }

    public boolean isEmpty() {
        // Blank but non-null names do not count as empty.
        return this == MEDICO_QUALSIASI || this == MEDICO_SPECIFICO || (getName() == null && getSurname() == null);
    }
}
