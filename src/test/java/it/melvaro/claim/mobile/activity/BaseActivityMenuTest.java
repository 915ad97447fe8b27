/*
 * Logs a member in, builds ImpostazioniActivity and works its options menu the way the framework
 * would. Each navigation item is selected in turn, and the class of the screen it starts is
 * compared. Logout is then selected: the test checks that the session ends, that a class from the
 * it.melvaro.fsiforall package starts with FLAG_ACTIVITY_CLEAR_TOP, and that a freshly prepared
 * menu hides menu_profilo.
 */
package it.melvaro.claim.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.melvaro.claim.mobile.ImpostazioniActivity;
import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.NotificheActivity;
import it.melvaro.claim.mobile.ProfiloActivity;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityMenuTest {

    /**
     * Runs create and then prepare on a new menu, so any item visibility set in
     * onPrepareOptionsMenu is already applied when the test reads it.
     */
    private MenuBuilder menu(BaseActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private String opened(BaseActivity activity, MenuBuilder menu, int item) {
        activity.onOptionsItemSelected(menu.findItem(item));
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // caused by its own selection.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aLoggedMemberReachesProfileSettingsNotificationsAndLogsOut() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        BaseActivity home = Robolectric.buildActivity(ImpostazioniActivity.class).setup().get();
        MenuBuilder menu = menu(home);
        assertTrue(menu.findItem(R.id.menu_logout).isVisible());
        assertEquals(ProfiloActivity.class.getName(), opened(home, menu, R.id.menu_profilo));
        assertEquals(ImpostazioniActivity.class.getName(), opened(home, menu, R.id.menu_impostazioni));
        assertEquals(NotificheActivity.class.getName(), opened(home, menu, R.id.menu_notifiche));

        home.onOptionsItemSelected(menu.findItem(R.id.menu_logout));
        assertFalse(CitrusUserInfo.getInstance().isLogged());
        Intent start = shadowOf(home).getNextStartedActivity();
        // the launcher screen
        assertEquals("it.melvaro.fsiforall.HomeActivity", start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A new menu is built because visibility is decided again in prepare; the menu above was
        // prepared while the member was still logged in.
        assertFalse(menu(home).findItem(R.id.menu_profilo).isVisible());
    }
}
