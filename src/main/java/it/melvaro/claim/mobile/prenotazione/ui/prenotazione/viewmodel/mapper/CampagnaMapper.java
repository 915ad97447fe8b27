/*
 * Turns a Campagna into a selectable package view model, returning a PacchettoVm typed as
 * PacchettoSelezionabileVm.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.Campagna;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;

import rx.functions.Func1;

public class CampagnaMapper implements Func1<Campagna, PacchettoSelezionabileVm> {

    @Override
    public PacchettoSelezionabileVm call(Campagna campagna) {

        PacchettoVm pacchetto = new PacchettoVm();
        // Name and description both take the same campaign description, so the two always match.
        pacchetto.setNome(campagna.getDescCampagna());
        pacchetto.setDescrizione(campagna.getDescCampagna());
        pacchetto.setCodice(campagna.getCodCampagna());
        // Type, prevention flag and icon are fixed values, so every campaign appears as a
        // prevention package with the same package icon.
        pacchetto.setType(PacchettoVm.Type.CAMPAGNA);
        pacchetto.setPrevenzione(true);
        pacchetto.setIconResId(R.drawable.ico_pacchetto);

        return pacchetto;
    }
}
