/*
 * RxJava Func1 that turns a province from a response into a LocalitaVm through buildProvincia,
 * passing its code and name with the last argument fixed to false.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.prenotazione.model.response.provincia.Provincia;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.LocalitaVm;

import rx.functions.Func1;

public class ProvinciaMapper implements Func1<Provincia, LocalitaVm> {
    @Override
    public LocalitaVm call(Provincia provincia) {
        return LocalitaVm.buildProvincia(provincia.getCodProvincia(), provincia.getDenProvincia(), false);
    }
}
