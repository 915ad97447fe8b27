/*
 * Robolectric tests that drive the claims list and the detail screens its cards open, against a
 * backend started before each test. setUp marks a user as logged in through the shared user-info
 * singleton, grants contact and calendar permissions, and registers two DeviceProvider instances.
 * Those providers receive the contact and calendar writes, and the tests count their rows. open()
 * waits for the list to load, finds the card fragment whose arguments carry the requested claim,
 * clicks it, and builds whatever activity the emitted intent names. await() and findList() are the
 * polling and view-search helpers the tests share.
 */
package it.melvaro.claim.mobile.activity.pratiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.function.BooleanSupplier;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.documenti.PdfViewActivity;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogNoFunction;
import it.melvaro.fsiforall.Backend;

/** The claims list of claim.mobile and each detail reached from its cards, through the app's own code. */
@RunWith(RobolectricTestRunner.class)
public class DettaglioPraticheTest {

    /**
     * One provider per authority, kept so tests can count the rows the detail screens wrote; each
     * has its own in-memory database, so contact rows and calendar rows never mix.
     */
    private DeviceProvider contacts, calendar;

    @Before
    public void setUp() {
        // Started before anything else so that every screen a test builds has a backend to call.
        Backend.start();
        CitrusUserInfo user = CitrusUserInfo.getInstance();
        user.setUserName("RSSMRA78B12H501F");
        user.setPassword("Melvaro2026");
        user.setLogged(true);
        // The four permissions behind the contact and calendar actions are granted to the test
        // application before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registering under the contacts and calendar authorities routes the app's resolver calls
        // for those URIs to these in-memory providers.
        contacts = Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
        calendar = Robolectric.setupContentProvider(DeviceProvider.class, "com.android.calendar");
    }

    /**
     * Polls up to 200 times, draining the main looper and sleeping 50 ms between checks, so a
     * condition has roughly 10 seconds to become true; the test fails through the final assertion
     * if it never does.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle after the loop runs tasks posted by the last round before the condition is
        // checked for the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Child count of a container, used as the number of cards a section shows; a
     * NullPointerException results if the id is not in the current layout.
     */
    private static int cards(Activity a, int id) {
        return ((ViewGroup) a.findViewById(id)).getChildCount();
    }

    /** Opens the list, taps the card of the claim and starts the detail activity the card asked for. */
    private static FragmentActivity open(String numero) throws Exception {
        // A new list activity is built on every call, so each open() starts from a freshly loaded
        // list.
        final ListaPraticheActivity list = Robolectric.buildActivity(ListaPraticheActivity.class).setup().get();
        // A card in the closed-claims section is taken as the sign that loading has finished; the
        // other sections are not waited for.
        await(() -> list.findViewById(R.id.praticheChiuseList) != null && cards(list, R.id.praticheChiuseList) > 0);
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments cannot be claim cards; every argument value is scanned
            // because the key that holds the claim is not fixed here.
            if (f == null || f.getArguments() == null) continue;
            for (String key : f.getArguments().keySet()) {
                Object p = f.getArguments().get(key);
                if (p instanceof CitrusPratica && numero.equals(((CitrusPratica) p).getNumeroPratica())) {
                    f.getView().performClick();
                    Intent intent = shadowOf(list).getNextStartedActivity();
                    // Tapping a card finishes the list as well as starting the detail, and the
                    // test asserts both.
                    assertTrue(list.isFinishing());
                    // The target class is read from the intent and loaded through the app's class
                    // loader, so the test follows whichever detail activity the card chose; the
                    // cast assumes every card opens a FragmentActivity.
                    Class<? extends FragmentActivity> type = (Class<? extends FragmentActivity>) Class.forName(intent.getComponent().getClassName(), true, ListaPraticheActivity.class.getClassLoader());
                    FragmentActivity detail = Robolectric.buildActivity(type, intent).setup().get();
                    // Lets work posted while the detail was being set up run before the test
                    // inspects it.
                    shadowOf(Looper.getMainLooper()).idle();
                    return detail;
                }
            }
        }
        // Reached only when no fragment's arguments carry a claim with that number.
        throw new AssertionError("no card for " + numero);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listGroupsDirectIndirectAndClosed() throws Exception {
        ListaPraticheActivity list = Robolectric.buildActivity(ListaPraticheActivity.class).setup().get();
        await(() -> list.findViewById(R.id.praticheChiuseList) != null && cards(list, R.id.praticheChiuseList) > 0);
        // The backend's data for this user fills three sections with 2 appointments, 2 open claims
        // and 4 closed claims.
        assertEquals(2, cards(list, R.id.appuntamentiList));
        assertEquals(2, cards(list, R.id.praticheAperteList));
        assertEquals(4, cards(list, R.id.praticheChiuseList));
    }

    @Test
    public void appointmentSavesAndRemovesContactAndReminder() throws Exception {
        FragmentActivity a = open("P-2026-000101");
        assertTrue(a instanceof DettaglioAppuntamentoActivity);
        assertTrue(text(a, R.id.dettaglioAppuntamentoTitle).endsWith("P-2026-000101"));
        assertEquals("BIANCHI LAURA", text(a, R.id.medicoField));

        Button contatti = (Button) a.findViewById(R.id.contatti);
        // The first tap adds the contact and turns the label into the remove text; exactly one
        // phone-type data row shows the contact was written with a number.
        contatti.performClick();
        assertEquals(a.getString(R.string.agg_remove_contatti), contatti.getText().toString());
        assertEquals(1, contacts.count("data", "mimetype = 'vnd.android.cursor.item/phone_v2'"));
        // The second tap removes it; raw_contacts being empty proves the removal, and the
        // provider's delete also takes the contact's data rows.
        contatti.performClick();
        assertEquals(a.getString(R.string.agg_contatti), contatti.getText().toString());
        assertEquals(0, contacts.count("raw_contacts", null));

        Button avviso = (Button) a.findViewById(R.id.avviso);
        // With no calendar event added beforehand, the reminder tap still leaves one event with
        // this title and one 15-minute reminder.
        avviso.performClick();
        assertEquals(a.getString(R.string.agg_remove_avviso), avviso.getText().toString());
        assertEquals(1, calendar.count("events", "title = 'Visita medica'"));
        assertEquals(1, calendar.count("reminders", "minutes = 15"));
    }

    // Guards: a reminder added after "add to calendar" goes on that event, and removing it deletes it.
    @Test
    public void reminderAfterCalendarGoesOnTheEventAndIsRemoved() throws Exception {
        // Another claim's event is added first, so the calendar holds two events and the reminder
        // has to attach to the right one.
        open("P-2026-000102").findViewById(R.id.calendario).performClick();
        FragmentActivity a = open("P-2026-000101");
        a.findViewById(R.id.calendario).performClick();
        assertEquals(2, calendar.count("events", null));
        // Selects reminders whose event description begins with this visit type; the subquery runs
        // inside DeviceProvider's SQLite database.
        String event = "event_id = (SELECT _id FROM events WHERE description LIKE 'VISITA CARDIOLOGICA%')";

        Button avviso = (Button) a.findViewById(R.id.avviso);
        avviso.performClick();
        assertEquals(a.getString(R.string.agg_remove_avviso), avviso.getText().toString());
        assertEquals(1, calendar.count("reminders", event));
        avviso.performClick();
        assertEquals(a.getString(R.string.agg_avviso), avviso.getText().toString());
        // Removal deletes the reminder row but none of the two events, so the event added through
        // the calendar button survives.
        assertEquals(0, calendar.count("reminders", null));
        assertEquals(2, calendar.count("events", null));
    }

    @Test
    public void reimbursementDetailsShowAmountsAndReason() throws Exception {
        // A suspended reimbursement shows the requested amount, "-" as the paid amount, and the
        // reason text.
        FragmentActivity sospesa = open("R-2026-000038");
        assertTrue(sospesa instanceof DettaglioRimborsiActivity);
        assertTrue(text(sospesa, R.id.dettaglio_rimborso_imp_richiestoField).contains("180"));
        assertEquals("-", text(sospesa, R.id.dettaglio_rimborso_imp_liquidatoField));
        assertTrue(text(sospesa, R.id.dettaglio_rimborso_motivazione_scroll_text).startsWith("Documentazione incompleta"));

        // A paid reimbursement opens the closed-claims detail instead, with the paid amount and
        // the payment-date row visible.
        FragmentActivity liquidata = open("R-2026-000041");
        assertTrue(liquidata instanceof DettaglioPraticheChiuseActivity);
        assertTrue(text(liquidata, R.id.dettaglio_rimborso_imp_liquidatoField).contains("72"));
        assertEquals(View.VISIBLE, liquidata.findViewById(R.id.dettaglio_data_pagamento_layout).getVisibility());
    }

    @Test
    public void closedAppointmentShowsDocumentPdfAndFeedback() throws Exception {
        final FragmentActivity a = open("P-2026-000087");
        assertTrue(a instanceof DettaglioPraticheChiuseActivity);

        a.findViewById(R.id.appuntamento_chiuso_feedback).performClick();
        // Drains the looper so the dialog fragment's transaction is committed before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("noFunction") instanceof DialogNoFunction);

        a.findViewById(R.id.appuntamento_chiuso_documenti).performClick();
        // The document list loads asynchronously, so the test polls for the "listaDoc" dialog
        // instead of checking it at once.
        await(() -> a.getSupportFragmentManager().findFragmentByTag("listaDoc") != null);
        DialogFragment docs = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("listaDoc");
        // The ListView sits inside the dialog window's decor view and is found by a depth-first
        // search.
        ListView rows = findList(docs.getDialog().getWindow().getDecorView());
        assertEquals(1, rows.getCount());
        // A row view for position 0 is produced from the adapter so the click handler receives a
        // real row, as a tap would.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        // The extra holds a URI string, and its path is opened as a local file.
        File file = new File(android.net.Uri.parse(pdf.getStringExtra(PdfViewActivity.EXTRA_URL)).getPath());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            // All four header bytes must be read, or the magic check below would compare against a
            // partly empty buffer.
            assertEquals(4, in.read(head));
        }
        assertEquals("%PDF", new String(head, "US-ASCII"));

        final PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, pdf).setup().get();
        // The loading indicator turning GONE marks the viewer as done; no DialogError fragment may
        // have been added by then.
        await(() -> viewer.findViewById(R.id.loadPDF).getVisibility() == View.GONE);
        // A null fragment list is accepted as no fragments at all.
        assertTrue(viewer.getSupportFragmentManager().getFragments() == null
                || viewer.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogError));
    }

    /**
     * Depth-first in child order: returns the first ListView found, or null when the tree has
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
