/*
 * Tests the profile screen against the Backend after login. It checks that the member's data is
 * shown, that IBAN, contact and address edits round-trip through their edit activities, that
 * refused input appears as an alert while the edit screen stays open, and how the family PDF cards
 * behave. open() rebuilds the screen before each test and waits for the data to load. save() acts
 * out the result handoff that Android would perform: it builds the edit screen from the started
 * intent, types, saves, waits for the screen to finish, and delivers its result back to profilo.
 */
package it.melvaro.claim.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaAnagraficaActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaContattiActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaRecapitoActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativoSave;
import it.melvaro.claim.mobile.dialog.DialogDownload;
import it.melvaro.claim.mobile.dialog.LoaderDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfiloActivityTest {

    /**
     * The member's IBAN as loaded; tests that change it set this value back.
     */
    private static final String IBAN = "IT61X0306909606100000012345";
    private ProfiloActivity profilo;

    @Before
    public void open() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        profilo = Robolectric.buildActivity(ProfiloActivity.class).setup().get();
        // Profile data arrives asynchronously; the wait ends only when exactly three family rows
        // and the address view are present.
        Member.waitFor(() -> ((LinearLayout) profilo.findViewById(R.id.familiariList)) != null
                && ((LinearLayout) profilo.findViewById(R.id.familiariList)).getChildCount() == 3
                && profilo.findViewById(R.id.textIndirizzo) != null);
    }

    private String text(int id) {
        return ((TextView) profilo.findViewById(id)).getText().toString();
    }

    /** Opens the edit screen the profile started, types the values, saves and waits for it to close. */
    private <T extends BaseActivity> T save(Class<T> type, IntentForResult started, int[] ids, String... values) {
        // The edit screen is built from the profile's own intent, so it receives the same extras
        // as on a device.
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        // ids and values are paired by index, so values must have at least as many entries as ids.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        }
        screen.findViewById(R.id.salva).performClick();
        Member.waitFor(screen::isFinishing);
        // Robolectric does not deliver results by itself; receiveResult passes the edit screen's
        // result code and intent to profilo so the profile updates its fields.
        shadowOf(profilo).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /**
     * Clicks an edit button and takes the intent it started for a result, removing it from the
     * shadow's queue.
     */
    private IntentForResult click(View button) {
        button.performClick();
        return shadowOf(profilo).getNextStartedActivityForResult();
    }

    private String errorShownBy(BaseActivity screen) {
        screen.findViewById(R.id.salva).performClick();
        // The LoaderDialog shown while saving is also an alert, so the wait skips it and stops at
        // the visible error dialog.
        Member.waitFor(() -> {
            Dialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof LoaderDialog) && d.isShowing();
        });
        // An error must leave the edit screen open.
        assertFalse(screen.isFinishing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void showsTheMemberWithAddressesAndFamily() {
        assertEquals("ROSSI", text(R.id.textCognome));
        assertEquals("RSSMRA78B12H501F", text(R.id.textCodiceFiscale));
        assertEquals("12/02/1978", text(R.id.textDataNascita));
        assertEquals(IBAN, text(R.id.textIban));
        assertEquals("Via Nazionale 10", text(R.id.textIndirizzo));
        assertEquals(View.VISIBLE, profilo.findViewById(R.id.editAnagrafica).getVisibility());
    }

    @Test
    public void ibanEditIsSavedAndShown() {
        String other = "IT43K0503401633000000054321";
        // The edit must reach both the profile's text and the shared CitrusUserInfo member.
        save(ModificaAnagraficaActivity.class, click(profilo.findViewById(R.id.editAnagrafica)), new int[]{R.id.editIban}, other);
        assertEquals(other, text(R.id.textIban));
        assertEquals(other, CitrusUserInfo.getInstance().getNominativo().getIban());
        // the member's own IBAN fails ControlloCc's national check digit: restored without the screen
        final boolean[] done = {false};
        new DataSourceNominativoSave(new WebServiceConnector.DefaultEventDelegate() {
            @Override
            public void endSuccess() {
                done[0] = true;
            }
        }).saveProfilo(IBAN);
        // Only endSuccess sets the flag, so a failed restore times out rather than passing
        // silently.
        Member.waitFor(() -> done[0]);
    }

    @Test
    public void invalidIbanIsRefusedBeforeSending() {
        IntentForResult started = click(profilo.findViewById(R.id.editAnagrafica));
        ModificaAnagraficaActivity screen = Robolectric.buildActivity(ModificaAnagraficaActivity.class, started.intent).setup().get();
        ((EditText) screen.findViewById(R.id.editIban)).setText("IT61X03069");
        assertTrue(errorShownBy(screen).contains("lunghezza IBAN errata"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // a '-' in the check digits is refused, not a crash
        ((EditText) screen.findViewById(R.id.editIban)).setText("IT-3K0503401633000000054321");
        assertTrue(errorShownBy(screen).contains(screen.getString(R.string.general_iban_checkDigit_invalid)));
    }

    @Test
    public void contactsEditIsSavedAndShown() {
        int[] ids = {R.id.editCellulare, R.id.editEmail};
        save(ModificaContattiActivity.class, click(profilo.findViewById(R.id.editContatti)), ids, "3470001122", "m.rossi@esempio.it");
        assertEquals("3470001122", text(R.id.textCellulare));
        assertEquals("m.rossi@esempio.it", text(R.id.textEmail));
        // A second, different save proves the fields follow every edit, not just the first.
        save(ModificaContattiActivity.class, click(profilo.findViewById(R.id.editContatti)), ids, "3471234567", "mario.rossi@esempio.it");
        assertEquals("3471234567", text(R.id.textCellulare));
    }

    @Test
    public void contactsRefusedByTheServerShowItsMessage() {
        IntentForResult started = click(profilo.findViewById(R.id.editContatti));
        ModificaContattiActivity screen = Robolectric.buildActivity(ModificaContattiActivity.class, started.intent).setup().get();
        ((EditText) screen.findViewById(R.id.editEmail)).setText("mario.rossi@");
        // The address is accepted locally; the message shown comes from the server's refusal.
        assertTrue(errorShownBy(screen).contains("Email non valida"));
    }

    @Test
    public void addressEditIsSavedAndShown() {
        int[] ids = {R.id.editIndirizzo};
        save(ModificaRecapitoActivity.class, click(profilo.findViewById(R.id.editRecapito)), ids, "Via Nazionale 12");
        assertEquals("Via Nazionale 12", text(R.id.textIndirizzo));
        // Putting the original address back keeps the value other tests expect.
        save(ModificaRecapitoActivity.class, click(profilo.findViewById(R.id.editRecapito)), ids, "Via Nazionale 10");
        assertEquals("Via Nazionale 10", text(R.id.textIndirizzo));
    }

    @Test
    public void addressCardFitsTheScreen() {
        // The address card is the edit button's parent view.
        View card = (View) profilo.findViewById(R.id.editRecapito).getParent();
        // scrolled down to the address card
        card.requestRectangleOnScreen(new Rect(0, 0, card.getWidth(), card.getHeight()), true);
        Rect shown = new Rect();
        assertTrue(card.getGlobalVisibleRect(shown));
        // A visible width equal to the card's width means no part of it is cut off sideways.
        assertEquals(card.getWidth(), shown.width());
    }

    /**
     * Returns the PDF button of the first family row whose label contains the name, and fails with
     * the name if no row matches.
     */
    private View familyCard(String name) {
        LinearLayout familiari = (LinearLayout) profilo.findViewById(R.id.familiariList);
        for (int i = 0; i < familiari.getChildCount(); i++) {
            View row = familiari.getChildAt(i);
            if (((TextView) row.findViewById(R.id.familiareLabel)).getText().toString().contains(name)) {
                return row.findViewById(R.id.pdfCardBtn);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void familyCardPdfIsOpened() throws Exception {
        familyCard("ANNA").performClick();
        // The PDF is fetched asynchronously; the wait ends once the viewer intent has been
        // recorded.
        Member.waitFor(() -> shadowOf(profilo).peekNextStartedActivity() != null);
        Intent view = shadowOf(profilo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        byte[] pdf = Files.readAllBytes(new File(view.getData().getPath()).toPath());
        // The file at the intent's path must start with the four-byte PDF header.
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
        // A relative without a card has the PDF button removed from layout.
        assertEquals(View.GONE, familyCard("SOFIA").getVisibility());
    }

    @Test
    public void withoutPdfViewerTheDownloadDialogIsShown() {
        // With checkActivities on, startActivity throws when no activity can handle the intent, as
        // on a device without a PDF viewer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        familyCard("ANNA").performClick();
        // getFragments is checked for null before streaming; the wait ends when a DialogDownload
        // has been added.
        Member.waitFor(() -> profilo.getSupportFragmentManager().getFragments() != null
                && profilo.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogDownload));
    }
}
