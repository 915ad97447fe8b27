/*
 * Runs searches for healthcare structures against the REST client and returns each result as a
 * single list of StrutturaVm. The public entry points choose a private query from the search
 * form's type, from a base/extended flag, or from a reference date, and call the matching
 * endpoint. Every query then runs the same chain: HTTP error handling, cast the payload to
 * SolrSearchResult, flatten its list, map each item to a view model, and collect one list. The
 * three form-based searches also send the network list held by the base class.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSearchForm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.ServizioErogatoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.StrutturaPrestazioneVmMapper;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.StrutturaVmMapper;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;
import it.melvaro.hck.service.solr.SolrSearchResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * All queries share one pipeline shape and differ only in endpoint, arguments and mapper.
 */
public class RicercaStrutturaUseCase extends BaseUseCase {

    /**
     * The network list goes to the base class, which returns it through getNetworkList to the
     * three form-based searches.
     */
    public RicercaStrutturaUseCase(List<String> networkList) {
        super(networkList);
    }

    /**
     * Dispatches in two levels: first on the search type, then, for searches by prestazione, on
     * the prestazione search type.
     */
    public Observable<List<StrutturaVm>> getStruttura(RestServiceClaim restService, StrutturaSearchForm searchForm) {
        switch (searchForm.getSearchType()) {
            case SEARCH_BY_STRUTTURA:
                return getStrutturaByStruttura(restService, searchForm);
            case SEARCH_BY_PRESTAZIONE:
                switch (searchForm.getPrestazioneSearchType()) {
                    case PRESTAZIONE_PREVENZIONE:
                        return getStrutturaByPrestazionePrevenzione(restService, searchForm);
                    case PRESTAZIONE_CLINICA:
                        return getStrutturaByPrestazioneClinica(restService, searchForm);
                    // An unsupported type throws here, when the method is called, instead of
                    // arriving as an onError on the returned Observable.
                    default:
                        throw new RuntimeException("Prestazione search type: "+ searchForm.getPrestazioneSearchType()+" non gestito");
                }
            default:
                throw new RuntimeException("Search type: "+ searchForm.getSearchType()+" non gestito");
        }
    }

    /**
     * The denominazionePrestazione value is passed on unchanged, without the
     * returnNullIfEmptyOrUppercase step that the form-based searches apply.
     */
    public Observable<List<StrutturaVm>> getStruttura(RestServiceClaim restService, String denominazionePrestazione, boolean isBase) {
        if (isBase)
            return getStrutturaCampagnaAutoBase(restService, denominazionePrestazione);
        else
            return getStrutturaCampagnaAutoEstesa(restService, denominazionePrestazione);
    }

    /**
     * Searches by structure name, province, locality, offered services and an optional
     * coordinate-plus-radius area; only this search uses StrutturaVmMapper instead of
     * StrutturaPrestazioneVmMapper.
     */
    private Observable<List<StrutturaVm>> getStrutturaByStruttura(RestServiceClaim restService, StrutturaSearchForm searchParameter) {
        // The text fields go through returnNullIfEmptyOrUppercase, while latitude, longitude and
        // radius are sent as the form holds them. Because map and toList emit the whole result at
        // completion, zero hits give an empty list, not an error.
        return restService.getStruttura(
                getNetworkList(),
                returnNullIfEmptyOrUppercase(searchParameter.getNomeStrutturaTrim()),
                returnNullIfEmptyOrUppercase(searchParameter.getCodiceProvincia()),
                returnNullIfEmptyOrUppercase(searchParameter.getLocalita()),
                ServizioErogatoVm.getServizioErogatoList(searchParameter.getServizioErogatoList()),
                searchParameter.getLatitudine(),
                searchParameter.getLongitudine(),
                searchParameter.getRaggio())
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                // the response payload is untyped: it holds a Solr search result
                .map(iscrittoServiceResponse -> ((IscrittoServiceResponse) iscrittoServiceResponse).getPayload())
                .map(strutturaPrestazioneListResult -> ((SolrSearchResult) strutturaPrestazioneListResult).getList())
                .flatMapIterable(list -> list)
                .map(new StrutturaVmMapper())
                .toList();
    }

    /**
     * Filters preventive services by structure name, prestazione name and prestazione code, plus
     * province, locality and area.
     */
    private Observable<List<StrutturaVm>> getStrutturaByPrestazionePrevenzione(RestServiceClaim restService, StrutturaSearchForm searchParameter) {
        // The prestazione code is sent only by this search; the clinical search sends the name but
        // no code.
        return restService.getStrutturaByPrestazionePrevenzione(
                getNetworkList(),
                returnNullIfEmptyOrUppercase(searchParameter.getNomeStrutturaTrim()),
                returnNullIfEmptyOrUppercase(searchParameter.getNomePrestazioneTrim()),
                returnNullIfEmptyOrUppercase(searchParameter.getCodicePrestazione()),
                returnNullIfEmptyOrUppercase(searchParameter.getCodiceProvincia()),
                returnNullIfEmptyOrUppercase(searchParameter.getLocalita()),
                searchParameter.getLatitudine(),
                searchParameter.getLongitudine(),
                searchParameter.getRaggio())
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(iscrittoServiceResponse -> ((IscrittoServiceResponse) iscrittoServiceResponse).getPayload())
                .map(strutturaPrestazioneListResult -> ((SolrSearchResult) strutturaPrestazioneListResult).getList())
                .flatMapIterable(list -> list)
                .map(new StrutturaPrestazioneVmMapper())
                .toList();
    }

    /**
     * Filters clinical services by structure and prestazione name, province, locality and area.
     */
    private Observable<List<StrutturaVm>> getStrutturaByPrestazioneClinica(RestServiceClaim restService, StrutturaSearchForm searchParameter) {
        // The two leading arguments after the network list are always null here, so the endpoint
        // never gets those filters from this use case.
        return restService.getStrutturaByPrestazioneClinica(
                getNetworkList(),
                null,
                null,
                returnNullIfEmptyOrUppercase(searchParameter.getNomeStrutturaTrim()),
                returnNullIfEmptyOrUppercase(searchParameter.getNomePrestazioneTrim()),
                returnNullIfEmptyOrUppercase(searchParameter.getCodiceProvincia()),
                returnNullIfEmptyOrUppercase(searchParameter.getLocalita()),
                searchParameter.getLatitudine(),
                searchParameter.getLongitudine(),
                searchParameter.getRaggio())
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(iscrittoServiceResponse -> ((IscrittoServiceResponse) iscrittoServiceResponse).getPayload())
                .map(strutturaPrestazioneListResult -> ((SolrSearchResult) strutturaPrestazioneListResult).getList())
                .flatMapIterable(list -> list)
                .map(new StrutturaPrestazioneVmMapper())
                .toList();
    }

    /**
     * Looks up structures for the base campaign by prestazione name alone, without network list or
     * geographic filter.
     */
    private Observable<List<StrutturaVm>> getStrutturaCampagnaAutoBase(RestServiceClaim restService, String denominazionePrestazione) {
        return restService.getStrutturaCampagnaAutoBase(denominazionePrestazione)
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(iscrittoServiceResponse -> ((IscrittoServiceResponse) iscrittoServiceResponse).getPayload())
                .map(strutturaPrestazioneListResult -> ((SolrSearchResult) strutturaPrestazioneListResult).getList())
                .flatMapIterable(list -> list)
                .map(new StrutturaPrestazioneVmMapper())
                .toList();
    }

    /**
     * Same as the base campaign query, but it calls the extended-campaign endpoint.
     */
    private Observable<List<StrutturaVm>> getStrutturaCampagnaAutoEstesa(RestServiceClaim restService, String denominazionePrestazione) {
        return restService.getStrutturaCampagnaAutoEstesa(denominazionePrestazione)
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(iscrittoServiceResponse -> ((IscrittoServiceResponse) iscrittoServiceResponse).getPayload())
                .map(strutturaPrestazioneListResult -> ((SolrSearchResult) strutturaPrestazioneListResult).getList())
                .flatMapIterable(list -> list)
                .map(new StrutturaPrestazioneVmMapper())
                .toList();
    }

    /**
     * Fetches the structure list for a reference date, sent as a yyyy-MM-dd string.
     */
    public Observable<List<StrutturaVm>> getStrutturaGeolocLentiList(RestServiceClaim rest, Date dataRiferimento) {
        // A new formatter is created on each call, so no SimpleDateFormat is shared between calls;
        // SimpleDateFormat is not thread-safe. A date of 2 March 2024 becomes "2024-03-02".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // A null dataRiferimento makes format throw a NullPointerException synchronously, before
        // any request is made.
        return rest.getStrutturaGeolocLentiList(sdf.format(dataRiferimento))
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(iscrittoServiceResponse -> ((IscrittoServiceResponse) iscrittoServiceResponse).getPayload())
                .map(strutturaPrestazioneListResult -> ((SolrSearchResult) strutturaPrestazioneListResult).getList())
                .flatMapIterable(list -> list)
                .map(new StrutturaPrestazioneVmMapper())
                .toList();
    }

}
