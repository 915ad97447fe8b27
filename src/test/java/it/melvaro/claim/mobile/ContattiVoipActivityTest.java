/*
 * Robolectric tests for the VoIP contacts screen. The first drives a call from the tap on the VoIP
 * icon, through the no-Wi-Fi warning, into CallActivity until it reaches CONFIRMED and then
 * finishes on hang-up. The second checks that an unreachable backend closes the loader dialog and
 * shows the error in a toast.
 */
package it.melvaro.claim.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.login.CitrusDataLoader;
import it.melvaro.fsiforall.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContattiVoipActivityTest {

    @After
    public void tearDown() {
        // Logs the FSI4ALL data loader out after each test, so no logged-in state from
        // Member.login carries over to the next test.
        CitrusDataLoader.getInstanceForCategory("FSI4ALL", () -> { }).logout();
    }

    /** Without Wi-Fi the member confirms the warning; the call screen follows the call and closes on hang-up. */
    @Test
    public void callReachesTheCallScreenAndEnds() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        ContattiVoipActivity activity = Robolectric.buildActivity(ContattiVoipActivity.class).setup().get();
        TextView mail = (TextView) activity.findViewById(R.id.contatti_mail_text);
        // The mail text is filled only once the contact data has loaded, so the VoIP icon is
        // tapped only after that.
        Member.waitFor(() -> mail.getText().length() > 0);

        activity.findViewById(R.id.contatti_ico_voip_ddr).performClick();
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_no_wifi), shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work posted by the click finish, so the CallActivity
        // start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records started activities but does not launch them, so the call screen is
        // built from the captured intent.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        TextView state = (TextView) call.findViewById(R.id.textViewCallState);
        Member.waitFor(() -> "CONFIRMED".equals(state.getText().toString()));
        assertTrue(((TextView) call.findViewById(R.id.textViewPeer)).getText().toString().startsWith("sip:+390612345678@"));

        call.findViewById(R.id.buttonHangup).performClick();
        Member.waitFor(call::isFinishing);
        // The static currentCall must be cleared once the hang-up has finished the call screen.
        assertNull(ContattiVoipActivity.currentCall);
    }

    /** With the backend unreachable the loader closes and the error shows in a toast. */
    @Test
    public void unreachableBackendClosesLoaderAndShowsError() {
        // Starting the backend and stopping it at once leaves the screen with no server to answer
        // its load.
        Backend.start().stop();
        Robolectric.buildActivity(ContattiVoipActivity.class).setup();
        Member.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        Dialog loader = ShadowDialog.getLatestDialog();
        // The loader is still the latest dialog, which shows it was opened, but it must no longer
        // be showing once the error arrives.
        assertTrue(loader instanceof LoaderDialog);
        assertFalse(loader.isShowing());
    }
}
