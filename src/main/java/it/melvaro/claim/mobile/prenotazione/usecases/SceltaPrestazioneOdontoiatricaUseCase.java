/*
 * Queries the emission list endpoint for dental services available to a beneficiary at a given
 * structure on a given date. Both methods send the same arguments, "DIRETTA" as second value, the
 * beneficiary's identity data and the structure's network, structure and office codes. They differ
 * only in the emission type and in the mapper applied to each returned bean. The service client is
 * passed in on each call, so the class holds no state.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.enums.TipoEmissione;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.model.response.PrestazioneOdontoiatricaBean;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.PrestazioneOdontoiatricaMapper;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.PrestazioneOdontoiatricaToPrestazioneMapper;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;

public class SceltaPrestazioneOdontoiatricaUseCase {

    /**
     * Returns first-visit services as selectable tiles. beneficiario, strutturaVm and date are
     * dereferenced directly and must be non-null; the birth date is optional, and a missing one is
     * sent as null.
     */
    public Observable<List<PacchettoSelezionabileVm>> getPrestazioni(RestServiceClaim serviceClaim,
                                                                       Nominativo beneficiario,
                                                                       StrutturaVm strutturaVm,
                                                                       Date date) {
        // name() sends the enum constant's identifier as the query value.
        String tipoEmissione = TipoEmissione.DENTARIA_PRIMA_VISITA.name();
        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads; the pattern yields a four-digit year, then a two-digit month and day, separated
        // by hyphens.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // After error handling the payload list is flattened, with a null payload becoming an
        // empty list. Each bean is then mapped, and toList emits the whole list once, so an empty
        // payload gives an empty list rather than no emission.
        return serviceClaim.getEmissioniList(tipoEmissione, "DIRETTA",
                beneficiario.getName(), beneficiario.getSurname(),
                beneficiario.getBirthDate() != null ? simpleDateFormat.format(beneficiario.getBirthDate()) : null,
                beneficiario.getFiscalCode(), beneficiario.getKin(), strutturaVm.getCodiceNetwork(),
                strutturaVm.getCodiceStruttura(), strutturaVm.getCodiceSede(),
                simpleDateFormat.format(date))
                .compose(ObservableTransformations.<IscrittoServiceResponse<List<PrestazioneOdontoiatricaBean>>>resultToResponseWithHttpErrorHandling())
                .map(response -> response.getPayload())
                .flatMapIterable(prestazioneOdontoiatricaBeen -> prestazioneOdontoiatricaBeen != null ? prestazioneOdontoiatricaBeen : new ArrayList<PrestazioneOdontoiatricaBean>())
                .map(new PrestazioneOdontoiatricaMapper())
                .toList();
    }

    /**
     * Sends the same request as getPrestazioni but with the care-plan emission type, and each bean
     * becomes a Prestazione through PrestazioneOdontoiatricaToPrestazioneMapper instead of a
     * selectable tile.
     */
    public Observable<List<Prestazione>> getMedicalPerformanceListForDentalCarePlan(
            RestServiceClaim serviceClaim,
            Nominativo beneficiario,
            StrutturaVm strutturaVm,
            Date date) {

        String tipoEmissione = TipoEmissione.DENTARIA_PIANO_DI_CURA.name();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return serviceClaim.getEmissioniList(
                tipoEmissione,
                "DIRETTA",
                beneficiario.getName(), beneficiario.getSurname(),
                beneficiario.getBirthDate() != null ? simpleDateFormat.format(beneficiario.getBirthDate()) : null,
                beneficiario.getFiscalCode(), beneficiario.getKin(),
                strutturaVm.getCodiceNetwork(),
                strutturaVm.getCodiceStruttura(), strutturaVm.getCodiceSede(),
                simpleDateFormat.format(date))
                .compose(ObservableTransformations.<IscrittoServiceResponse<List<PrestazioneOdontoiatricaBean>>>resultToResponseWithHttpErrorHandling())
                .map(response -> response.getPayload())
                .flatMapIterable(prestazioneOdontoiatricaBeen -> prestazioneOdontoiatricaBeen != null ? prestazioneOdontoiatricaBeen : new ArrayList<PrestazioneOdontoiatricaBean>())
                .map(new PrestazioneOdontoiatricaToPrestazioneMapper())
                .toList();
    }
}
