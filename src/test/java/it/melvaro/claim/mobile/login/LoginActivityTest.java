/*
 * Robolectric tests for the login screen, barcode scanning, first-access password change and
 * password recovery, against the backend. Before each test the backend is started and the loader
 * logged out. Tests run in name order, so the first-access test precedes the recovery test; both
 * leave the GIULIA account's password as they found it through setPassword. login() only fills the
 * fields; each test clicks and waits through Member.waitFor, fragment() or polling of
 * ShadowDialog. preview() builds camera frames for the scanner.
 */
package it.melvaro.claim.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.ProfiloActivity;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.profilo.ScannerCFActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaPasswordActivity;
import it.melvaro.claim.mobile.activity.profilo.RecuperaPasswordActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceChangePassword;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogPolizzeIndividuali;
import it.melvaro.claim.mobile.prenotazione.model.ParametroList;
import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroBean;
import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;
import it.melvaro.fsiforall.Backend;

/** FRRGLI85M41F205V's password is changed and restored here (first access runs before recovery). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginActivityTest {

    /**
     * Tax code of the account whose password tests change and then restore.
     */
    private static final String GIULIA = "FRRGLI85M41F205V";

    @Before
    public void loggedOut() {
        Backend.start();
        // a fresh loader for each test's application, as after a logout
        CitrusDataLoader.getInstanceForCategory("FSI4ALL", null).logout();
    }

    /**
     * Builds a fresh login screen from the given intent and fills both fields without submitting.
     */
    private LoginActivity login(Intent intent, String user, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.login_et)).setText(user);
        ((EditText) screen.findViewById(R.id.password_et)).setText(password);
        return screen;
    }

    private static Fragment fragment(LoginActivity screen, String tag) {
        // Fragments are added asynchronously after the request, so this polls before the lookup.
        Member.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Changes the password through the data source directly, passing the new one twice as the
     * confirmation; it waits only for a success callback.
     */
    private static void setPassword(String old, String nw) {
        final boolean[] done = {false};
        new DataSourceChangePassword(new WebServiceConnector.DefaultEventDelegate() {
            @Override
            public void endSuccess() {
                done[0] = true;
            }
        }).callChangePassword("FSI4ALL", GIULIA, old, nw, nw);
        Member.waitFor(() -> done[0]);
    }

    @Test
    public void aScreenThatNeedsALoginGetsItAndInitializes() {
        // A profile screen built without a login asks for LoginActivity for a result instead of
        // loading its content.
        ActivityController<ProfiloActivity> controller = Robolectric.buildActivity(ProfiloActivity.class).setup();
        ProfiloActivity profilo = controller.get();
        IntentForResult asked = shadowOf(profilo).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(CitrusConstants.LOGIN_ACTIVITY_REQUEST_CODE, asked.requestCode);

        LoginActivity screen = login(asked.intent, "RSSMRA78B12H501F", "Melvaro2026");
        ((CheckBox) screen.findViewById(R.id.remember_me_cb)).setChecked(true);
        screen.findViewById(R.id.accedi).performClick();
        Member.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(CitrusUserInfo.getInstance().isLogged());
        assertEquals("RSSMRA78B12H501F", screen.getSharedPreferences("it.melvaro.claim.mobile", Context.MODE_PRIVATE)
                .getString("username", null));

        // Pausing, delivering the result and resuming reproduce a return from the login screen,
        // after which the profile fragment must appear.
        controller.pause();
        shadowOf(profilo).receiveResult(asked.intent, Activity.RESULT_OK, null);
        controller.resume();
        Member.waitFor(() -> profilo.getSupportFragmentManager().findFragmentByTag("profilo_fragment") != null);
    }

    @Test
    public void anEmptyFieldIsAskedForBeforeSending() {
        LoginActivity screen = login(new Intent(), "RSSMRA78B12H501F", "");
        screen.findViewById(R.id.accedi).performClick();
        // The check runs locally, so the dialog is already showing right after the click, without
        // waiting.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof MaterialDialog && shown.isShowing());
        assertTrue(((MaterialDialog) shown).getContentView().getText().toString().contains("USERNAME"));
        assertFalse(screen.isFinishing());
    }

    /**
     * Italian resources are used, as the expected message text is Italian.
     */
    @Test
    @Config(qualifiers = "it")
    public void aWrongPasswordShowsTheLoginErrorParameter() {
        // the fund's guest/init parameter for this moment, as BaseActivity stores it
        ParametroList parametri = new ParametroList();
        parametri.add(new ParametroBean().setAction("POPUP").setPosition("LOGIN_PAGE").setMoment("AFTER_LOGIN_ERROR")
                .setTitle("Accesso non riuscito").setText("Controlla codice fiscale e password. Se non ricordi la password usa il recupero credenziali."));
        // The parameter is stored in preferences before the screen is built, so a failed login
        // finds it there and shows it as the popup message.
        new Persistor(RuntimeEnvironment.getApplication()).saveOnPreferences(parametri);
        LoginActivity screen = login(new Intent(), "RSSMRA78B12H501F", "Sbagliata1");
        screen.findViewById(R.id.accedi).performClick();
        Member.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Controlla codice fiscale e password"));
        assertFalse(screen.isFinishing());
        assertFalse(CitrusUserInfo.getInstance().isLogged());
    }

    @Test
    public void firstAccessLeadsToThePasswordChange() {
        LoginActivity screen = login(new Intent(), GIULIA, "Benvenuta1");
        screen.findViewById(R.id.accedi).performClick();
        Member.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent change = shadowOf(screen).getNextStartedActivity();
        assertEquals(ModificaPasswordActivity.class.getName(), change.getComponent().getClassName());

        ModificaPasswordActivity modifica = Robolectric.buildActivity(ModificaPasswordActivity.class, change).setup().get();
        ((EditText) modifica.findViewById(R.id.et_old_password)).setText("Benvenuta1");
        ((EditText) modifica.findViewById(R.id.et_new_password)).setText("Giulia2026");
        ((EditText) modifica.findViewById(R.id.et_confirm_password)).setText("Giulia2026");
        modifica.findViewById(R.id.salva).performClick();
        Member.waitFor(modifica::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modifica).getResultCode());
        // The new password is kept in the user-info singleton and then changed back, so later
        // tests can still log in with the original one.
        assertEquals("Giulia2026", CitrusUserInfo.getInstance().getPassword());
        setPassword("Giulia2026", "Benvenuta1");
    }

    @Test
    public void individualPoliciesAreOfferedAndTheChosenOneLogsIn() {
        LoginActivity screen = login(new Intent(), "SPSGPP70C15F839R", "Napoli2026");
        screen.findViewById(R.id.accedi).performClick();
        // The backend's answer for this user makes the screen show the policy-choice dialog under
        // the "errorLogin" tag.
        DialogFragment choice = (DialogFragment) fragment(screen, "errorLogin");
        assertTrue(choice instanceof DialogPolizzeIndividuali);
        Member.waitFor(() -> choice.getDialog() != null && choice.getDialog().isShowing());
        // Picks the second item; the login then uses that policy, whose password the user info
        // ends up holding.
        shadowOf((android.app.AlertDialog) choice.getDialog()).clickOnItem(1);
        Member.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Ind7781002", CitrusUserInfo.getInstance().getPassword());
        assertTrue(CitrusUserInfo.getInstance().isLogged());
    }

    /** An NV21 frame of the camera's preview size here (640x480): the luminance plane, then the chroma. */
    private static byte[] preview(BitMatrix barcode) {
        // 640 * 480 * 3 / 2 = 460800 bytes: 307200 luminance bytes set to white (255), then 153600
        // chroma bytes set to neutral (128).
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        // A null barcode leaves a blank white frame.
        for (int y = 0; barcode != null && y < barcode.getHeight(); y++) {
            for (int x = 0; x < barcode.getWidth(); x++) {
                if (barcode.get(x, y)) {
                    // Dark modules are drawn at x offset 20 and y offset 190, so a 600 x 100
                    // barcode spans columns 20 to 619 and rows 190 to 289, inside the frame.
                    frame[(190 + y) * 640 + 20 + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void theScannedTaxCodeBecomesTheUsername() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.camera_iv).performClick();
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScannerCFActivity.class.getName(), asked.intent.getComponent().getClassName());

        ScannerCFActivity scanner = Robolectric.buildActivity(ScannerCFActivity.class, asked.intent).setup().get();
        // The preview surface callback is invoked directly.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.camera_preview)).getHolder());
        scanner.onPreviewFrame(preview(null), null);
        // A blank frame must not end the scan.
        assertFalse(scanner.isFinishing());
        // A Code 128 barcode of the tax code ends the scan, finishing the scanner.
        scanner.onPreviewFrame(preview(new Code128Writer().encode("RSSMRA78B12H501F", BarcodeFormat.CODE_128, 600, 100)), null);
        assertTrue(scanner.isFinishing());

        // The scanner's result code and intent are handed back to the login screen by hand.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("RSSMRA78B12H501F", ((EditText) screen.findViewById(R.id.login_et)).getText().toString());
    }

    @Test
    public void passwordRecoverySendsATemporaryPassword() {
        RecuperaPasswordActivity screen = Robolectric.buildActivity(RecuperaPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_codice_fiscale)).setText(GIULIA.toLowerCase());
        screen.findViewById(R.id.invia).performClick();
        Member.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Password temporanea inviata a gi"));

        // The backend's outbox is read for the last message sent.
        List<String> outbox = Backend.start().outbox();
        String sent = outbox.get(outbox.size() - 1);
        assertTrue(sent.startsWith("giulia.ferrari@esempio.it|"));
        // Example: "... Password temporanea: Tmp123 ..." yields "Tmp123"; if the pattern does not
        // match, replaceAll returns the whole message unchanged.
        String temporary = sent.replaceAll(".*Password temporanea: (Tmp\\d+).*", "$1");
        Member.login(GIULIA, temporary);
        // Logging in with the temporary password gives the first-access role, and the original
        // password is then restored.
        assertTrue(CitrusUserInfo.getInstance().getRoles().contains("primo-accesso"));
        setPassword(temporary, "Benvenuta1");
    }

    @Test
    public void anUnknownTaxCodeIsNotRecovered() {
        RecuperaPasswordActivity screen = Robolectric.buildActivity(RecuperaPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_codice_fiscale)).setText("XXXXXX00A00X000X");
        screen.findViewById(R.id.invia).performClick();
        // An unknown tax code produces a DialogError under the "error" tag, and the screen stays
        // open.
        Member.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("error") != null);
        Dialog error = ((DialogError) screen.getSupportFragmentManager().findFragmentByTag("error")).getDialog();
        assertEquals("Codice fiscale non registrato", shadowOf((android.app.AlertDialog) error).getMessage().toString());
        assertFalse(screen.isFinishing());
    }
}
