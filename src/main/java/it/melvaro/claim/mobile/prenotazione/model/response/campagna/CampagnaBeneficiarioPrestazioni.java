/*
 * Pairs a Nominativo with a list of PacchettoSelezionabileVm entries; Lombok generates the
 * accessors, with setters returning this so calls can be chained, plus equals, hashCode and
 * toString.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.campagna;

import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;

import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
public class CampagnaBeneficiarioPrestazioni {

    private Nominativo beneficiario;
    private List<PacchettoSelezionabileVm> prestazioni;

}
