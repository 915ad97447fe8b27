/*
 * Checks the contacts screen in three states: logged in as a member, as a guest, and with the
 * backend unreachable. Each test sets the login state before building the activity. It then waits
 * for a text field to fill, because the data arrives after setup returns. tearDown logs the
 * FSI4ALL loader out so that one test's login does not carry into the next. The member and guest
 * screens inflate different layouts, and each test tells them apart by which root id is missing.
 */
package it.melvaro.fsiforall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.login.CitrusDataLoader;

@RunWith(RobolectricTestRunner.class)
public class ContattiActivityTest {

    @After
    public void tearDown() {
        CitrusDataLoader.getInstanceForCategory("FSI4ALL", () -> { }).logout();
    }

    @Test
    public void memberSeesTheirContacts() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        ContattiActivity activity = Robolectric.buildActivity(ContattiActivity.class).setup().get();
        TextView mail = (TextView) activity.findViewById(R.id.contatti_mail_text);
        Member.waitFor(() -> mail.getText().length() > 0);
        assertEquals("assistenza@fondo-esempio.it", mail.getText().toString());
        assertEquals("00186 Roma RM", ((TextView) activity.findViewById(R.id.contatti_posta_3_text)).getText().toString());
        // findViewById gives null for an id that is not in the inflated layout, so this shows that
        // the member variant was used and not the guest one.
        assertNull(activity.findViewById(R.id.contattiLayoutNoLogin));
    }

    @Test
    public void guestSeesTheFundOffices() {
        // Starts this test's backend afresh, so nothing saved by another test shows, then logs out
        // so the screen loads as a guest.
        Backend.start();
        CitrusDataLoader.getInstanceForCategory("FSI4ALL", () -> { }).logout();
        ContattiActivity activity = Robolectric.buildActivity(ContattiActivity.class).setup().get();
        TextView tel = (TextView) activity.findViewById(R.id.contatti_tel_dirCom_text);
        Member.waitFor(() -> tel.getText().length() > 0);
        assertEquals("0669990000", tel.getText().toString());
        assertEquals("20124 Milano MI", ((TextView) activity.findViewById(R.id.contatti_indirizzo_sedeSec_2_text)).getText().toString());
        // The guest answer includes the secondary office, so its box must be shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contatti_box_medium_sedeSec).getVisibility());
        assertNull(activity.findViewById(R.id.contattiLayoutLogin));
    }

    // Guards: with the backend unreachable the loader closes and the error shows in a toast.
    @Test
    public void unreachableBackendClosesLoaderAndShowsError() {
        // Starts the backend and stops it at once, so nothing answers when the screen loads.
        // Starting first also stops any server that an earlier test left running.
        Backend.start().stop();
        CitrusDataLoader.getInstanceForCategory("FSI4ALL", () -> { }).logout();
        Robolectric.buildActivity(ContattiActivity.class).setup();
        Member.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The latest dialog must be the screen's LoaderDialog, and it must no longer be showing,
        // so a failed load does not leave it up.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof LoaderDialog);
        assertFalse(loader.isShowing());
    }
}
