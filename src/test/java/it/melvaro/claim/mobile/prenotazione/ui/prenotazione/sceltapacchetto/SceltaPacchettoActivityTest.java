/*
 * Robolectric tests for the booking wizard in SceltaPacchettoActivity. A package card is chosen,
 * then each call to onGoToNextStepRequested replaces the fragment in R.id.main_content: questions,
 * prescription photo, prescription, appointment, facility, service, doctor, notes and summary,
 * with separate dental, campaign and lenses branches. Helpers wait for a step by its fragment
 * type, tap RecyclerView items after forcing a layout, and work the date and time pickers through
 * touches and key events. Each test starts logged in, with the package list loaded and any opening
 * dialog dismissed. Most tests send the summary and check the text logged under the
 * PrenotazioneBean tag.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltapacchetto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;
import com.wdullaer.materialdatetimepicker.date.MonthView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.FundServer;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.documenti.PdfViewActivity;
import it.melvaro.claim.mobile.activity.pratiche.ListaPraticheActivity;
import it.melvaro.claim.mobile.dialog.DialogError;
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
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.CuraDentaria;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fotoprescrizione.CustomCameraActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fotoprescrizione.PhotoStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione.PrescrizioneFragment;
import it.melvaro.fsiforall.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tooth map is read by the colour of its pixels
public class SceltaPacchettoActivityTest {

    /**
     * The controller is kept so tests can pause and resume the same activity in the middle of a
     * flow.
     */
    private org.robolectric.android.controller.ActivityController<SceltaPacchettoActivity> controller;
    private SceltaPacchettoActivity activity;
    private android.app.Dialog warning;

    @Before
    public void open() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        // onLoggedIn runs after the login and before the screen is built.
        CitrusApplication.getApplication().onLoggedIn();
        controller = Robolectric.buildActivity(SceltaPacchettoActivity.class).setup();
        activity = controller.get();
        // An adapter on the package list means the packages have loaded.
        Member.waitFor(() -> list(R.id.super_recycler_view).getAdapter() != null);
        // A dialog may be showing once the list loads; dismissing it keeps it from covering the
        // later steps and from being mistaken for a dialog that a step shows.
        warning = ShadowDialog.getLatestDialog();
        if (warning != null) {
            warning.dismiss();
        }
    }

    private RecyclerView list(int id) {
        View v = activity.findViewById(id);
        // SuperRecyclerView wraps its RecyclerView, so it is unwrapped; a plain RecyclerView is
        // returned as it is.
        return v instanceof SuperRecyclerView ? ((SuperRecyclerView) v).getRecyclerView() : (RecyclerView) v;
    }

    private void clickItem(int listId, int position, int clickableId) {
        RecyclerView rv = list(listId);
        // Robolectric does not lay views out by itself. Measuring at 1080 px wide and up to 4000
        // px high creates view holders for the positions that fit, and
        // findViewHolderForAdapterPosition finds only those.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        // A clickableId of 0 clicks the whole item; any other id clicks that child.
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        (clickableId == 0 ? item : item.findViewById(clickableId)).performClick();
        Member.waitFor(() -> true);
    }

    /** Taps the card of the package with this name (e.g. R.string.pic_main_visita). */
    private void choosePack(int name) {
        choosePackNamed(activity.getString(name));
    }

    private void choosePackNamed(String name) {
        packItem(name).findViewById(R.id.prenot_scelta_pacchetto_item_card).performClick();
        Member.waitFor(() -> true);
    }

    /** The list item of the package with this name. */
    private View packItem(String name) {
        RecyclerView rv = list(R.id.super_recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        // The names are compared ignoring case, and the first match is returned; no match throws
        // an AssertionError naming the package.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.prenot_scelta_pacchetto_item_nome_tv)).getText().toString().equalsIgnoreCase(name)) {
                return item;
            }
        }
        throw new AssertionError("no pack " + name);
    }

    private <T extends Fragment> T step(Class<T> type) {
        // Waits until main_content holds a fragment of the requested type, then returns it cast to
        // that type.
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

    /** The views of this type under root, in layout order. */
    private static <T> List<T> views(View root, Class<T> type) {
        // Depth-first search: each view comes before its children, so the result follows layout
        // order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The picker that tapping this field opens ("Datepickerdialog" or "Timepickerdialog"). */
    private android.app.DialogFragment openPicker(int field, String tag) {
        activity.findViewById(field).performClick();
        // The picker is ready only once its fragment is attached and its view is created. After
        // that, one second of looper time lets its posted work finish before it is touched.
        Member.waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void okPicker(android.app.DialogFragment picker) {
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // OK is done when the picker's fragment has been removed from the fragment manager.
        Member.waitFor(() -> activity.getFragmentManager().findFragmentByTag(picker.getTag()) == null);
    }

    /** Opens the field's date picker, scrolls its months to the day's, taps the day and OK. */
    private void pickDate(int field, Calendar day) {
        android.app.DialogFragment picker = openPicker(field, "Datepickerdialog");
        DayPickerView months = views(picker.getView(), DayPickerView.class).get(0);
        // A month is counted as year * 12 + the 0-based month, so a December and the following
        // January differ by exactly 1 and the sign of the difference gives the direction to
        // scroll.
        int target = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
        MonthView month = months.getMostVisibleMonth();
        for (int shown = month.getYear() * 12 + month.getMonth(); shown != target; shown = month.getYear() * 12 + month.getMonth()) {
            // Each pass scrolls one view height toward the target; the assertion stops the loop if
            // the visible month does not change.
            months.scrollBy(0, Integer.signum(target - shown) * months.getHeight());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            month = months.getMostVisibleMonth();
            assertTrue("the months do not scroll", month.getYear() * 12 + month.getMonth() != shown);
        }
        // Every 4 px point of the month view is tried until it maps to the wanted day. A down and
        // an up touch there select the day, then OK closes the picker; if no point matches, an
        // AssertionError is thrown.
        for (int y = 0; y < month.getHeight(); y += 4) {
            for (int x = 0; x < month.getWidth(); x += 4) {
                if (month.getDayFromLocation(x, y) == day.get(Calendar.DAY_OF_MONTH)) {
                    long now = SystemClock.uptimeMillis();
                    month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                    okPicker(picker);
                    return;
                }
            }
        }
        throw new AssertionError("day not shown: " + day.getTime());
    }

    /** Opens the field's time picker, types the time (e.g. "1030") on its keys and taps OK. */
    private void pickTime(int field, String time) {
        android.app.DialogFragment picker = openPicker(field, "Timepickerdialog");
        View hours = picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_hours);
        for (char digit : time.toCharArray()) {
            // KEYCODE_0 plus the digit gives that digit's key, so '7' becomes KEYCODE_7; "1030" is
            // typed as 1, 0, 3, 0.
            hours.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            // The key-up must be handled by the hours view, or the typed time is not taken.
            assertTrue(hours.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0')));
        }
        okPicker(picker);
    }

    /** Up to the prescription data: questions (0 hospital stay, 1 lab exam, -1 none), the photo of another document. */
    private void fillUpToPrescrizione(int domanda) throws Exception {
        choosePack(R.string.pic_main_visita);
        step(DomandeFragment.class);
        // domanda is the position of the question's switch in the list; -1 leaves every switch as
        // it is.
        if (domanda >= 0) {
            clickItem(R.id.super_recycler_view, domanda, R.id.prenot_domande_item_title_sw);
        }
        next();
        step(PhotoStepFragment.class);
        // The photo step asks for the document type in an AlertDialog, which is waited for until
        // it is showing.
        Member.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog tipo = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> altro = new ArrayList<>();
        // "Altro documento" is found by its text inside the type group; confirming must close the
        // dialog and start the camera for a result.
        tipo.findViewById(R.id.document_types_view_group).findViewsWithText(altro, "Altro documento", View.FIND_VIEWS_WITH_TEXT);
        altro.get(0).performClick();
        tipo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(tipo.isShowing());
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomCameraActivity.class.getName(), camera.getComponent().getClassName());
        // The JPEG is written with javax.imageio on the test JVM into the app's files dir, and its
        // path is returned in the imageUrl extra, as the camera screen would return it.
        File image = new File(activity.getFilesDir(), "ricetta.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", image);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("imageUrl", image.getAbsolutePath()));
        step(PrescrizioneFragment.class);
        // The beneficiary spinner must have its items before the prescription fields are filled.
        Member.waitFor(() -> ((com.jaredrummler.materialspinner.MaterialSpinner) activity.findViewById(R.id.prenot_prescrizione_beneficiario_sp)).getItems() != null);
    }

    /** "Yes" to the appointment already taken, its day in five days and its time from the pickers. */
    private void appuntamentoGiaPreso() {
        // Child 0 of the toggle group is the answer that the appointment is already taken; the
        // date field appears only after it.
        step(AppuntamentoFragment.class);
        ((ViewGroup) activity.findViewById(R.id.toggle_group)).getChildAt(0).performClick();
        Member.waitFor(() -> activity.findViewById(R.id.appointment_date) != null);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        pickDate(R.id.appointment_date, day);
        // "1030" sets 10:30, which the first send test expects as oraAppuntamento.
        pickTime(R.id.appointment_time, "1030");
        next();
    }

    /** Sends the summary; true when the saved dialog closed the booking and opened the claims list. */
    private boolean inviaESalvata() {
        // The previous latest dialog is remembered so that only a new one counts. The sending
        // ProgressDialog is skipped, so the wait ends on the result dialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.prenot_riepilogo_frag_invia_btn).performClick();
        Member.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        MaterialDialog saved = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The title must be the saved title; the dialog's content text is the failure message, so
        // an error dialog shows its text.
        assertEquals(saved.getContentView().getText().toString(),
                activity.getString(R.string.dialog_prenotazione_salvata_title), saved.getTitleView().getText().toString());
        saved.dismiss();
        Member.waitFor(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Other started activities are skipped until the claims list is found.
        while (started != null && !ListaPraticheActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        // True only if the claims list was started and the booking data was cleared.
        return started != null && activity.getPrenotazione().isEmpty();
    }

    /** A visit with an appointment already taken, up to the summary; a lab exam (question 1) skips the services. */
    private void visitaFinoAlRiepilogo(int domanda) throws Exception {
        fillUpToPrescrizione(domanda);
        type(R.id.prenot_prescrizione_prescrizione_field_met, "Visita cardiologica");
        type(R.id.prenot_prescrizione_numero_met, "RM123456");
        type(R.id.prenot_prescrizione_medico_met, "Dott. Verdi");
        type(R.id.prenot_prescrizione_diagnosi_met, "Controllo");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The prescription is dated yesterday.
        pickDate(R.id.prenot_prescrizione_data_met, yesterday);
        next();

        appuntamentoGiaPreso();

        step(RicercaStrutturaFragment.class);
        // The facility is searched by name, and the first result is chosen.
        type(R.id.ricerca_struttura_by_struttura, "SAN MARCO");
        activity.findViewById(R.id.ricerca_struttura_btn_search).performClick();
        Member.waitFor(() -> list(R.id.ricerca_struttura_list).getAdapter() != null && list(R.id.ricerca_struttura_list).getAdapter().getItemCount() > 0);
        clickItem(R.id.ricerca_struttura_list, 0, R.id.result_struttura_cv);

        // The service step is taken only when no question was answered; with question 1, a lab
        // exam, the flow goes straight to the doctor.
        if (domanda < 0) {
        step(PrenotazionePrestazioneFragment.class);
        // The no-doctor button must be hidden on this path.
        assertEquals(View.GONE, activity.findViewById(R.id.prenot_prestazione_no_medico_btn).getVisibility());
        EditText search = (EditText) activity.findViewById(R.id.prenot_prestazione_edt);
        search.setText("visita");
        long now = SystemClock.uptimeMillis();
        // A touch-up at right + 1000 px, past the field's right edge, is sent to the field after
        // the text is set, and the test then waits for the search results.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getRight() + 1000, 1, 0));
        Member.waitFor(() -> list(R.id.prenot_prestazione_risultato_ricerca_rv).getAdapter() != null
                && list(R.id.prenot_prestazione_risultato_ricerca_rv).getAdapter().getItemCount() > 0);
        clickItem(R.id.prenot_prestazione_risultato_ricerca_rv, 0, 0);
        activity.findViewById(R.id.prenot_prestazione_scegli_medico_btn).performClick();
        Member.waitFor(() -> true);
        }

        step(PrenotazioneSceltaMedicoFragment.class);
        type(R.id.prenot_cerca_medico_ricerca_actv, "Bianchi");
        // Typing a name and then clearing the field leaves no doctor; next() must keep the step
        // and set an error on the field.
        type(R.id.prenot_cerca_medico_ricerca_actv, "");
        next(); // a cleared doctor is no doctor: the field shows the error and the step stays
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PrenotazioneSceltaMedicoFragment);
        assertNotNull(((EditText) activity.findViewById(R.id.prenot_cerca_medico_ricerca_actv)).getError());
        type(R.id.prenot_cerca_medico_ricerca_actv, "Bianchi Luca");
        next();
        step(PrenotazioneNoteFragment.class);
        type(R.id.prenot_note_frag_note_edt, "Preferibilmente di mattina");
        next();

        step(PrenotazioneRiepilogoFragment.class);
        // The summary must show the chosen facility and a visible note card with the note typed
        // earlier.
        assertTrue(((TextView) activity.findViewById(R.id.prenot_riepilogo_frag_struttura_tv)).getText().toString().contains("San Marco"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prenot_riepilogo_frag_note_card).getVisibility());
        assertEquals("Preferibilmente di mattina", ((TextView) activity.findViewById(R.id.prenot_riepilogo_frag_note_tv)).getText().toString());
    }

    @Test
    public void visitaConStrutturaEMedicoInviaLaPrenotazione() throws Exception {
        visitaFinoAlRiepilogo(-1);
        assertTrue(inviaESalvata());
        // The first entry logged under PrenotazioneBean is the sent booking; each typed or chosen
        // value, including the 10:30 time, must appear in it.
        String sent = org.robolectric.shadows.ShadowLog.getLogsForTag("PrenotazioneBean").get(0).msg;
        for (String entered : new String[]{"\"codNominativo\":\"S1001\"", "Bianchi Luca", "Preferibilmente di mattina", "RM123456", "Dott. Verdi", "\"oraAppuntamento\":\"10:30\""}) {
            assertTrue(entered, sent.contains(entered));
        }
    }

    /** A failed send (backend down) must bring the Invia button back so the user can resend. */
    @Test
    public void invioFallitoRimostraInviaEPermetteDiReinviare() throws Exception {
        visitaFinoAlRiepilogo(-1);
        // Starting and stopping the backend makes the send fail, while the ProgressDialog is
        // showing.
        Backend.start().stop();
        View invia = activity.findViewById(R.id.prenot_riepilogo_frag_invia_btn);
        invia.performClick();
        Member.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        android.app.Dialog sending = ShadowDialog.getLatestDialog();
        Thread.sleep(12000); // the app retries the refused connection after 2, 4 and 8 s before giving up
        Member.waitFor(() -> !sending.isShowing());
        // Every dialog still showing, the error included, is dismissed, so the next send sees only
        // the dialogs it opens.
        ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).forEach(android.app.Dialog::dismiss);
        Member.waitFor(() -> true);
        // The Invia button must be visible again after the failure.
        assertEquals(View.VISIBLE, invia.getVisibility());
        // A FundServer on the same port as Backend answers at the address the app already uses, so
        // the second send can succeed.
        FundServer again = FundServer.start(Backend.port());
        try {
            assertTrue(inviaESalvata());
        } finally {
            again.stop();
        }
    }

    /** A lab exam skips the services, so the booking goes without any. */
    @Test
    public void esameDiLaboratorioInviaLaPrenotazione() throws Exception {
        visitaFinoAlRiepilogo(1);
        // Answering question 1 marks the booking as a lab exam.
        assertTrue(activity.getPrenotazione().isEsameLaboratorio());
        assertTrue(inviaESalvata());
    }

    /** Dental pack with an appointment taken at the COLOSSEO site, up to the list of its services. */
    private RecyclerView dentistaFinoAllePrestazioni() {
        // The dental pack has no questions or prescription, so it goes straight to the
        // appointment.
        choosePack(R.string.pic_main_dentista);
        appuntamentoGiaPreso();
        step(RicercaStrutturaFragment.class);
        type(R.id.ricerca_struttura_by_struttura, "COLOSSEO");
        activity.findViewById(R.id.ricerca_struttura_btn_search).performClick();
        Member.waitFor(() -> list(R.id.ricerca_struttura_list).getAdapter() != null && list(R.id.ricerca_struttura_list).getAdapter().getItemCount() > 0);
        clickItem(R.id.ricerca_struttura_list, 0, R.id.result_struttura_cv);
        step(SceltaBeneficiarioPrestazioneOdontoiatricaFragment.class);
        // The facility choice leads to the dental beneficiary and service step, whose list holds
        // the holder's services.
        Member.waitFor(() -> list(R.id.super_recycler_view).getAdapter() != null && list(R.id.super_recycler_view).getAdapter().getItemCount() > 0);
        return list(R.id.super_recycler_view);
    }

    /** For another member of the family, chosen in the spinner; with no note the summary shows no note card. */
    @Test
    public void primaVisitaOdontoiatricaInviaLaPrenotazione() throws Exception {
        // The holder's adapter is kept, so the wait below can tell when the list has been rebuilt
        // for the other member.
        RecyclerView.Adapter titolare = dentistaFinoAllePrestazioni().getAdapter();
        ListView beneficiari = ((com.jaredrummler.materialspinner.MaterialSpinner) activity.findViewById(R.id.prenot_scelta_prestazione_beneficiario_sp)).getListView();
        // Every spinner row with the matching name is clicked.
        for (int i = 0; i < beneficiari.getAdapter().getCount(); i++) {
            if ("BIANCHI ANNA".equals(beneficiari.getAdapter().getItem(i))) {
                beneficiari.performItemClick(null, i, 0);
            }
        }
        // A new adapter instance means the services of the chosen member have loaded.
        Member.waitFor(() -> list(R.id.super_recycler_view).getAdapter() != null && list(R.id.super_recycler_view).getAdapter() != titolare);
        clickItem(R.id.super_recycler_view, 0, R.id.prenot_scelta_pacchetto_item_card);
        step(PrenotazioneRiepilogoFragment.class);
        // With no note entered, the note card is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.prenot_riepilogo_frag_note_card).getVisibility());
        assertTrue(inviaESalvata());
        String sent = org.robolectric.shadows.ShadowLog.getLogsForTag("PrenotazioneBean").get(0).msg;
        // The sent booking must carry the chosen member's code, not the holder's.
        assertTrue(sent, sent.contains("BNCNNA80E55H501N"));
    }

    /**
     * "Altro" opens the care plan: a service, a tooth touched on the colour-keyed map, the plan's photo.
     * The user leaves and comes back after choosing the tooth, and the service is still sent once.
     */
    @Test
    public void pianoDiCuraOdontoiatricoInviaIlDenteScelto() throws Exception {
        // The last service card is "Altro", which opens the care plan.
        clickItem(R.id.super_recycler_view, dentistaFinoAllePrestazioni().getAdapter().getItemCount() - 1, R.id.prenot_scelta_pacchetto_item_card);
        step(SceltaDannoFragment.class);
        // x 110 hits tooth 36 on the map.
        otturazioneSulDente(110);
        // Pausing and resuming after the tooth is chosen must not add the service twice; the
        // occurrence count below checks this.
        controller.pause().resume();
        Member.waitFor(() -> true);
        next();

        DatiPrescrizioneOdontoiatricaFragment dati = step(DatiPrescrizioneOdontoiatricaFragment.class);
        // The required documents list must be loaded before the document preview is used.
        Member.waitFor(() -> !activity.getPrenotazione().getDocumentiRichiesti().isEmpty());
        type(R.id.et_diagnosis, "Carie");
        type(R.id.et_prescription, "Otturazione del 36");
        File image = new File(activity.getFilesDir(), "piano.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", image);
        // The preview click and onActivityResult with request code 379 and an imageUrl extra are
        // called directly on the fragment, without a camera screen.
        dati.onItemPreviewClick(0);
        dati.onActivityResult(379, Activity.RESULT_OK, new Intent().putExtra("imageUrl", image.getAbsolutePath()));
        next();
        step(PrenotazioneRiepilogoFragment.class);
        assertTrue(inviaESalvata());
        String sent = org.robolectric.shadows.ShadowLog.getLogsForTag("PrenotazioneBean").get(0).msg;
        assertTrue(sent, sent.contains("P15") && sent.contains("\"36\""));
        // split with limit -1 keeps empty trailing parts, so n occurrences give n + 1 parts even
        // at the string's end; one P15 gives 2 parts, so the count is 1.
        assertEquals(sent, 1, sent.split("P15", -1).length - 1);
    }

    /**
     * On the tooth map: searches "otturazione", picks the first suggestion, touches the tooth at
     * (x, 50) and proceeds; returns how many suggestions the search showed. tooth_map.png has one
     * 20 px row per quadrant and one column per tooth: row 3, column 6 (x 110) is tooth 36.
     */
    private int otturazioneSulDente(int x) {
        ListView suggeriti = (ListView) activity.findViewById(R.id.lv_suggested_medical_performance);
        // The text is typed again on each poll, so the search is repeated until suggestions are
        // shown.
        Member.waitFor(() -> {
            type(R.id.et_searched_medical_performance, "otturazione");
            return suggeriti.getAdapter().getCount() > 0;
        });
        // The count is taken before the click, so callers can compare it between rounds.
        int quanti = suggeriti.getAdapter().getCount();
        suggeriti.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Following the tooth_map.png layout above: row 3 spans y 40 to 59, so y 50 falls inside
        // it, and x 110 falls in column 6 and x 130 in column 7.
        View mappa = activity.findViewById(R.id.tmll);
        long now = SystemClock.uptimeMillis();
        mappa.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        mappa.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
        // The touch is handled on the main looper, so the looper runs before the proceed button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_proceed).performClick();
        return quanti;
    }

    /**
     * The same service chosen twice, for tooth 36 and then, after leaving the app and coming back,
     * for tooth 37: each keeps only its own tooth, and the suggestions are not doubled.
     */
    @Test
    public void stessaPrestazioneSuDueDentiTieneCiascunoIlSuo() throws Exception {
        clickItem(R.id.super_recycler_view, dentistaFinoAllePrestazioni().getAdapter().getItemCount() - 1, R.id.prenot_scelta_pacchetto_item_card);
        step(SceltaDannoFragment.class);
        // The first round only records the count of suggestions; the second round must show the
        // same count.
        int suggerimenti = 0;
        for (int x : new int[]{110, 130}) { // teeth 36 and 37
            int quanti = otturazioneSulDente(x);
            if (suggerimenti > 0) {
                assertEquals(suggerimenti, quanti);
            }
            suggerimenti = quanti;
            controller.pause().resume();
            long ripresa = System.currentTimeMillis();
            // Real time, not looper time, is waited so the services can load again after the
            // resume.
            Member.waitFor(() -> System.currentTimeMillis() - ripresa > 1500); // the services load again
        }
        List<Prestazione> scelte = activity.getPrenotazione().getBeneficiarioPrestazione().getPrestazioneList();
        // One service entry per round, in order, and each keeps only its own tooth.
        assertEquals(2, scelte.size());
        assertEquals(java.util.Collections.singletonList(new CuraDentaria("36")), scelte.get(0).getDentiSelezionati());
        assertEquals(java.util.Collections.singletonList(new CuraDentaria("37")), scelte.get(1).getDentiSelezionati());
    }

    @Test
    public void pacchettoDiPrevenzioneDellaCampagnaInviaLaPrenotazione() throws Exception {
        // More than four packages means the campaign package has joined the list.
        Member.waitFor(() -> list(R.id.super_recycler_view).getAdapter().getItemCount() > 4);
        choosePackNamed("Prevenzione 2026");
        appuntamentoGiaPreso();
        // In the campaign flow the beneficiary and service choice comes right after the
        // appointment and before the facility.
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
        fillUpToPrescrizione(-1);
        // Nothing is filled in, so next() must leave the prescription step in place.
        next();
        step(PrescrizioneFragment.class);
        // The diagnosis and date fields show errors, and the booking holds no prescription.
        assertNotNull(((EditText) activity.findViewById(R.id.prenot_prescrizione_diagnosi_met)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.prenot_prescrizione_data_met)).getError());
        assertFalse(activity.getPrenotazione().hasPrescrizione());
    }

    @Test
    public void iconaInfoDelPacchettoApreLaGuida() throws Exception {
        // The info icon of the visit package must start the PDF guide.
        packItem(activity.getString(R.string.pic_main_visita)).findViewById(R.id.prenot_scelta_pacchetto_item_info_iv).performClick();
        Member.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent guida = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), guida.getComponent().getClassName());
        // The guide URL must contain that document code.
        assertTrue(guida.getStringExtra(PdfViewActivity.EXTRA_URL).contains("mtsbase18vis"));
        PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, guida).setup().get();
        // A hidden loader means the PDF load has ended; no DialogError may have been added.
        // getFragments may return null, which counts as no error.
        Member.waitFor(() -> viewer.findViewById(R.id.loadPDF).getVisibility() == View.GONE);
        assertTrue(viewer.getSupportFragmentManager().getFragments() == null
                || viewer.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogError));
    }

    @Test
    public void lentiSenzaOtticoMostraLAutorizzazionePdf() throws Exception {
        choosePack(R.string.pic_main_lenti);
        AppuntamentoFragment appuntamento = step(AppuntamentoFragment.class);
        // false means no appointment has been taken, which puts the availability fragment into the
        // child frame.
        appuntamento.onValueChanged(false);
        Member.waitFor(() -> appuntamento.getChildFragmentManager().findFragmentById(R.id.frame) != null);
        AppointmentDisponibilitaOldFragment disponibilita = (AppointmentDisponibilitaOldFragment) appuntamento.getChildFragmentManager().findFragmentById(R.id.frame);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, 2); // after the end of the only optician's contract (2027-12-31)
        // The listener methods are called directly, skipping the pickers: the start date and time
        // two years ahead, and the end date ten days after that.
        disponibilita.onDateSet(day.getTime(), R.id.appointment_start_date);
        disponibilita.onTimeSet(day.getTime(), R.id.appointment_approximate_time);
        day.add(Calendar.DAY_OF_MONTH, 10);
        disponibilita.onDateSet(day.getTime(), R.id.appointment_end_date);
        next();
        // The first beneficiary is chosen from the spinner list.
        step(SceltaBeneficiarioFragment.class);
        ((com.jaredrummler.materialspinner.MaterialSpinner) activity.findViewById(R.id.prenot_scelta_prestazione_beneficiario_sp)).getListView().performItemClick(null, 0, 0);
        next();
        RicercaStrutturaAutoFragment auto = step(RicercaStrutturaAutoFragment.class);
        // The automatic search asks for a facility in a MaterialDialog with name and address
        // fields, which are filled and confirmed.
        Member.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().findViewById(R.id.met_nome_struttura) != null);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.met_nome_struttura)).setText("Ottica Vista");
        ((EditText) ask.findViewById(R.id.met_indirizzo_struttura)).setText("Via Po 3, Roma");
        ask.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // The zero-results view becomes visible once the search ends with no result.
        Member.waitFor(() -> activity.findViewById(R.id.pdfv_rsa_doc_zero_risultati).getVisibility() == View.VISIBLE);
        java.lang.reflect.Field data = RicercaStrutturaAutoFragment.class.getDeclaredField("mData");
        data.setAccessible(true);
        // mData is private and read through reflection. ISO-8859-1 maps each byte to one
        // character, so the PDF header and the entered facility name can be found in the text.
        String pdf = new String((byte[]) data.get(auto), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Ottica Vista") && pdf.contains("ROSSI"));
    }
}
