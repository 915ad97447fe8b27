/*
 * Persisted facility history that keeps the three most recent distinct facilities. saveStorico
 * reads the list from preferences, creates an empty one if nothing is stored, adds the wrapped
 * facility, and writes the list back before returning it.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico;

import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;
import it.melvaro.claim.mobile.prenotazione.persistence.SaveOnSharedPreferences;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSuggestVm;

@SaveOnSharedPreferences(key = "StoricoStrutturaList")
public class StoricoStrutturaList extends StoricoList<StoricoStruttura> {
    @Override
    protected int getMaxElements() {
        return 3;
    }

    public static StoricoStrutturaList saveStorico(final Persistor persistor, final StrutturaSuggestVm nomeStruttura) {

        StoricoStrutturaList storicoStrutturaList = persistor.getFromPreferences(StoricoStrutturaList.class);
        storicoStrutturaList = storicoStrutturaList == null ? new StoricoStrutturaList() : storicoStrutturaList;
        // A facility with a blank name is rejected by StoricoStruttura, but the unchanged list is
        // still saved.
        storicoStrutturaList.add(new StoricoStruttura(nomeStruttura));
        persistor.saveOnPreferences(storicoStrutturaList);
        return storicoStrutturaList;
    }
}
