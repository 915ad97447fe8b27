/*
 * Fetches the documents required for a dental care plan at a given facility. The result is one
 * list of DocumentoRichiesto, built by the same call, error-handling, unwrap, map and collect
 * chain used by the other use cases.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.enums.TipoEmissione;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoRichiesto;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.CampagnaDocumentoRichiestoToDocumentoRichiestoMapper;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class DocumentiPrescrizioneOdontoiatricaUseCase {


    public Observable<List<DocumentoRichiesto>> getDocumentiRichiestiOdontoiatriche(RestServiceClaim restServiceClaim,
                                                                                    String facilityCode) {
        // The issue type is sent as the enum constant's name string.
        String typeOfIssue = TipoEmissione.DENTARIA_PIANO_DI_CURA.name();
        // A null payload is replaced by an empty list before flatMapIterable, so the stream emits
        // an empty list rather than receiving null. Each element is converted by
        // CampagnaDocumentoRichiestoToDocumentoRichiestoMapper.
        return restServiceClaim
                .getDocumentiRichiestiOdontoiatriche(typeOfIssue, facilityCode)
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(iscrittoServiceResponse -> iscrittoServiceResponse.getPayload())
                .flatMapIterable(list -> list != null ? list : new ArrayList<>())
                .map(new CampagnaDocumentoRichiestoToDocumentoRichiestoMapper())
                .toList();

    }
}
