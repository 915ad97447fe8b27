/*
 * Holds the step's question list, which starts empty. Lombok generates getters, setters that
 * return this, equality and both constructors. isEmpty drives the validator's blank check.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande.model.Domanda;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DomandeVm {

    List<Domanda> domande = new ArrayList<>();

    public void addDomanda(Domanda domanda) {
        domande.add(domanda);
    }

    boolean isEmpty() {
        return domande.isEmpty();
    }
}
