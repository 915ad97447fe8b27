/*
 * Wraps a StrutturaSuggestVm as a history entry, accepted only when present and with a non-blank
 * name; whitespace-only names are skipped.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSuggestVm;

import org.apache.commons.lang3.StringUtils;

public class StoricoStruttura extends Storico<StrutturaSuggestVm> {
    public StoricoStruttura(StrutturaSuggestVm elemento) {
        super(elemento);
    }

    @Override
    public boolean canAddToStorico() {
        return elemento != null && !StringUtils.isBlank(elemento.getNome());
    }
}
