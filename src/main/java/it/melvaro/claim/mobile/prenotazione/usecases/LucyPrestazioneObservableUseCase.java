/*
 * Queries the Lucy service for the services that match a prescription. The check responses are
 * emitted as a single list, using the same error-handling transformer as the claim use cases.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.model.LucyRequest;
import it.melvaro.claim.mobile.prenotazione.model.response.lucy.LucyCheckResponse;
import it.melvaro.claim.mobile.prenotazione.model.response.lucy.LucyResponse;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceLucy;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class LucyPrestazioneObservableUseCase extends BaseClaimObservableUseCase {

    public LucyPrestazioneObservableUseCase(RestServiceClaim restServiceClaim) {
        super(restServiceClaim);
    }

    public Observable<List<LucyCheckResponse>> getPrestazioneByPrescrizione(RestServiceLucy serviceLucy, LucyRequest requestBody) {

        // A null response after error handling maps to an empty list. flatMapIterable followed by
        // toList emits the check responses again as one list, which is empty when there are none.
        return serviceLucy.getPrestazioneByPrescrizione(requestBody)
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map((LucyResponse<List<LucyCheckResponse>> lucyResponse) -> lucyResponse != null ? lucyResponse.getCheckResponse() : new ArrayList<LucyCheckResponse>())
                .flatMapIterable(checkResponses -> checkResponses)
                .toList();
    }
}
