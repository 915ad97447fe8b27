/*
 * Converts a MedicoBean from the service into a MedicoVm, copying name, surname and
 * specialization.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico;

import it.melvaro.claim.mobile.prenotazione.model.response.medico.MedicoBean;

import rx.functions.Func1;

public class MedicoVmMapper implements Func1<MedicoBean, MedicoVm> {

    @Override
    public MedicoVm call(MedicoBean medico) {

        // The id is fixed at 0 for every mapped doctor.
        MedicoVm medicoVm = new MedicoVm(0L, medico.getNome(), medico.getCognome());

        medicoVm.setSpecializzazione(medico.getSpecializzazione());

        return medicoVm;
    }
}
