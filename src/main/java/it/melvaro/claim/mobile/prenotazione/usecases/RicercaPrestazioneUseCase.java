/*
 * Searches for the services offered at one structure and site, limited to the network list kept by
 * BaseUseCase. The payload is a SolrSearchResult. Only its first entry is read as a
 * SedePrestazioneSolr, and that entry's PrestazioneSolr list is mapped to Prestazione objects and
 * emitted as one list.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.PrestazioneVmMapper;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;
import it.melvaro.hck.intf.solr.bean.PrestazioneSolr;
import it.melvaro.hck.intf.solr.bean.SedePrestazioneSolr;
import it.melvaro.hck.service.solr.SolrSearchResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Needed because the mapping chain casts to the raw IscrittoServiceResponse and SolrSearchResult
 * types.
 */
@SuppressWarnings("unchecked")
public class RicercaPrestazioneUseCase extends BaseUseCase {

    /**
     * The network list is stored by the base class and read back through getNetworkList on every
     * search.
     */
    public RicercaPrestazioneUseCase(List<String> networkList) {
        super(networkList);
    }

    public Observable<List<Prestazione>> getPrestazioneByStruttura(RestServiceClaim restService, String prestazione, String codiceStruttura, String codiceSedeStruttura) {
        // Only structure, site and service are passed as filters. The remaining criteria are left
        // null.
        return restService
                .getStrutturaByPrestazioneClinica(getNetworkList(), codiceStruttura, codiceSedeStruttura, null, prestazione, null, null, null, null, null)
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(response -> ((IscrittoServiceResponse) response).getPayload())
                .map((solrSearchResult) -> {

                    List<PrestazioneSolr> eventoMedicoSearchBeanList;

                    // An empty search result gives an empty list, so get(0) is never reached and
                    // the subscriber receives an empty list.
                    if (((SolrSearchResult) solrSearchResult).getList().size() == 0) {
                        eventoMedicoSearchBeanList = new ArrayList<>();
                    } else {
                        // Only the first site hit is used. If the search returns two sites, the
                        // services of the second are dropped.
                        eventoMedicoSearchBeanList = ((SedePrestazioneSolr) ((SolrSearchResult) solrSearchResult).getList().get(0)).getPrestazioneList();
                    }
                    return eventoMedicoSearchBeanList;
                })
                .flatMapIterable(list -> list)
                .map(new PrestazioneVmMapper())
                .toList();
    }
}
