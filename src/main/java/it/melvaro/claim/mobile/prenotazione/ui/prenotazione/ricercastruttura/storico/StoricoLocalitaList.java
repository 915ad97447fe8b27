/*
 * Persisted location history. saveStorico loads the stored list, or starts an empty one when
 * nothing is stored, adds the location converted through LocalitaVm.buildStorico, saves the list
 * back and returns it.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico;

import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;
import it.melvaro.claim.mobile.prenotazione.persistence.SaveOnSharedPreferences;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.LocalitaVm;

@SaveOnSharedPreferences(key = "StoricoLocalitaList")
public class StoricoLocalitaList extends StoricoList<StoricoLocalita> {
    @Override
    protected int getMaxElements() {
        // With a limit of 1, each accepted add leaves only the most recent location in the list.
        return 1;
    }

    public static StoricoLocalitaList saveStorico(final Persistor persistor, final LocalitaVm localita) {

        StoricoLocalitaList storicoLocalitaList = persistor.getFromPreferences(StoricoLocalitaList.class);
        storicoLocalitaList = storicoLocalitaList == null ? new StoricoLocalitaList() : storicoLocalitaList;
        storicoLocalitaList.add(new StoricoLocalita(LocalitaVm.buildStorico(localita)));
        persistor.saveOnPreferences(storicoLocalitaList);
        return storicoLocalitaList;
    }
}
