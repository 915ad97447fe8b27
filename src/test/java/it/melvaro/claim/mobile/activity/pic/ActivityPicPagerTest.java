package it.melvaro.claim.mobile.activity.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.DettaglioAppuntamentoActivity;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.fragment.pic.PicPrestazioneLista;
import it.melvaro.fsiforall.activity.PicStarActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityPicPagerTest {

    private static Fragment shown(FragmentActivity activity, String tag) {
        Member.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment page(ActivityPicPager pager, int position) {
        return shown(pager, "android:switcher:" + R.id.pic_pager + ":" + position);
    }

    private static void avanti(ActivityPicPager pager) {
        pager.getMenu().performIdentifierAction(R.id.menu_next, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Diagnostics with an appointment already taken: the wizard's request becomes a new claim. */
    @Test
    public void conAppuntamentoNuovaPratica() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        PicStarActivity star = Robolectric.buildActivity(PicStarActivity.class).setup().get();
        star.openDiagnostica(null);
        Fragment step1 = shown(star, "step1");
        click(step1, R.id.radio_si);
        click(step1, R.id.btn_avanti);
        click(shown(star, "fotoVisita"), R.id.dialog_foto_no);
        Intent wizard = shadowOf(star).getNextStartedActivity();
        assertEquals(ActivityPicPager.class.getName(), wizard.getComponent().getClassName());

        ActivityPicPager pager = Robolectric.buildActivity(ActivityPicPager.class, wizard).setup().get();
        Member.waitFor(() -> pager.getMenu() != null);
        Fragment prescrizione = page(pager, 0);
        Calendar ieri = Calendar.getInstance();
        ieri.add(Calendar.DATE, -1);
        ((TextView) prescrizione.getView().findViewById(R.id.pic_medico_prescrizione_field)).setText("DOTT. VERDI");
        ((TextView) prescrizione.getView().findViewById(R.id.pic_data_prescrizione_field)).setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(ieri.getTime()));
        ((TextView) prescrizione.getView().findViewById(R.id.pic_diagnosi_prescrizione_field)).setText("CONTROLLO");
        avanti(pager);

        Fragment beneficiario = page(pager, 1);
        RadioGroup nomi = beneficiario.getView().findViewById(R.id.pic_beneficiari_group);
        Member.waitFor(() -> nomi.getChildCount() > 0);
        ((RadioButton) nomi.getChildAt(0)).setChecked(true);
        Calendar giorno = Calendar.getInstance();
        giorno.add(Calendar.DATE, 5);
        ((TextView) beneficiario.getView().findViewById(R.id.pic_appuntamento_data_ora_filed))
                .setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(giorno.getTime()) + " 10:30");
        avanti(pager);

        click(page(pager, 2), R.id.pic_cerca_struttura);
        IntentForResult ricerca = shadowOf(pager).getNextStartedActivityForResult();
        shadowOf(pager).getNextStartedActivity();
        CitrusStrutturaSanitaria struttura = new CitrusStrutturaSanitaria();
        struttura.setCodNominativo("S1001");
        struttura.setCodiceSede("01");
        struttura.setDenRagioneSociale("CENTRO MEDICO SAN MARCO");
        shadowOf(pager).receiveResult(ricerca.intent, Activity.RESULT_OK, new Intent().putExtra("RICERCA_STRUTTURA_KEY", struttura));
        avanti(pager);

        page(pager, 3);
        Member.waitFor(() -> {
            for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
                ViewGroup righe = f instanceof PicPrestazioneLista && f.getView() != null
                        ? (ViewGroup) f.getView().findViewById(R.id.pic_prestazione_righe_ricerca) : null;
                if (righe != null && righe.getChildCount() > 0) {
                    righe.getChildAt(0).performClick();
                    return true;
                }
            }
            return false;
        });
        avanti(pager);

        click(page(pager, 4), R.id.salva_pic);
        Member.waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
        Intent dettaglio = shadowOf(pager).getNextStartedActivity();
        assertEquals(DettaglioAppuntamentoActivity.class.getName(), dettaglio.getComponent().getClassName());
        CitrusPratica pratica = (CitrusPratica) dettaglio.getSerializableExtra("citrus.appuntamento.key");
        assertTrue(pratica.getNumeroPratica() != null);
    }
}
