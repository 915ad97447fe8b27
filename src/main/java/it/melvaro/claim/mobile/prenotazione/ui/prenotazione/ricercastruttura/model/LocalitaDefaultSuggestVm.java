/*
 * Holds the default location suggestions: the history's elements in history order, then the fixed
 * home and current-position entries, rebuilt on each update.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico.StoricoLocalitaList;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.LocalitaVm;

import java.util.ArrayList;
import java.util.List;

public class LocalitaDefaultSuggestVm {
  private List<LocalitaVm> defaultList = new ArrayList<>();

  public LocalitaDefaultSuggestVm(StoricoLocalitaList storico) {
    update(storico);
  }

  public void update(StoricoLocalitaList storico) {
    // The same list object is cleared and refilled, so a caller holding it sees the new contents
    // and repeated updates add no duplicates.
    defaultList.clear();
    storico.getStoricoList().forEach(h -> defaultList.add(h.getElemento()));
    defaultList.add(LocalitaVm.HOME);
    defaultList.add(LocalitaVm.CURRENT_POSITION);
  }

  public List<LocalitaVm> getDefaultList() {
    return defaultList;
  }
}
