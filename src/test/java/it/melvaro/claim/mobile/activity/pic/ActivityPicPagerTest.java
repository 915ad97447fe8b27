/*
 * Runs four claim requests down to a saved claim. Three go through the pager wizard
 * ActivityPicPager, and the prevention package goes through the start screen's own fragments. The
 * helpers share one pattern: a page is found by the tag FragmentPagerAdapter gives it, its fields
 * are filled or tapped, and the menu's next action moves on, with the main looper idled after each
 * step so posted work runs. In each pager request the prescription page comes first, then the
 * beneficiary page, then structure or service pages, and the last page holds the save button. The
 * pager tests read the CitrusPratica the detail screen is started with.
 */
package it.melvaro.claim.mobile.activity.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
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

    /**
     * Returns the fragment with this tag once waitFor has seen it resumed and holding a view, so
     * callers can use getView() at once.
     */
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

    /**
     * FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this finds
     * the page at that position once it is resumed.
     */
    private static Fragment page(ActivityPicPager pager, int position) {
        return shown(pager, "android:switcher:" + R.id.pic_pager + ":" + position);
    }

    /**
     * Moves to the next page through the menu_next item, as a tap on it would.
     */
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
        // Answering yes on step one and then no in the photo dialog makes the start screen launch
        // the pager wizard; its intent is then reused to build the wizard.
        Fragment step1 = shown(star, "step1");
        click(step1, R.id.radio_si);
        click(step1, R.id.btn_avanti);
        click(shown(star, "fotoVisita"), R.id.dialog_foto_no);
        Intent wizard = shadowOf(star).getNextStartedActivity();
        assertEquals(ActivityPicPager.class.getName(), wizard.getComponent().getClassName());

        ActivityPicPager pager = conPrescrizione(wizard);
        Fragment beneficiario = primoBeneficiario(pager);
        // With an appointment, the beneficiary page keeps the diagnosis field hidden; in the
        // hospital stay it is shown.
        assertFalse(beneficiario.getView().findViewById(R.id.pic_diagnosi_prescrizione_field).isShown());
        // Five days ahead at 9:00, plus one hour and two quarters, gives an appointment at 10:30.
        scegliNelCalendario(beneficiario, R.id.pic_appuntamento_data_ora_filed, 5, 1, 2);
        avanti(pager);

        // In this flow the structure page is at position 2 and the service list at position 3.
        scegliStruttura(pager, 2);

        page(pager, 3);
        // The condition itself clicks the first row of whichever PicPrestazioneLista has rows and
        // then returns true, so the click happens once, on the first check that finds rows.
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
        // A new claim must come back with a number.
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
        // The first radio button is checked once the group has any.
        Member.waitFor(() -> nomi.getChildCount() > 0);
        ((RadioButton) nomi.getChildAt(0)).setChecked(true);
        // The date is written straight into the field, six days ahead at 09:00, instead of through
        // the calendar dialog; Locale.US keeps the digits ASCII.
        Calendar giorno = Calendar.getInstance();
        giorno.add(Calendar.DATE, 6);
        ((TextView) beneficiario.getView().findViewById(R.id.pic_appuntamento_data_ora_filed))
                .setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(giorno.getTime()) + " 09:00");
        click(beneficiario, R.id.btn_avanti);

        // At this point the filtro page's list holds the services; the one with code P01 is
        // clicked by position, with no view.
        android.widget.ListView servizi = shown(star, "filtro").getView().findViewById(R.id.lv_strutture);
        for (int p = 0; p < servizi.getAdapter().getCount(); p++) {
            if ("P01".equals(((it.melvaro.claim.mobile.bean.CitrusPrestazione) servizi.getAdapter().getItem(p)).getCodice())) {
                servizi.performItemClick(null, p, p);
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment filtro = shown(star, "filtro");
        // The name search mode is chosen before the structure name is typed.
        click(filtro, R.id.name);
        ((TextView) filtro.getView().findViewById(R.id.name_text)).setText("san marco");
        click(filtro, R.id.button_cerca);
        android.widget.ListView strutture = shown(star, "lista_str").getView().findViewById(R.id.lv_strutture);
        // The first structure found is chosen.
        strutture.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Saves from each resumed summary fragment of the package flow, then waits for the detail
        // screen to be started.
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
        // Built by hand: type AC with appuntamento false gives the flow without a booked
        // appointment.
        Intent wizard = new Intent(RuntimeEnvironment.getApplication(), ActivityPicPager.class)
                .putExtra("tipo_pic", "AC").putExtra("appuntamento", false);
        ActivityPicPager pager = conPrescrizione(wizard);
        // The page's first beneficiary is checked. Two preferred dates are then typed in, three
        // days ahead at 10:00 and twelve days ahead with no time, along with a note.
        Fragment beneficiario = primoBeneficiario(pager);
        ((TextView) beneficiario.getView().findViewById(R.id.pic_appuntamento_data_1_filed)).setText(giorno(3) + " 10:00");
        ((TextView) beneficiario.getView().findViewById(R.id.pic_appuntamento_data_2_filed)).setText(giorno(12));
        ((TextView) beneficiario.getView().findViewById(R.id.testo_note)).setText("MATTINA");
        avanti(pager);

        // Without an appointment, page 2 asks for the service and the structure moves to page 3.
        android.widget.AutoCompleteTextView servizio = page(pager, 2).getView().findViewById(R.id.pic_prestazione_field);
        Member.waitFor(() -> servizio.getAdapter() != null && servizio.getAdapter().getCount() > 0);
        // Calls the autocomplete listener for position 0 directly, choosing the first suggestion
        // without opening the dropdown.
        servizio.getOnItemClickListener().onItemClick(null, null, 0, 0);
        avanti(pager);

        scegliStruttura(pager, 3);

        CitrusPratica pratica = salvaFinoAlDettaglio(pager);
        // The saved note must contain both the typed text and the word Preferenza; the note itself
        // is the failure message.
        assertTrue(pratica.getNote(), pratica.getNote().contains("MATTINA") && pratica.getNote().contains("Preferenza"));
    }

    /** A hospital stay: both dates and the appointment's time through the calendar dialog, the diagnosis typed; the send carries day and time. */
    @Test
    public void ricoveroDataOraDalCalendario() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        // Type RI, with no appuntamento extra.
        ActivityPicPager pager = conPrescrizione(new Intent(RuntimeEnvironment.getApplication(), ActivityPicPager.class).putExtra("tipo_pic", "RI"));
        Fragment beneficiario = primoBeneficiario(pager);
        // Five days ahead, then 9:00 plus three hours and two quarters gives 12:30; the claim must
        // carry both this day and that time.
        String giorno = scegliNelCalendario(beneficiario, R.id.pic_appuntamento_data_ora_filed, 5, 3, 2);
        TextView diagnosi = beneficiario.getView().findViewById(R.id.pic_diagnosi_prescrizione_field);
        assertTrue(diagnosi.isShown());
        diagnosi.setText("INTERVENTO AL GINOCCHIO");
        avanti(pager);

        scegliStruttura(pager, 2);

        CitrusPratica pratica = salvaFinoAlDettaglio(pager);
        assertEquals(giorno, new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(pratica.getDataAppuntamento()));
        assertEquals("12:30", pratica.getOra());
    }

    /** Opens the wizard and fills its prescription page: doctor, the date through its calendar (today or the last day before it offers), diagnosis. */
    private static ActivityPicPager conPrescrizione(Intent wizard) {
        // setup() creates, starts and resumes the activity; waitFor then holds until the menu
        // exists, since avanti() goes through it.
        ActivityPicPager pager = Robolectric.buildActivity(ActivityPicPager.class, wizard).setup().get();
        Member.waitFor(() -> pager.getMenu() != null);
        Fragment prescrizione = page(pager, 0);
        ((TextView) prescrizione.getView().findViewById(R.id.pic_medico_prescrizione_field)).setText("DOTT. VERDI");
        scegliNelCalendario(prescrizione, R.id.pic_data_prescrizione_field, 0, 0, 0);
        ((TextView) prescrizione.getView().findViewById(R.id.pic_diagnosi_prescrizione_field)).setText("CONTROLLO");
        avanti(pager);
        return pager;
    }

    /** The beneficiary page once its names are there, with the first one checked. */
    private static Fragment primoBeneficiario(ActivityPicPager pager) {
        Fragment beneficiario = page(pager, 1);
        RadioGroup nomi = beneficiario.getView().findViewById(R.id.pic_beneficiari_group);
        Member.waitFor(() -> nomi.getChildCount() > 0);
        ((RadioButton) nomi.getChildAt(0)).setChecked(true);
        return beneficiario;
    }

    /**
     * Taps the date field, then in the calendar dialog the first day it lets the user choose from
     * traGiorni days on (going back when traGiorni is not positive), "+" on the hour and on the
     * minutes as many times as given (from 9:00), and OK; returns the day chosen as dd/MM/yyyy.
     */
    private static String scegliNelCalendario(Fragment page, int campo, int traGiorni, int piuOre, int piuQuarti) {
        click(page, campo);
        // The dialog fragment is tagged calendarDataOra in the page's fragment manager, and its
        // AlertDialog holds the grid and the hour and minute buttons.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) page.getFragmentManager().findFragmentByTag("calendarDataOra")).getDialog();
        GridView griglia = dialog.findViewById(R.id.calendar_grid_view);
        // Days are tried forwards for a positive traGiorni and backwards otherwise, so zero starts
        // from today and moves back.
        int passo = traGiorni > 0 ? 1 : -1;
        // mostrato starts from the current month, which the dialog is expected to show when it
        // opens.
        Calendar mostrato = Calendar.getInstance();
        Calendar giorno = Calendar.getInstance();
        giorno.add(Calendar.DATE, traGiorni);
        int cella;
        for (;; giorno.add(Calendar.DATE, passo)) {
            // Pages the dialog one month at a time towards the candidate day, keeping mostrato on
            // day 1 of the month shown; only the month is compared, not the year.
            while (mostrato.get(Calendar.MONTH) != giorno.get(Calendar.MONTH)) {
                dialog.findViewById(passo > 0 ? R.id.calendar_mese_piu : R.id.calendar_mese_meno).performClick();
                mostrato.set(Calendar.DATE, 1);
                mostrato.add(Calendar.MONTH, passo);
            }
            // Cells 0 to 6 are skipped, and the first non-null item after them is day 1 of the
            // month; the day's cell is that cell plus the date minus 1. For example, with day 1 at
            // cell 10, day 15 is cell 24.
            for (cella = 7; griglia.getAdapter().getItem(cella) == null; cella++) {
            }
            cella += giorno.get(Calendar.DATE) - 1;
            // A disabled day is passed over, and the search moves one day in its direction each
            // time.
            if (griglia.getAdapter().isEnabled(cella)) {
                break;
            }
        }
        // Idling lets the grid lay out after any month change, so its child views exist for the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        // performItemClick needs the child view, whose index is the adapter position minus the
        // first visible position.
        griglia.performItemClick(griglia.getChildAt(cella - griglia.getFirstVisiblePosition()), cella, cella);
        // Each + on the hour adds one hour and each + on the minutes a quarter, judging by
        // ricoveroDataOraDalCalendario, where three and two give 12:30 from 9:00.
        for (int i = 0; i < piuOre; i++) {
            dialog.findViewById(R.id.calendar_ora_piu).performClick();
        }
        for (int i = 0; i < piuQuarti; i++) {
            dialog.findViewById(R.id.calendar_minuti_piu).performClick();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The returned day is giorno after the search, not the one requested, so when the target
        // day is disabled this is the day actually clicked.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(giorno.getTime());
    }

    /** The structure page: the search for result answers with the San Marco centre. */
    private static void scegliStruttura(ActivityPicPager pager, int position) {
        // Tapping the search button starts the structure search for a result.
        click(page(pager, position), R.id.pic_cerca_struttura);
        IntentForResult ricerca = shadowOf(pager).getNextStartedActivityForResult();
        // The same start also sits in the plain started-activity queue; taking it out keeps the
        // later wait for the detail screen from seeing it.
        shadowOf(pager).getNextStartedActivity();
        CitrusStrutturaSanitaria struttura = new CitrusStrutturaSanitaria();
        struttura.setCodNominativo("S1001");
        struttura.setCodiceSede("01");
        struttura.setDenRagioneSociale("CENTRO MEDICO SAN MARCO");
        // The result carries a structure under RICERCA_STRUTTURA_KEY, as the search screen would
        // send it.
        shadowOf(pager).receiveResult(ricerca.intent, Activity.RESULT_OK, new Intent().putExtra("RICERCA_STRUTTURA_KEY", struttura));
        avanti(pager);
    }

    /** Saves from the summary page and returns the new claim the detail screen opens with. */
    private static CitrusPratica salvaFinoAlDettaglio(ActivityPicPager pager) {
        // The summary with the save button is the last page, at index count minus one.
        click(page(pager, ((ViewPager) pager.findViewById(R.id.pic_pager)).getAdapter().getCount() - 1), R.id.salva_pic);
        Member.waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
        Intent dettaglio = shadowOf(pager).getNextStartedActivity();
        assertEquals(DettaglioAppuntamentoActivity.class.getName(), dettaglio.getComponent().getClassName());
        // The detail screen gets the saved claim as a serializable extra under
        // citrus.appuntamento.key.
        CitrusPratica pratica = (CitrusPratica) dettaglio.getSerializableExtra("citrus.appuntamento.key");
        return pratica;
    }

    /**
     * Today plus traGiorni days as dd/MM/yyyy, with no time part.
     */
    private static String giorno(int traGiorni) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, traGiorni);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }
}
