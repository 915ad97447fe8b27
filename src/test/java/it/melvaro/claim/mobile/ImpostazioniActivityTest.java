/*
 * Checks the settings screen under Robolectric. Each row starts its edit activity with the
 * expected intent. The privacy choice saved through ModificaPrivacyActivity is the one shown when
 * the screen is reopened. The confirmation-message choice is kept both in shared preferences and
 * in CitrusUserInfo. The first two tests log the member in through Member.login; the third builds
 * its screen without a login.
 */
package it.melvaro.claim.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import it.melvaro.claim.mobile.activity.impostazioni.ModificaMessaggioConfermaPratica;
import it.melvaro.claim.mobile.activity.profilo.ModificaPasswordActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaPrivacyActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

@RunWith(RobolectricTestRunner.class)
public class ImpostazioniActivityTest {

    @Test
    public void eachSettingOpensItsScreen() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        ImpostazioniActivity impostazioni = Robolectric.buildActivity(ImpostazioniActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so each assert reads the activity
        // started by the click just before it.
        impostazioni.findViewById(R.id.ll_messaggio_conferma).performClick();
        assertEquals(ModificaMessaggioConfermaPratica.class.getName(),
                shadowOf(impostazioni).getNextStartedActivity().getComponent().getClassName());
        impostazioni.findViewById(R.id.ll_privacy).performClick();
        IntentForResult privacy = shadowOf(impostazioni).getNextStartedActivityForResult();
        assertEquals(ModificaPrivacyActivity.class.getName(), privacy.intent.getComponent().getClassName());
        // Privacy is started for a result, so its request code is checked as well as its target.
        assertEquals(CitrusConstants.MODIFY_PRIVACY_ACTIVITY_REQUEST_CODE, privacy.requestCode);
        // The extra's key is the class's toString, "class " followed by the full name, so the
        // sender must use exactly that key.
        assertEquals("RSSMRA78B12H501F", ((CitrusNominativo) privacy.intent.getSerializableExtra(CitrusNominativo.class.toString())).getCodFiscale());
        assertTrue(privacy.intent.getBooleanExtra("modify", false));
        View cambiaPassword = impostazioni.findViewById(R.id.ll_cambia_password);
        // The change-password row must be visible for this member before the click can start its
        // screen.
        assertEquals(View.VISIBLE, cambiaPassword.getVisibility());
        cambiaPassword.performClick();
        assertEquals(ModificaPasswordActivity.class.getName(),
                shadowOf(impostazioni).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyShowsTheChoiceLastSaved() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        ImpostazioniActivity impostazioni = Robolectric.buildActivity(ImpostazioniActivity.class).setup().get();
        ModificaPrivacyActivity privacy = openPrivacy(impostazioni);
        assertTrue(((RadioButton) privacy.findViewById(R.id.rb_privacy_si)).isChecked());
        // The insurance checkbox is clicked before choosing "no", and salva then saves; the
        // activity finishes only after the save returns.
        privacy.findViewById(R.id.cb_privacy_assicurativa).performClick();
        privacy.findViewById(R.id.rb_privacy_no).performClick();
        privacy.findViewById(R.id.salva).performClick();
        Member.waitFor(privacy::isFinishing);
        // A fresh privacy screen is built from a new intent, so the checked "no" can only come
        // from the saved choice.
        assertTrue(((RadioButton) openPrivacy(impostazioni).findViewById(R.id.rb_privacy_no)).isChecked());
    }

    /**
     * Clicks the privacy row and builds the activity from the intent the settings screen started,
     * with the extras it would get on a device.
     */
    private static ModificaPrivacyActivity openPrivacy(ImpostazioniActivity impostazioni) {
        impostazioni.findViewById(R.id.ll_privacy).performClick();
        return Robolectric.buildActivity(ModificaPrivacyActivity.class,
                shadowOf(impostazioni).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void confirmationMessageChoiceIsKeptForTheClaimSummaries() {
        ModificaMessaggioConfermaPratica screen = Robolectric.buildActivity(ModificaMessaggioConfermaPratica.class).setup().get();
        // With no earlier choice, email is the default.
        assertTrue(((RadioButton) screen.findViewById(R.id.messaggio_conferma_email)).isChecked());
        screen.findViewById(R.id.messaggio_conferma_sms).performClick();
        // Clicking SMS stores "CELL" at once, with no save button.
        assertEquals("CELL", screen.getSharedPreferences("", Context.MODE_PRIVATE).getString("", ""));
        assertEquals("CELL", CitrusUserInfo.getInstance().getTipoMessaggio());
        // A second instance reads the stored choice back, so SMS is checked.
        ModificaMessaggioConfermaPratica again = Robolectric.buildActivity(ModificaMessaggioConfermaPratica.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.messaggio_conferma_sms)).isChecked());
    }
}
