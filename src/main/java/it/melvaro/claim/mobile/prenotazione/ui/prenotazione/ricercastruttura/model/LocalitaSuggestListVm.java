/*
 * Combines the default location suggestions, rebuilt from the search history, with the latest
 * suggestions from the server. The two update overloads refresh one part each, picked by argument
 * type.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico.StoricoLocalitaList;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.LocalitaVm;

import java.util.ArrayList;
import java.util.List;

public class LocalitaSuggestListVm {
  private List<LocalitaVm> suggestFromServer = new ArrayList<>();
  private final LocalitaDefaultSuggestVm defaultSuggest;

  public LocalitaSuggestListVm(StoricoLocalitaList storico) {
    defaultSuggest = new LocalitaDefaultSuggestVm(storico);
    update(storico);
  }

  public List<LocalitaVm> getSuggestFromServer() {
    return suggestFromServer;
  }

  public void update(StoricoLocalitaList storico) {
    defaultSuggest.update(storico);
  }

  public List<LocalitaVm> getDefaultSuggest() {
    return defaultSuggest.getDefaultList();
  }

  public void update(List<LocalitaVm> suggestFromServer) {
    // Stores the caller's list reference without copying it, so later changes to that list show
    // through getSuggestFromServer.
    this.suggestFromServer = suggestFromServer;
  }
}
