/*
 * Maps a campaign prescription document to a DocumentoPrescrizione by copying its document type
 * and mandatory flag.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoPrescrizione;

import rx.functions.Func1;

public class CampagnaDocumentoPrescrizioneMapper implements Func1<CampagnaDocumentoPrescrizione, DocumentoPrescrizione> {

    @Override
    public DocumentoPrescrizione call(CampagnaDocumentoPrescrizione campagnaDocumentoPrescrizione) {
        // The third constructor argument is always an empty string and is never taken from the
        // source object.
        return new DocumentoPrescrizione(campagnaDocumentoPrescrizione.getTipoDocumento(), campagnaDocumentoPrescrizione.isObbligatorio(), "");
    }
}
