/*
 * Prescription use cases. The first returns the head-of-household nominativo, taken from the app
 * cache when present and fetched otherwise. The second builds the prescription documents for a
 * facility, choosing the emission type from the package type.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import android.content.Context;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.prenotazione.enums.TipoEmissione;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoPrescrizione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.CampagnaDocumentoPrescrizioneMapper;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class PrescrizioneUseCase {

    public Observable<CitrusNominativo> getCapoNucleoNominativo(RestServiceClaim restService, Context context) {

        // The cast assumes anything stored under key "PP" is a CitrusNominativo.
        CitrusNominativo cachedCapoNucleoNominativo = (CitrusNominativo) CacheMap.getInstance(context).getElement("PP");

        // A cached value is emitted at once, with no network call. A fetched value is not written
        // back to the cache here.
        return (cachedCapoNucleoNominativo != null) ?
                Observable.just(cachedCapoNucleoNominativo) :
                restService.getCitrusNominativo()
                        .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling());
    }

    public Observable<List<DocumentoPrescrizione>> getDocumentoPrescrizioneList(RestServiceClaim restService, String facilityCode, PacchettoVm pacchettoVm) {

        // This value stays empty for every package type except LENTI, so for those types the
        // service is called with an empty emission type.
        String tipoEmissione = "";

        switch (pacchettoVm.getType()) {

            // LENTI maps to the AMBULATORIALE enum name, for example the string "AMBULATORIALE".
            case LENTI:
                tipoEmissione = TipoEmissione.AMBULATORIALE.name();
                break;
        }


        return restService.getDocumentoPrescrizioneList(tipoEmissione, facilityCode)
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(response -> ((IscrittoServiceResponse<List<CampagnaDocumentoPrescrizione>>) response).getPayload())
                .flatMapIterable(list -> (null == list) ? new ArrayList<>() : list)
                .map(new CampagnaDocumentoPrescrizioneMapper())
                .toList();
    }
}
