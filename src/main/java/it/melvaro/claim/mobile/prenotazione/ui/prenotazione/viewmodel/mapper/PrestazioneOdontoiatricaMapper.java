/*
 * Converts a dental service from a response into a Prestazione holding its code, name and clinical
 * description, for use as an RxJava Func1. The result is returned as a PacchettoSelezionabileVm,
 * so Prestazione is a subtype of it; its other fields keep their defaults.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.prenotazione.model.response.emissioni.PrestazioneOdontoiatrica;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;

import rx.functions.Func1;

public class PrestazioneOdontoiatricaMapper implements Func1<PrestazioneOdontoiatrica, PacchettoSelezionabileVm> {

    @Override
    public PacchettoSelezionabileVm call(PrestazioneOdontoiatrica prestazioneOdontoiatrica) {
        Prestazione prestazione = new Prestazione();
        prestazione.setCodicePrestazione(prestazioneOdontoiatrica.getCodPrestazione());
        prestazione.setPrestazione(prestazioneOdontoiatrica.getDenPrestazione());
        prestazione.setPrestazioneStrutturaSanitaria(prestazioneOdontoiatrica.getDescPrestazioneClinica());
        return prestazione;
    }

}
