/*
 * Copies a campaign's required document into a DocumentoRichiesto. Only the document type and the
 * mandatory flag are transferred, and the object is built through its setters.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoRichiesto;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoRichiesto;

import rx.functions.Func1;

public class CampagnaDocumentoRichiestoToDocumentoRichiestoMapper implements Func1<CampagnaDocumentoRichiesto, DocumentoRichiesto> {

    @Override
    public DocumentoRichiesto call(CampagnaDocumentoRichiesto campagnaDocumentoRichiesto) {
        // A new instance is created on each call, so results never share state with earlier
        // mappings.
        DocumentoRichiesto result = new DocumentoRichiesto();
        result.setTipoDocumento(campagnaDocumentoRichiesto.getTipoDocumento());
        result.setObbligatorio(campagnaDocumentoRichiesto.isObbligatorio());
        return result;
    }
}
