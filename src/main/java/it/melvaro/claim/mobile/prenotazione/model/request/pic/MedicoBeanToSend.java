/*
 * Doctor surname, name, specialisation and custom flag copied from a MedicoVm, with Lombok
 * chaining accessors, equals, hashCode and toString.
 */
package it.melvaro.claim.mobile.prenotazione.model.request.pic;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico.MedicoVm;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode
@Accessors(chain = true)
@ToString
public class MedicoBeanToSend {

    public String cognome;
    public String nome;
    public String specializzazione;
    public Boolean custom;

    public MedicoBeanToSend(MedicoVm medicoVm) {
        this.cognome = medicoVm.getSurname();
        this.nome = medicoVm.getName();
        this.specializzazione = medicoVm.getSpecializzazione();
        this.custom = medicoVm.isCustom();
    }
}
