/*
 * Shows SceltaPacchettoFragment first. When a package is chosen, it builds the matching booking
 * manager, prepares the Prenotazione model (restored from preferences or new), and hands over to
 * startPrenotazione. manager, currentStep and prenotazione are state shared with
 * BasePrenotazioneActivity; showSceltaPacchetto clears the first two so that no booking counts as
 * running while the list is shown. onBackOnInitialStep hides the FAB and brings the package list
 * back.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltapacchetto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.ActivityPicPager;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.manager.BasePrenotazioneManager;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.manager.PrenotazioneCampagnaManager;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.manager.PrenotazioneLentiManager;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.manager.PrenotazioneManager;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.manager.PrenotazioneOdontoiatricaManager;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione.PrescrizioneVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

/**
 * Entry of the booking: the member picks a package (SceltaPacchettoFragment), then its manager's
 * steps follow in the same screen. Needs a logged member.
 */
public class SceltaPacchettoActivity extends BasePrenotazioneActivity implements SceltaPacchettoFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prenotazione);
        getFab().setVisibility(View.GONE);
        // Only on the first creation. After a recreation the fragment manager restores whatever
        // fragment was showing, and replacing it here would throw away the restored step.
        if (savedInstanceState == null) {
            showSceltaPacchetto();
        }
        // This runs on every creation, including after a restore.
        login(this);
    }

    private void showSceltaPacchetto() {
        // A null manager and step mark that no booking is running while the package list is shown.
        manager = null;
        currentStep = null;
        // commitAllowingStateLoss lets the switch happen even after the state has been saved; in
        // that case the transaction may not survive a restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, SceltaPacchettoFragment.newInstance())
                .commitAllowingStateLoss();
        // The options menu is rebuilt now that currentStep is null.
        supportInvalidateOptionsMenu();
    }

    /**
     * Visits and diagnostics go on with the booking saved for the same package, if any; hospital
     * stays and Always Salute open the PIC wizard.
     */
    @Override
    public void onPackSelected(PacchettoVm vm, boolean secondaCopertura) {
        BasePrenotazioneManager selected;
        // Types not listed in the cases reach default. They start ActivityPicPager with the type
        // code and the second-coverage flag, and they return before any Prenotazione is prepared.
        switch (vm.getType()) {
            case VISITA:
            case DIAGNOSTICA:
                selected = new PrenotazioneManager(this);
                break;
            case DENTISTA:
                selected = new PrenotazioneOdontoiatricaManager(this, true, getResources().getBoolean(R.bool.has_toothmapper_route));
                break;
            case CAMPAGNA:
                selected = new PrenotazioneCampagnaManager(this);
                break;
            case LENTI:
                selected = new PrenotazioneLentiManager(this);
                break;
            default:
                startActivity(new Intent(this, ActivityPicPager.class)
                        .putExtra("tipo_pic", vm.getType().getCodice())
                        .putExtra("seconda_copertura", secondaCopertura));
                return;
        }
        Prenotazione saved = getPersistor().getFromPreferences(Prenotazione.class);
        // A saved booking is reused only if it is saveable and has the same package type. For
        // example, a saved VISITA booking is not resumed when DIAGNOSTICA is chosen, even though
        // both types use PrenotazioneManager.
        if (saved != null && saved.isSaveable() && saved.getPacchetto().getType() == vm.getType()) {
            prenotazione = saved;
            prenotazione.removeNotExistingImages();
        } else {
            prenotazione = new Prenotazione();
            if (selected instanceof PrenotazioneManager) {
                // the prescription step reads its fields into an existing model
                prenotazione.setPrescrizione(new PrescrizioneVm());
            }
        }
        // The chosen package is set on a restored booking too, so the model carries the object
        // picked just now.
        prenotazione.setPacchetto(vm);
        // Any member setting other than CELL's name, null included, gives MAIL; the equals call is
        // made on the constant, so a null setting does not throw.
        prenotazione.setTipoMessaggioConferma(Nominativo.TipoMessaggioConferma.CELL.name().equals(CitrusUserInfo.getInstance().getTipoMessaggio())
                ? Nominativo.TipoMessaggioConferma.CELL.name()
                : Nominativo.TipoMessaggioConferma.MAIL.name());
        // The new and the restored booking both start from here with the manager chosen above.
        startPrenotazione(selected);
    }

    @Override
    public void onBackOnInitialStep() {
        getFab().setVisibility(View.GONE);
        showSceltaPacchetto();
    }
}
