package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltapacchetto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.ListaPraticheActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment.AppointmentDateTimeFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment.AppointmentDisponibilitaOldFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment.AppuntamentoFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande.DomandeFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.SceltaBeneficiarioPrestazioneOdontoiatricaFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.DatiPrescrizioneOdontoiatricaFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.SceltaDannoFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.SceltaBenficiarioPrestazioneCampagnaFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.note.PrenotazioneNoteFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.SceltaBeneficiarioFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment.RicercaStrutturaAutoFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment.RicercaStrutturaFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.riepilogo.PrenotazioneRiepilogoFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico.PrenotazioneSceltaMedicoFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.PrenotazionePrestazioneFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fotoprescrizione.PhotoStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione.PrescrizioneFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tooth map is read by the colour of its pixels
public class SceltaPacchettoActivityTest {

    private SceltaPacchettoActivity activity;
    private android.app.Dialog warning;

    @Before
    public void open() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        CitrusApplication.getApplication().onLoggedIn();
        activity = Robolectric.buildActivity(SceltaPacchettoActivity.class).setup().get();
        Member.waitFor(() -> list(R.id.super_recycler_view).getAdapter() != null);
        warning = ShadowDialog.getLatestDialog();
        if (warning != null) {
            warning.dismiss();
        }
    }

    private RecyclerView list(int id) {
        View v = activity.findViewById(id);
        return v instanceof SuperRecyclerView ? ((SuperRecyclerView) v).getRecyclerView() : (RecyclerView) v;
    }

    private void clickItem(int listId, int position, int clickableId) {
        RecyclerView rv = list(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        (clickableId == 0 ? item : item.findViewById(clickableId)).performClick();
        Member.waitFor(() -> true);
    }

    /** Taps the card of the package with this name (e.g. R.string.pic_main_visita). */
    private void choosePack(int name) {
        choosePackNamed(activity.getString(name));
    }

    private void choosePackNamed(String name) {
        RecyclerView rv = list(R.id.super_recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.prenot_scelta_pacchetto_item_nome_tv)).getText().toString().equalsIgnoreCase(name)) {
                clickItem(R.id.super_recycler_view, i, R.id.prenot_scelta_pacchetto_item_card);
                return;
            }
        }
        throw new AssertionError("no pack " + name);
    }

    private <T extends Fragment> T step(Class<T> type) {
        Member.waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.main_content)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void next() {
        activity.onGoToNextStepRequested();
        Member.waitFor(() -> true);
    }

    /** Up to the appointment step: questions, the prescription photo, the prescription data. */
    private PrescrizioneFragment fillUpToPrescrizione(boolean ricovero) throws Exception {
        choosePack(R.string.pic_main_visita);
        step(DomandeFragment.class);
        if (ricovero) {
            clickItem(R.id.super_recycler_view, 0, R.id.prenot_domande_item_title_sw);
            assertTrue(activity.getPrenotazione().isRicovero());
        }
        next();
        PhotoStepFragment photo = step(PhotoStepFragment.class);
        File image = new File(activity.getFilesDir(), "ricetta.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", image);
        photo.onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra("imageUrl", image.getAbsolutePath()));
        PrescrizioneFragment prescrizione = step(PrescrizioneFragment.class);
        Member.waitFor(() -> ((com.jaredrummler.materialspinner.MaterialSpinner) activity.findViewById(R.id.prenot_prescrizione_beneficiario_sp)).getItems() != null);
        return prescrizione;
    }

    private void appuntamentoGiaPreso() {
        AppuntamentoFragment appuntamento = step(AppuntamentoFragment.class);
        appuntamento.onValueChanged(true);
        Member.waitFor(() -> appuntamento.getChildFragmentManager().findFragmentById(R.id.frame) != null);
        AppointmentDateTimeFragment dateTime = (AppointmentDateTimeFragment) appuntamento.getChildFragmentManager().findFragmentById(R.id.frame);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        dateTime.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dateTime.onTimeSet(null, 10, 30, 0);
        next();
    }

    /** Sends the summary; true when the saved dialog closed the booking and opened the claims list. */
    private boolean inviaESalvata() {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.prenot_riepilogo_frag_invia_btn).performClick();
        Member.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        MaterialDialog saved = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(saved.getContentView().getText().toString(),
                activity.getString(R.string.dialog_prenotazione_salvata_title), saved.getTitleView().getText().toString());
        saved.dismiss();
        Member.waitFor(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && !ListaPraticheActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started != null && activity.getPrenotazione().isEmpty();
    }

    /** A visit with an appointment already taken, up to the summary; a hospital stay skips the services. */
    private void visitaFinoAlRiepilogo(boolean ricovero) throws Exception {
        PrescrizioneFragment prescrizione = fillUpToPrescrizione(ricovero);
        type(R.id.prenot_prescrizione_prescrizione_field_met, "Visita cardiologica");
        type(R.id.prenot_prescrizione_numero_met, "RM123456");
        type(R.id.prenot_prescrizione_medico_met, "Dott. Verdi");
        type(R.id.prenot_prescrizione_diagnosi_met, "Controllo");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        prescrizione.onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        next();

        appuntamentoGiaPreso();

        step(RicercaStrutturaFragment.class);
        type(R.id.ricerca_struttura_by_struttura, "SAN MARCO");
        activity.findViewById(R.id.ricerca_struttura_btn_search).performClick();
        Member.waitFor(() -> list(R.id.ricerca_struttura_list).getAdapter() != null && list(R.id.ricerca_struttura_list).getAdapter().getItemCount() > 0);
        clickItem(R.id.ricerca_struttura_list, 0, R.id.result_struttura_cv);

        if (!ricovero) {
        step(PrenotazionePrestazioneFragment.class);
        assertEquals(View.GONE, activity.findViewById(R.id.prenot_prestazione_no_medico_btn).getVisibility());
        EditText search = (EditText) activity.findViewById(R.id.prenot_prestazione_edt);
        search.setText("visita");
        long now = SystemClock.uptimeMillis();
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getRight() + 1000, 1, 0));
        Member.waitFor(() -> list(R.id.prenot_prestazione_risultato_ricerca_rv).getAdapter() != null
                && list(R.id.prenot_prestazione_risultato_ricerca_rv).getAdapter().getItemCount() > 0);
        clickItem(R.id.prenot_prestazione_risultato_ricerca_rv, 0, 0);
        activity.findViewById(R.id.prenot_prestazione_scegli_medico_btn).performClick();
        Member.waitFor(() -> true);
        }

        step(PrenotazioneSceltaMedicoFragment.class);
        type(R.id.prenot_cerca_medico_ricerca_actv, "Bianchi Luca");
        next();
        step(PrenotazioneNoteFragment.class);
        type(R.id.prenot_note_frag_note_edt, "Preferibilmente di mattina");
        next();

        step(PrenotazioneRiepilogoFragment.class);
        assertTrue(((TextView) activity.findViewById(R.id.prenot_riepilogo_frag_struttura_tv)).getText().toString().contains("San Marco"));
    }

    @Test
    public void visitaConStrutturaEMedicoInviaLaPrenotazione() throws Exception {
        visitaFinoAlRiepilogo(false);
        assertTrue(inviaESalvata());
        String sent = org.robolectric.shadows.ShadowLog.getLogsForTag("PrenotazioneBean").get(0).msg;
        for (String entered : new String[]{"\"codNominativo\":\"S1001\"", "Bianchi Luca", "Preferibilmente di mattina", "RM123456", "Dott. Verdi", "\"oraAppuntamento\":\"10:30\""}) {
            assertTrue(entered, sent.contains(entered));
        }
    }

    @Test
    public void invioRifiutatoMostraIlMessaggioDelServer() throws Exception {
        visitaFinoAlRiepilogo(true);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.prenot_riepilogo_frag_invia_btn).performClick();
        Member.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_prenotazione_non_salvata_title), refused.getTitleView().getText().toString());
        assertEquals("Indicare almeno una prestazione", refused.getContentView().getText().toString());
        assertFalse(activity.getPrenotazione().isEmpty());
    }

    /** Dental pack with an appointment taken at the COLOSSEO site, up to the list of its services. */
    private RecyclerView dentistaFinoAllePrestazioni() {
        choosePack(R.string.pic_main_dentista);
        appuntamentoGiaPreso();
        step(RicercaStrutturaFragment.class);
        type(R.id.ricerca_struttura_by_struttura, "COLOSSEO");
        activity.findViewById(R.id.ricerca_struttura_btn_search).performClick();
        Member.waitFor(() -> list(R.id.ricerca_struttura_list).getAdapter() != null && list(R.id.ricerca_struttura_list).getAdapter().getItemCount() > 0);
        clickItem(R.id.ricerca_struttura_list, 0, R.id.result_struttura_cv);
        step(SceltaBeneficiarioPrestazioneOdontoiatricaFragment.class);
        Member.waitFor(() -> list(R.id.super_recycler_view).getAdapter() != null && list(R.id.super_recycler_view).getAdapter().getItemCount() > 0);
        return list(R.id.super_recycler_view);
    }

    @Test
    public void primaVisitaOdontoiatricaInviaLaPrenotazione() throws Exception {
        dentistaFinoAllePrestazioni();
        clickItem(R.id.super_recycler_view, 0, R.id.prenot_scelta_pacchetto_item_card);
        step(PrenotazioneRiepilogoFragment.class);
        assertTrue(inviaESalvata());
    }

    /** "Altro" opens the care plan: a service, a tooth touched on the colour-keyed map, the plan's photo. */
    @Test
    public void pianoDiCuraOdontoiatricoInviaIlDenteScelto() throws Exception {
        clickItem(R.id.super_recycler_view, dentistaFinoAllePrestazioni().getAdapter().getItemCount() - 1, R.id.prenot_scelta_pacchetto_item_card);
        step(SceltaDannoFragment.class);
        ListView suggeriti = (ListView) activity.findViewById(R.id.lv_suggested_medical_performance);
        Member.waitFor(() -> {
            type(R.id.et_searched_medical_performance, "otturazione");
            return suggeriti.getAdapter().getCount() > 0;
        });
        suggeriti.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View mappa = activity.findViewById(R.id.tmll);
        long now = SystemClock.uptimeMillis();
        // tooth_map.png: one 20 px row per quadrant, one column per tooth; row 3, column 6 is tooth 36
        mappa.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 110, 50, 0));
        mappa.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 110, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_proceed).performClick();
        next();

        DatiPrescrizioneOdontoiatricaFragment dati = step(DatiPrescrizioneOdontoiatricaFragment.class);
        Member.waitFor(() -> !activity.getPrenotazione().getDocumentiRichiesti().isEmpty());
        type(R.id.et_diagnosis, "Carie");
        type(R.id.et_prescription, "Otturazione del 36");
        File image = new File(activity.getFilesDir(), "piano.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", image);
        dati.onItemPreviewClick(0);
        dati.onActivityResult(379, Activity.RESULT_OK, new Intent().putExtra("imageUrl", image.getAbsolutePath()));
        next();
        step(PrenotazioneRiepilogoFragment.class);
        assertTrue(inviaESalvata());
        String sent = org.robolectric.shadows.ShadowLog.getLogsForTag("PrenotazioneBean").get(0).msg;
        assertTrue(sent, sent.contains("P15") && sent.contains("\"36\""));
    }

    @Test
    public void pacchettoDiPrevenzioneDellaCampagnaInviaLaPrenotazione() throws Exception {
        Member.waitFor(() -> list(R.id.super_recycler_view).getAdapter().getItemCount() > 4);
        choosePackNamed("Prevenzione 2026");
        appuntamentoGiaPreso();
        step(SceltaBenficiarioPrestazioneCampagnaFragment.class);
        Member.waitFor(() -> list(R.id.super_recycler_view).getAdapter() != null && list(R.id.super_recycler_view).getAdapter().getItemCount() > 0);
        clickItem(R.id.super_recycler_view, 0, R.id.prenot_scelta_pacchetto_item_card);
        step(RicercaStrutturaFragment.class);
        type(R.id.ricerca_struttura_by_struttura, "SAN MARCO");
        activity.findViewById(R.id.ricerca_struttura_btn_search).performClick();
        Member.waitFor(() -> list(R.id.ricerca_struttura_list).getAdapter() != null && list(R.id.ricerca_struttura_list).getAdapter().getItemCount() > 0);
        clickItem(R.id.ricerca_struttura_list, 0, R.id.result_struttura_cv);
        step(PrenotazioneRiepilogoFragment.class);
        assertTrue(inviaESalvata());
    }

    @Test
    public void prescrizioneSenzaCampiObbligatoriNonProsegue() throws Exception {
        fillUpToPrescrizione(false);
        next();
        step(PrescrizioneFragment.class);
        assertNotNull(((EditText) activity.findViewById(R.id.prenot_prescrizione_diagnosi_met)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.prenot_prescrizione_data_met)).getError());
        assertFalse(activity.getPrenotazione().hasPrescrizione());
    }

    @Test
    public void lentiSenzaOtticoMostraLAutorizzazionePdf() throws Exception {
        choosePack(R.string.pic_main_lenti);
        AppuntamentoFragment appuntamento = step(AppuntamentoFragment.class);
        appuntamento.onValueChanged(false);
        Member.waitFor(() -> appuntamento.getChildFragmentManager().findFragmentById(R.id.frame) != null);
        AppointmentDisponibilitaOldFragment disponibilita = (AppointmentDisponibilitaOldFragment) appuntamento.getChildFragmentManager().findFragmentById(R.id.frame);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, 2); // after the end of the only optician's contract (2027-12-31)
        disponibilita.onDateSet(day.getTime(), R.id.appointment_start_date);
        disponibilita.onTimeSet(day.getTime(), R.id.appointment_approximate_time);
        day.add(Calendar.DAY_OF_MONTH, 10);
        disponibilita.onDateSet(day.getTime(), R.id.appointment_end_date);
        next();
        step(SceltaBeneficiarioFragment.class);
        ((com.jaredrummler.materialspinner.MaterialSpinner) activity.findViewById(R.id.prenot_scelta_prestazione_beneficiario_sp)).getListView().performItemClick(null, 0, 0);
        next();
        RicercaStrutturaAutoFragment auto = step(RicercaStrutturaAutoFragment.class);
        Member.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().findViewById(R.id.met_nome_struttura) != null);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.met_nome_struttura)).setText("Ottica Vista");
        ((EditText) ask.findViewById(R.id.met_indirizzo_struttura)).setText("Via Po 3, Roma");
        ask.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        Member.waitFor(() -> activity.findViewById(R.id.pdfv_rsa_doc_zero_risultati).getVisibility() == View.VISIBLE);
        java.lang.reflect.Field data = RicercaStrutturaAutoFragment.class.getDeclaredField("mData");
        data.setAccessible(true);
        String pdf = new String((byte[]) data.get(auto), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Ottica Vista") && pdf.contains("ROSSI"));
    }
}
