/*
 * Keeps the default facility suggestions as the elements of the facility search history, in
 * history order, refilling the same list on each update. Unlike the location defaults, no fixed
 * entries are appended.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico.StoricoStrutturaList;

import java.util.ArrayList;
import java.util.List;

public class StrutturaDefaultSuggestVm {
  private List<StrutturaSuggestVm> defaultList = new ArrayList<>();

  public StrutturaDefaultSuggestVm(StoricoStrutturaList storico) {
    update(storico);
  }

  public void update(StoricoStrutturaList storico) {
    defaultList.clear();
    storico.getStoricoList().forEach(h -> defaultList.add(h.getElemento()));
  }

  public List<StrutturaSuggestVm> getDefaultList() {
    return defaultList;
  }
}
