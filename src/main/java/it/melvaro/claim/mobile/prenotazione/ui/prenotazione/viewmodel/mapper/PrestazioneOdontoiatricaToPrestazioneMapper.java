/*
 * RxJava Func1 that copies the code, name and clinical description of a dental service from a
 * response into a new Prestazione. It does the same copy as PrestazioneOdontoiatricaMapper but
 * types the result as Prestazione.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.prenotazione.model.response.emissioni.PrestazioneOdontoiatrica;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;

import rx.functions.Func1;

public class PrestazioneOdontoiatricaToPrestazioneMapper implements Func1<PrestazioneOdontoiatrica, Prestazione> {
    @Override
    public Prestazione call(PrestazioneOdontoiatrica po) {
        Prestazione prestazione = new Prestazione();
        prestazione.setCodicePrestazione(po.getCodPrestazione());
        prestazione.setPrestazione(po.getDenPrestazione());
        prestazione.setPrestazioneStrutturaSanitaria(po.getDescPrestazioneClinica());

        return prestazione;
    }
}
