/*
 * Combines the facility history defaults with the facility suggestions last received from the
 * server. update(StoricoStrutturaList) refills the defaults in place, while update(List) stores
 * the caller's server list by reference.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico.StoricoStrutturaList;

import java.util.ArrayList;
import java.util.List;

public class StrutturaSuggestListVm {
  /**
   * Stays empty until the first update(List) call.
   */
  private List<StrutturaSuggestVm> suggestFromServer = new ArrayList<>();
  private final StrutturaDefaultSuggestVm defaultSuggest;

  public StrutturaSuggestListVm(StoricoStrutturaList storico) {
    defaultSuggest = new StrutturaDefaultSuggestVm(storico);
    update(storico);
  }

  public List<StrutturaSuggestVm> getSuggestFromServer() {
    return suggestFromServer;
  }

  public void update(StoricoStrutturaList storico) {
    defaultSuggest.update(storico);
  }

  public List<StrutturaSuggestVm> getDefaultSuggest() {
    return defaultSuggest.getDefaultList();
  }

  public void update(List<StrutturaSuggestVm> suggestFromServer) {
    this.suggestFromServer = suggestFromServer;
  }
}
