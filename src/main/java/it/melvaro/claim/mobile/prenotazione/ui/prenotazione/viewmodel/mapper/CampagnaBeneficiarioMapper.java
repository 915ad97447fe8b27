/*
 * Converts a campaign beneficiary response into a CampagnaBeneficiarioPrestazioni that holds the
 * beneficiary's personal data and one flat list of every service offered by the campaign's
 * packages. As an RxJava Func1, it can be passed to map on an observable of CampagnaBeneficiario.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaBeneficiario;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaBeneficiarioPrestazioni;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaPacchetto;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaPrestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class CampagnaBeneficiarioMapper implements Func1<CampagnaBeneficiario, CampagnaBeneficiarioPrestazioni> {

    @Override
    public CampagnaBeneficiarioPrestazioni call(CampagnaBeneficiario campagnaBeneficiario) {
        CampagnaBeneficiarioPrestazioni campagnaBeneficiarioPrestazioni = new CampagnaBeneficiarioPrestazioni();
        // The option code here comes from the beneficiary. Each service's InfoPacchetto below
        // takes its option code from its own package instead.
        Nominativo beneficiario = new Nominativo();
        beneficiario.setFiscalCode(campagnaBeneficiario.getCodFiscale());
        beneficiario.setBirthDate(campagnaBeneficiario.getDataNascita());
        beneficiario.setName(campagnaBeneficiario.getDenNome());
        beneficiario.setSurname(campagnaBeneficiario.getDenCognome());
        beneficiario.setGender(campagnaBeneficiario.getTipoSesso());
        beneficiario.setEmail(campagnaBeneficiario.getDenEmailPerPratica());
        beneficiario.setKin(campagnaBeneficiario.getTipoLegame());
        beneficiario.setCodOpzione(campagnaBeneficiario.getCodOpzione());

        // The list is typed PacchettoSelezionabileVm, so each Prestazione added to it must be
        // assignable to that type.
        List<PacchettoSelezionabileVm> prestazioni = new ArrayList<>();
        // A null campaign, package list or service list throws a NullPointerException. An empty
        // package list gives an empty service list.
        for (CampagnaPacchetto campagnaPacchetto : campagnaBeneficiario.getCampagna().getPacchetti()) {
            // Packages are flattened in their original order. For example, packages with 2 and 3
            // services give 5 entries, with the first two tagged with the first package.
            for (CampagnaPrestazione campagnaPrestazione : campagnaPacchetto.getPrestazioni()) {
                Prestazione prestazione = new Prestazione();
                prestazione.setCodicePrestazione(campagnaPrestazione.getCodPrestazione());
                prestazione.setPrestazione(campagnaPrestazione.getDenPrestazione());
                prestazione.setDescPacchetto(campagnaPacchetto.getDescPacchetto());
                prestazione.setCodiceCapitolo(campagnaPrestazione.getCodCapitolo());
                // A new InfoPacchetto is built for each service, so services from the same package
                // do not share one instance.
                InfoPacchetto infoPacchetto = new InfoPacchetto(campagnaPacchetto.getTokenPacchetto(), campagnaPacchetto.getCodOpzione());
                prestazione.setInfoPacchetto(infoPacchetto);

                prestazioni.add(prestazione);
            }
        }
        // Both fields are set only after the loops finish, so an exception thrown during the loops
        // means no partial result is returned.
        campagnaBeneficiarioPrestazioni.setBeneficiario(beneficiario);
        campagnaBeneficiarioPrestazioni.setPrestazioni(prestazioni);

        return campagnaBeneficiarioPrestazioni;
    }
}
