/*
 * Fetches doctors and specialties through the REST client, both with the shared HTTP error
 * handling transformer, and turns a null response bean into an empty list.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.model.response.medico.MediciBean;
import it.melvaro.claim.mobile.prenotazione.model.response.medico.MedicoBean;
import it.melvaro.claim.mobile.prenotazione.model.response.specializzazioni.SpecializzazioniBean;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico.MedicoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico.MedicoVmMapper;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

public class SceltaMedicoObservableUseCase extends BaseClaimObservableUseCase {
    public SceltaMedicoObservableUseCase(RestServiceClaim restServiceClaim) {
        super(restServiceClaim);
    }

    /**
     * The bean's doctor list is flattened, each item is converted by MedicoVmMapper, and toList
     * gathers them again, emitting one list only when the source completes; doctors from several
     * emitted beans would end up in the same list.
     */
    public Observable<List<MedicoVm>> getCitrusMedici(RequestBody requestBody) {
        return getRestServiceClaim().getUserMedici(requestBody)
                .compose(ObservableTransformations.<MediciBean<List<MedicoBean>>>resultToResponseWithHttpErrorHandling())
                .map(mediciBean -> mediciBean != null ? mediciBean.getMedici() : new ArrayList<MedicoBean>())
                .flatMapIterable(medicoBeans -> medicoBeans)
                .map(new MedicoVmMapper())
                .toList();
    }

    /**
     * No per-item mapping here: the specialty strings come back exactly as the bean holds them.
     */
    public Observable<List<String>> getCitrusSpecializzazioni(RequestBody requestBody) {
        return getRestServiceClaim().getSpecializzazioni(requestBody)
                .compose(ObservableTransformations.<SpecializzazioniBean<List<String>>>resultToResponseWithHttpErrorHandling())
                .map(specializzazioniBean -> specializzazioniBean != null ? specializzazioniBean.getSpecializzazioni() : new ArrayList<String>());
    }
}
