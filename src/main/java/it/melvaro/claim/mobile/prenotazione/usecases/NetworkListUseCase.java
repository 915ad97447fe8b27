/*
 * Fetches the network list from the claim service and maps each payload entry with
 * NetworkStrutturaMapper. The results are emitted as one list of strings.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.mapper.NetworkStrutturaMapper;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.List;

import rx.Observable;

public class NetworkListUseCase {


    public NetworkListUseCase() {
    }

    /**
     * Emits once, after every entry has been mapped; an empty payload yields an empty list.
     */
    public Observable<List<String>> getNetworkList(RestServiceClaim restServiceClaim) {
        return restServiceClaim
                .getNetworkList()
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(iscrittoServiceResponse -> iscrittoServiceResponse.getPayload())
                .flatMapIterable(list -> list)
                .map(new NetworkStrutturaMapper())
                .toList();
    }
}
