/*
 * Turns campaign service calls into Rx streams of view models. Each method calls the service,
 * applies the shared HTTP error-handling transformer and unwraps the payload. It then maps every
 * element with its mapper and collects the results back into one list, so a subscriber gets a
 * single emission. Neither method keeps state, so one instance can serve any number of calls.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaBeneficiarioPrestazioni;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.CampagnaBeneficiarioMapper;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.CampagnaMapper;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * Fornisce le campagne disponibili e i beneficiari di una campagna alla data di riferimento.
 */
public class CampagnaUseCase {


    public CampagnaUseCase() {
    }

    /**
     * The list is emitted once, after every campaign has passed through CampagnaMapper; an empty
     * payload gives an empty list.
     */
    public Observable<List<PacchettoSelezionabileVm>> getCampagne(RestServiceClaim restServiceClaim) {
        return restServiceClaim
                .getCampagne()
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(iscrittoServiceResponse -> iscrittoServiceResponse.getPayload())
                .flatMapIterable(list -> list)
                .map(new CampagnaMapper())
                .toList();
    }

    /**
     * The campaign code is passed to the service unchanged, alongside the formatted reference
     * date.
     */
    public Observable<List<CampagnaBeneficiarioPrestazioni>> getCampagna(RestServiceClaim restServiceClaim, String codCampagna, Date dataRiferimento) {
        // Formats the date as four-digit year, two-digit month and two-digit day joined by
        // hyphens. The formatter is built on each call, so concurrent calls never share a
        // SimpleDateFormat instance.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return restServiceClaim
                .getBeneficiariByCampagnaId(codCampagna, sdf.format(dataRiferimento))
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(iscrittoServiceResponse -> iscrittoServiceResponse.getPayload())
                .flatMapIterable(list -> list)
                .map(new CampagnaBeneficiarioMapper())
                .toList();

    }
}
