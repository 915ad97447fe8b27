/*
 * Wraps a LocalitaVm as a history entry. It is accepted only when present, not of the HOME or
 * CURRENT_POSITION type, and not a free-text TESTO_LIBERO location with a blank name, so
 * StoricoList.add skips every other case.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.TipoLocalita;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.LocalitaVm;

import org.apache.commons.lang3.StringUtils;

public class StoricoLocalita extends Storico<LocalitaVm> {
    public StoricoLocalita(LocalitaVm elemento) {
        super(elemento);
    }

    @Override
    public boolean canAddToStorico() {
        return elemento != null && (LocalitaVm.HOME.getTipo() != elemento.getTipo()) && (LocalitaVm.CURRENT_POSITION.getTipo() != elemento.getTipo()) && !(elemento.getTipo() == TipoLocalita.TESTO_LIBERO && StringUtils.isBlank(elemento.getNome()));
    }
}
