/*
 * Supplies facility suggestions for the search screen from two sources: a history list stored in
 * preferences, and a remote suggest call. The local path emits one view model wrapping the stored
 * history. The server path sends the network list held by the base class, the cleaned search term
 * and the selected services, then maps each returned item to a view model and gathers them into
 * one list.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSuggestListVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSuggestVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico.StoricoStrutturaList;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.ServizioErogatoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.StrutturaSuggestVmMapper;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

public class StrutturaSuggestUseCase extends BaseUseCase {

    public StrutturaSuggestUseCase(List<String> networkList) {
        super(networkList);
    }

    public Observable<StrutturaSuggestListVm> getStrutturaSuggest(Persistor persistor) {
        // Observable.just reads the history eagerly, when this method is called rather than on
        // subscription, and the stream emits exactly one list view model.
        return Observable.just(getStoricoStruttura(persistor))
                .map(storicoStruttura -> new StrutturaSuggestListVm(storicoStruttura));
    }

    public Observable<List<StrutturaSuggestVm>> getStrutturaSuggestFromServer(RestServiceClaim restService, List<ServizioErogatoVm> servizioErogatoList, String searchTerm) {
        // A null search term becomes an empty string through trimToEmpty before
        // returnNullIfEmptyOrUppercase sees it. Network failures arrive downstream as the
        // transformer's typed HTTP exceptions, after its retries.
        return restService.getStrutturaSuggest(getNetworkList(), returnNullIfEmptyOrUppercase(StringUtils.trimToEmpty(searchTerm)), ServizioErogatoVm.getServizioErogatoList(servizioErogatoList))
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(response -> response.getPayload())
                .map(payload -> payload.getList())
                .flatMapIterable(list -> list)
                .map(new StrutturaSuggestVmMapper())
                .distinct()
                .toList();
    }

    private StoricoStrutturaList getStoricoStruttura(Persistor persistor) {
        StoricoStrutturaList storicoStruttura = persistor.getFromPreferences(StoricoStrutturaList.class);

        // When no history is stored, an empty list is used, so this method never returns null.
        if (storicoStruttura == null) {
            storicoStruttura = new StoricoStrutturaList();
        }

        return storicoStruttura;
    }


}
