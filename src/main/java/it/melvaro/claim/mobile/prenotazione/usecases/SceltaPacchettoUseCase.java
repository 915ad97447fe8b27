/*
 * Builds the list of package tiles the user can choose from and emits it once through
 * Observable.just. Two tiles are always present; four more are added in a fixed order, each only
 * when its flag is set in the shared user configuration. Every tile gets localized title and
 * balloon texts from resources, the placeholder code "codice", its type, false and an icon.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import android.content.Context;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusConfig;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class SceltaPacchettoUseCase {
    public Observable<List<PacchettoSelezionabileVm>> getPacchettoPrestazione(Context context) {
        List<PacchettoSelezionabileVm> pacchettoVmList = new ArrayList<>();

        // Visita and diagnostica come first and do not depend on the configuration.
        pacchettoVmList.add(new PacchettoVm(context.getResources().getString(R.string.pic_main_visita),
                context.getResources().getString(R.string.main_pic_baloon_visita_rbm), "codice",
                PacchettoVm.Type.VISITA, false, R.drawable.ico_ricerca_visite));
        pacchettoVmList.add(new PacchettoVm(context.getResources().getString(R.string.pic_main_diagnostica),
                context.getResources().getString(R.string.main_pic_baloon_diagnostica_rbm), "codice",
                PacchettoVm.Type.DIAGNOSTICA, false, R.drawable.ico_ricerca_analisi));

        //la configurazione decide quali pacchetti aggiuntivi mostrare

        CitrusConfig citrusConfig = CitrusUserInfo.getInstance().getCitrusConfig();
        // With no configuration only the two fixed tiles are returned.
        if (citrusConfig != null) {
            // The order is ricovero, always, odontoiatrica, lenti; with only the ricovero and
            // lenti flags set, the list is visita, diagnostica, ricovero, lenti.
            if (citrusConfig.pic.isFgRicovero())
                pacchettoVmList.add(new PacchettoVm(context.getResources().getString(R.string.pic_main_ricovero),
                        context.getResources().getString(R.string.main_pic_baloon_ricovero_rbm), "codice",
                        PacchettoVm.Type.RICOVERO, false, R.drawable.ico_weekend));
            if (citrusConfig.pic.isFgAlwaysSalute())
                pacchettoVmList.add(new PacchettoVm(context.getResources().getString(R.string.pic_main_alwayssalute),
                        context.getResources().getString(R.string.main_pic_baloon_alwaysalute), "codice",
                        PacchettoVm.Type.ALWAYS, false, R.drawable.ico_weekend));

            if (citrusConfig.pic.isFgOdontoiatrica())
                pacchettoVmList.add(new PacchettoVm(context.getResources().getString(R.string.pic_main_dentista),
                        context.getResources().getString(R.string.main_pic_baloon_dentista), "codice",
                        PacchettoVm.Type.DENTISTA, false, R.drawable.ico_ricerca_dentista));
            if (citrusConfig.pic.isFgLenti())
                pacchettoVmList.add(new PacchettoVm(context.getResources().getString(R.string.pic_main_lenti),
                        context.getResources().getString(R.string.main_pic_baloon_lenti), "codice",
                        PacchettoVm.Type.LENTI, false, R.drawable.ico_ricerca_ottico));
        }

        // The list is filled when the method is called, so every subscriber receives that same
        // list instance rather than one rebuilt on subscription.
        return Observable.just(pacchettoVmList);
    }
}
