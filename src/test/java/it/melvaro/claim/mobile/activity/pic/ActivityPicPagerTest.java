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
import org.robolectric.RuntimeEnvironment;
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
        ((TextView) beneficiario.getView().findViewById(R.id.pic_appuntamento_data_ora_filed)).setText(giorno(5) + " 10:30");
        avanti(pager);

        scegliStruttura(pager, 2);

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

        CitrusPratica pratica = salvaFinoAlDettaglio(pager);
        assertTrue(pratica.getNumeroPratica() != null);
    }

    /** A prevention package: beneficiary and date, service of the package, structure by name, new claim. */
    @Test
    public void pacchettoPrevenzione() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        PicStarActivity star = Robolectric.buildActivity(PicStarActivity.class).setup().get();
        star.openPrevenzione(null);
        Fragment beneficiario = shown(star, "beneficiario_ws");
        RadioGroup nomi = beneficiario.getView().findViewById(R.id.pic_beneficiari_group);
        Member.waitFor(() -> nomi.getChildCount() > 0);
        ((RadioButton) nomi.getChildAt(0)).setChecked(true);
        Calendar giorno = Calendar.getInstance();
        giorno.add(Calendar.DATE, 6);
        ((TextView) beneficiario.getView().findViewById(R.id.pic_appuntamento_data_ora_filed))
                .setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(giorno.getTime()) + " 09:00");
        click(beneficiario, R.id.btn_avanti);

        android.widget.ListView servizi = shown(star, "filtro").getView().findViewById(R.id.lv_strutture);
        for (int p = 0; p < servizi.getAdapter().getCount(); p++) {
            if ("P01".equals(((it.melvaro.claim.mobile.bean.CitrusPrestazione) servizi.getAdapter().getItem(p)).getCodice())) {
                servizi.performItemClick(null, p, p);
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment filtro = shown(star, "filtro");
        click(filtro, R.id.name);
        ((TextView) filtro.getView().findViewById(R.id.name_text)).setText("san marco");
        click(filtro, R.id.button_cerca);
        android.widget.ListView strutture = shown(star, "lista_str").getView().findViewById(R.id.lv_strutture);
        strutture.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : star.getSupportFragmentManager().getFragments()) {
            if (f instanceof it.melvaro.claim.mobile.fragment.PicWeekendSalute.PicWSRiepilogo && f.isResumed()) {
                click(f, R.id.salva_pic);
            }
        }
        Member.waitFor(() -> shadowOf(star).peekNextStartedActivity() != null);
        Intent dettaglio = shadowOf(star).getNextStartedActivity();
        assertEquals(DettaglioAppuntamentoActivity.class.getName(), dettaglio.getComponent().getClassName());
    }

    /** No appointment yet: a preferred period and a note go with the request (pic-semplice). */
    @Test
    public void senzaAppuntamentoPeriodoPreferito() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        Intent wizard = new Intent(RuntimeEnvironment.getApplication(), ActivityPicPager.class)
                .putExtra("tipo_pic", "AC").putExtra("appuntamento", false);
        ActivityPicPager pager = Robolectric.buildActivity(ActivityPicPager.class, wizard).setup().get();
        Member.waitFor(() -> pager.getMenu() != null);
        Fragment prescrizione = page(pager, 0);
        ((TextView) prescrizione.getView().findViewById(R.id.pic_medico_prescrizione_field)).setText("DOTT. VERDI");
        ((TextView) prescrizione.getView().findViewById(R.id.pic_data_prescrizione_field)).setText(giorno(-1));
        ((TextView) prescrizione.getView().findViewById(R.id.pic_diagnosi_prescrizione_field)).setText("CONTROLLO");
        avanti(pager);

        Fragment beneficiario = page(pager, 1);
        RadioGroup nomi = beneficiario.getView().findViewById(R.id.pic_beneficiari_group);
        Member.waitFor(() -> nomi.getChildCount() > 0);
        ((RadioButton) nomi.getChildAt(0)).setChecked(true);
        ((TextView) beneficiario.getView().findViewById(R.id.pic_appuntamento_data_1_filed)).setText(giorno(3) + " 10:00");
        ((TextView) beneficiario.getView().findViewById(R.id.pic_appuntamento_data_2_filed)).setText(giorno(12));
        ((TextView) beneficiario.getView().findViewById(R.id.testo_note)).setText("MATTINA");
        avanti(pager);

        android.widget.AutoCompleteTextView servizio = page(pager, 2).getView().findViewById(R.id.pic_prestazione_field);
        Member.waitFor(() -> servizio.getAdapter() != null && servizio.getAdapter().getCount() > 0);
        servizio.getOnItemClickListener().onItemClick(null, null, 0, 0);
        avanti(pager);

        scegliStruttura(pager, 3);

        CitrusPratica pratica = salvaFinoAlDettaglio(pager);
        assertTrue(pratica.getNote(), pratica.getNote().contains("MATTINA") && pratica.getNote().contains("Preferenza"));
    }

    /** The structure page: the search for result answers with the San Marco centre. */
    private static void scegliStruttura(ActivityPicPager pager, int position) {
        click(page(pager, position), R.id.pic_cerca_struttura);
        IntentForResult ricerca = shadowOf(pager).getNextStartedActivityForResult();
        shadowOf(pager).getNextStartedActivity();
        CitrusStrutturaSanitaria struttura = new CitrusStrutturaSanitaria();
        struttura.setCodNominativo("S1001");
        struttura.setCodiceSede("01");
        struttura.setDenRagioneSociale("CENTRO MEDICO SAN MARCO");
        shadowOf(pager).receiveResult(ricerca.intent, Activity.RESULT_OK, new Intent().putExtra("RICERCA_STRUTTURA_KEY", struttura));
        avanti(pager);
    }

    /** Saves from the summary page and returns the new claim the detail screen opens with. */
    private static CitrusPratica salvaFinoAlDettaglio(ActivityPicPager pager) {
        click(page(pager, 4), R.id.salva_pic);
        Member.waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
        Intent dettaglio = shadowOf(pager).getNextStartedActivity();
        assertEquals(DettaglioAppuntamentoActivity.class.getName(), dettaglio.getComponent().getClassName());
        CitrusPratica pratica = (CitrusPratica) dettaglio.getSerializableExtra("citrus.appuntamento.key");
        return pratica;
    }

    private static String giorno(int traGiorni) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, traGiorni);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }
}
