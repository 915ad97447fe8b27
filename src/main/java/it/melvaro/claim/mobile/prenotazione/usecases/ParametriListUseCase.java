/*
 * Fetches the parameters of one category from the guest REST service and emits them as a single
 * list, after the shared HTTP error-handling transformation has turned the raw result into a
 * response.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroBean;
import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroResponse;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceGuestClaim;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.List;

import rx.Observable;

public class ParametriListUseCase {

    public Observable<List<ParametroBean>> getParametroList(RestServiceGuestClaim restService, String categoria) {
        return restService.getParametriByCategory(categoria)
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(parametroResponse -> ((ParametroResponse<List<ParametroBean>>) parametroResponse).getParams())
                .flatMapIterable(list -> list)
                .toList();
    }
}
