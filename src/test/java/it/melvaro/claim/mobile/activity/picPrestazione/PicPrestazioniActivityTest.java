/*
 * Drives the visit-booking flow in two phases that share the stored file pic.xml. preseleziona()
 * starts with no file, picks a service and a structure by name, and expects the activity to finish
 * after writing its choice there. The tests then read that file back, or launch the activity again
 * without extras, which opens on a page with a calendar. One test sends the whole request and
 * expects the detail screen and the file removed. Another builds the beneficiary page by hand and
 * expects a warning when no beneficiary is chosen.
 */
package it.melvaro.claim.mobile.activity.picPrestazione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import it.melvaro.android.utils.PicPrestazioneUtils;
import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.DettaglioAppuntamentoActivity;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusPratica;

@RunWith(RobolectricTestRunner.class)
public class PicPrestazioniActivityTest {

    /**
     * The activity under test; preseleziona and the tests replace it, and shown and click act on
     * whichever one it holds at the time.
     */
    private PicPrestazioniActivity activity;

    @Before
    public void login() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
    }

    /**
     * Returns the fragment with this tag once waitFor has seen it added, resumed and holding a
     * view.
     */
    private Fragment shown(String tag) {
        Member.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Idling the main looper runs the fragment transactions and other work the click posted
        // before the next lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Visit P01, structure by name: the member's choice ends in pic.xml. */
    private CitrusPicOnlinePrestazione preseleziona() {
        // Removing any stored choice first means the file read at the end can only come from this
        // run.
        RuntimeEnvironment.getApplication().getFileStreamPath("pic.xml").delete();
        activity = Robolectric.buildActivity(PicPrestazioniActivity.class,
                new Intent().putExtra("FROM_FSI", true)).setup().get();
        click(shown("pic_start"), R.id.main_pic_button_visita);
        Fragment select = shown("select");
        AutoCompleteTextView servizio = select.getView().findViewById(R.id.pic_prestazione_field);
        Member.waitFor(() -> servizio.getAdapter() != null && servizio.getAdapter().getCount() > 0);
        // The listener is called directly with position 0, choosing the first suggestion without
        // showing the dropdown; parent and view are null.
        servizio.getOnItemClickListener().onItemClick(null, null, 0, 0);
        click(select, R.id.btn_avanti);

        Fragment filtro = shown("filtro");
        // the province left on its placeholder is asked for, not searched all over Italy
        click(filtro, R.id.provincia);
        click(filtro, R.id.button_cerca);
        // The error dialog's argument is the province label itself, and no structure list has been
        // added.
        assertEquals(activity.getString(R.string.prescrizione_provincia_label),
                activity.getSupportFragmentManager().findFragmentByTag("errorPic").getArguments().getString("error"));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("lista_str"));
        click(filtro, R.id.name);
        ((EditText) filtro.getView().findViewById(R.id.name_text)).setText("san marco");
        click(filtro, R.id.button_cerca);
        ListView lista = shown("lista_str").getView().findViewById(R.id.lv_strutture);
        // The name search must give two structures, and the first one is chosen.
        assertEquals(2, lista.getAdapter().getCount());
        lista.performItemClick(null, 0, 0);
        click(shown("detail_str"), R.id.btn_avanti);
        // The activity finishes after the structure detail; the method then parses pic.xml through
        // PicPrestazioneUtils using its file URI.
        assertTrue(activity.isFinishing());
        return PicPrestazioneUtils.caricaDatiPicPrestazione(Uri.fromFile(activity.getFileStreamPath("pic.xml")).toString());
    }

    @Test
    public void preselezioneSalvataInPicXml() {
        CitrusPicOnlinePrestazione saved = preseleziona();
        assertEquals("VI", saved.getTipoPic());
        assertEquals("P01", saved.getPrestazione().getCodPrestazione());
        assertTrue(saved.getStruttura().getDenRagioneSociale().startsWith("CENTRO MEDICO SAN MARCO"));
    }

    @Test
    public void giorniEFasceInviati() {
        preseleziona();
        // Launched again without FROM_FSI, the activity opens on a page holding the calendar.
        activity = Robolectric.buildActivity(PicPrestazioniActivity.class).setup().get();
        Fragment calendario = shown("pic_start");
        click(calendario, R.id.calendar_mese_piu);
        GridView grid = calendario.getView().findViewById(R.id.calendar_grid_view);
        ListAdapter giorni = grid.getAdapter();
        int scelti = 0;
        // Picks the first two enabled cells of next month whose item is a Date, skipping blanks
        // and other cells; each view passed is built fresh from the adapter.
        for (int p = 0; p < giorni.getCount() && scelti < 2; p++) {
            if (giorni.getItem(p) instanceof Date && giorni.isEnabled(p)) {
                grid.performItemClick(giorni.getView(p, null, grid), p, p);
                scelti++;
            }
        }
        click(calendario, R.id.btn_avanti);

        // One slot box is ticked for each of the two chosen days.
        Fragment date = shown("select_date");
        ((CheckBox) date.getView().findViewById(R.id.giorno1_9_12)).setChecked(true);
        ((CheckBox) date.getView().findViewById(R.id.giorno2_dopo_17)).setChecked(true);
        click(date, R.id.btn_note);
        Fragment note = shown("note");
        ((EditText) note.getView().findViewById(R.id.testo_note)).setText("solo mattina");
        // The note is typed in lower case, and the sent claim is expected to carry it in upper
        // case.
        click(note, R.id.dialog_ok_button);
        click(date, R.id.btn_avanti);
        click(shown("fotoVisita"), R.id.dialog_foto_no);

        Fragment beneficiario = shown("beneficiario");
        RadioGroup nomi = beneficiario.getView().findViewById(R.id.pic_beneficiari_group);
        Member.waitFor(() -> nomi.getChildCount() > 0);
        ((RadioButton) nomi.getChildAt(0)).setChecked(true);
        ((EditText) beneficiario.getView().findViewById(R.id.pic_numero_prescrizione_field)).setText("RX123");
        ((EditText) beneficiario.getView().findViewById(R.id.pic_medico_prescrizione_field)).setText("DOTT. BIANCHI");
        ((TextView) beneficiario.getView().findViewById(R.id.pic_data_prescrizione_field)).setText("01/12/2026");
        // Beneficiary, prescription number, doctor and date are all filled before going on to the
        // summary.
        click(beneficiario, R.id.button_prosegui);

        Fragment riepilogo = shown("riepilogo");
        click(riepilogo, R.id.buttonInvia);
        Member.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dettaglio = shadowOf(activity).getNextStartedActivity();
        assertEquals(DettaglioAppuntamentoActivity.class.getName(), dettaglio.getComponent().getClassName());
        CitrusPratica pratica = (CitrusPratica) dettaglio.getSerializableExtra("citrus.appuntamento.key");
        assertNotNull(pratica.getDataAppuntamento());
        assertTrue(pratica.getNote(), pratica.getNote().contains("SOLO MATTINA"));
        // Sending removes pic.xml, so a later launch starts without a stored choice.
        assertFalse(activity.getFileStreamPath("pic.xml").exists());
    }

    @Test
    public void beneficiarioMancante() {
        preseleziona();
        CitrusPicOnlinePrestazione saved = PicPrestazioneUtils.caricaDatiPicPrestazione(
                Uri.fromFile(activity.getFileStreamPath("pic.xml")).toString());
        // The relaunch only provides a live activity; the beneficiary page is then swapped in with
        // the stored choice as its citrus_pic argument.
        activity = Robolectric.buildActivity(PicPrestazioniActivity.class).setup().get();
        shown("pic_start");
        it.melvaro.claim.mobile.fragment.picPrestazione.PicBeneficiarioPrestazione page =
                new it.melvaro.claim.mobile.fragment.picPrestazione.PicBeneficiarioPrestazione();
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("citrus_pic", saved);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_pic, page, "beneficiario").commit();
        // No radio button is checked, so going on must raise a warning whose list includes the
        // missing-beneficiary text, and must not add the summary.
        click(shown("beneficiario"), R.id.button_prosegui);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment avviso = activity.getSupportFragmentManager().findFragmentByTag("errorPic");
        assertTrue(((java.util.List<?>) avviso.getArguments().getSerializable("warning_list"))
                .contains(activity.getString(R.string.error_beneficiario)));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("riepilogo"));
    }
}
