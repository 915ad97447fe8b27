/*
 * Drives BaseActivity's bottom navigation under Robolectric against a started Backend. While
 * logged out, picking another section still leaves the login screen in the fragment container.
 * After a typed login, home replaces it, and the bar then switches to cards and to search. The
 * "FSI4ALL" loader is logged out before the activity is built and again after the test.
 */
package it.melvaro.citrus2.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.melvaro.citrus2.cards.CardsFragment;
import it.melvaro.citrus2.home.HomeFragment;
import it.melvaro.citrus2.login.LoginFragment;
import it.melvaro.citrus2.search.SearchFragment;
import it.melvaro.claim.mobile.R;
import it.melvaro.fsiforall.Backend;
import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.login.CitrusDataLoader;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @After
    public void tearDown() {
        CitrusDataLoader.getInstanceForCategory("FSI4ALL", () -> { }).logout();
    }

    /** Logged out the bar shows login; a login puts home in its place; the bar then switches sections. */
    @Test
    public void bottomBarShowsLoginThenHomeAndSwitches() {
        Backend.start();
        // Logging out first means the activity starts logged out even if an earlier test in the
        // same run left a session.
        CitrusDataLoader.getInstanceForCategory("FSI4ALL", () -> { }).logout();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Fragment transactions are posted to the main looper, so it is idled before the container
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof LoginFragment);

        BottomNavigationView bar = (BottomNavigationView) activity.findViewById(R.id.bottom_navigation);
        bar.setSelectedItemId(R.id.item_action_search);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting search while logged out must not leave the login screen.
        assertTrue(shown(activity) instanceof LoginFragment);

        ((EditText) activity.findViewById(R.id.c2_login_username)).setText("RSSMRA78B12H501F");
        ((EditText) activity.findViewById(R.id.c2_login_password)).setText("Melvaro2026");
        activity.findViewById(R.id.c2_login_button).performClick();
        // Login completes asynchronously; waitFor keeps idling the looper until home is shown and
        // fails after 10 seconds.
        Member.waitFor(() -> shown(activity) instanceof HomeFragment);

        bar.setSelectedItemId(R.id.item_action_card);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof CardsFragment);
        bar.setSelectedItemId(R.id.item_action_search);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SearchFragment);
    }

    /**
     * Returns whichever fragment currently fills fragment_container, or null if there is none.
     */
    private static Fragment shown(BaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
