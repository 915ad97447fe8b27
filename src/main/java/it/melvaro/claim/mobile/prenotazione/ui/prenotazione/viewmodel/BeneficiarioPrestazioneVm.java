/*
 * Pairs the chosen beneficiary with a list of Prestazione. Lombok supplies accessors, equality and
 * toString, with setters returning this for chaining, and the validator reads only the
 * beneficiary.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel;

import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
public class BeneficiarioPrestazioneVm {

    Nominativo beneficiario;
    List<Prestazione> prestazioneList;
}
