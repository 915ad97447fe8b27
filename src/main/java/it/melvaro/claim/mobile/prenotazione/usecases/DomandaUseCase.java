/*
 * Builds the fixed set of booking questions locally, without any service call. Titles and messages
 * are read from Android string resources through the given Context.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import android.content.Context;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande.DomandeVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande.model.Domanda;

public class DomandaUseCase {


    public DomandaUseCase() {
    }

    public DomandeVm getDomande(Context context) {
        DomandeVm domandeVm = new DomandeVm();

        // Questions are added in a fixed order, RICOVERO first and then ESAME_LAB, and each passes
        // false as its last constructor argument.
        domandeVm.addDomanda(new Domanda(Domanda.CodiceDomanda.RICOVERO,
                context.getResources().getString(R.string.prenotazione_step_domanda_ricovero_title),
                context.getResources().getString(R.string.prenotazione_step_domanda_ricovero_message),
                false));

        domandeVm.addDomanda(new Domanda(Domanda.CodiceDomanda.ESAME_LAB,
                context.getResources().getString(R.string.prenotazione_step_domanda_esame_lab_title),
                context.getResources().getString(R.string.prenotazione_step_domanda_esame_lab_message),
                false));

        return domandeVm;
    }
}
