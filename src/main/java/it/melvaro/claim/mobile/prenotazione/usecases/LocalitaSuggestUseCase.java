/*
 * Merges locally stored location history with the province list from the server into one
 * suggestion view model. The history is read from preferences through the Persistor. The server
 * list goes through the shared error-handling transformer and ProvinciaMapper. zip pairs the two
 * results exactly once.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.LocalitaSuggestListVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico.StoricoLocalitaList;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.LocalitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.ProvinciaMapper;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.List;

import rx.Observable;

public class LocalitaSuggestUseCase extends BaseUseCase {

    public LocalitaSuggestUseCase(List<String> networkList) {
        super(networkList);
    }

    public Observable<LocalitaSuggestListVm> getLocalitaSuggest(RestServiceClaim restService,
                                                                Persistor persistor) {
        // Observable.just evaluates getStoricoLocalita at once, when the Observable is assembled
        // rather than on subscription. zip emits only after the server list arrives, so a server
        // error ends the stream with no suggestion list.
        return Observable.zip(Observable.just(getStoricoLocalita(persistor)),
                getLocalitaFromServer(restService),
                (storicoLocalita, localitaFromServer) -> {
                    // The history seeds the view model, and the server locations are then handed
                    // to update on that same instance.
                    LocalitaSuggestListVm localitaSuggest = new LocalitaSuggestListVm(storicoLocalita);
                    localitaSuggest.update(localitaFromServer);
                    return localitaSuggest;
                });

    }

    private Observable<List<LocalitaVm>> getLocalitaFromServer(RestServiceClaim restService) {
        return restService.getProvincia()
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(iscrittoServiceResponse -> iscrittoServiceResponse.getPayload())
                .flatMapIterable(list -> list)
                .map(new ProvinciaMapper())
                .toList();
    }

    private StoricoLocalitaList getStoricoLocalita(Persistor persistor) {
        // The stored object is looked up by the StoricoLocalitaList class and cast to that type.
        StoricoLocalitaList storicoLocalita = (StoricoLocalitaList) persistor.getFromPreferences(StoricoLocalitaList.class);

        // When nothing is stored, an empty history is returned, so the view model is always built
        // from a list object.
        if (storicoLocalita == null) {
            return new StoricoLocalitaList();
        }
        return storicoLocalita;
    }

}
