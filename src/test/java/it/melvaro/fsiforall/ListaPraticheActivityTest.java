/*
 * Tests the claims list screen against the backend. setUp starts the backend afresh, clears the
 * cached MAPPA_PRATICHE entry and marks the shared CitrusUserInfo as logged in, so each test loads
 * claims from scratch. The helpers switch between the assistance and reimbursement tabs by
 * clicking a button and draining the main looper. They then count the child views in the three
 * list containers, and allCards adds up both tabs once the claim map is cached.
 */
package it.melvaro.fsiforall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.login.CitrusDataLoader;
import it.melvaro.claim.mobile.login.LoginActivity;

/** The FSI claims screen: the assistance and reimbursement groupings as cards. */
@RunWith(RobolectricTestRunner.class)
public class ListaPraticheActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        // Putting null clears any map cached by an earlier test. The tests below treat a non-null
        // entry as the sign that the load has finished.
        CacheMap.getInstance(RuntimeEnvironment.getApplication()).addElement("MAPPA_PRATICHE", null);
        CitrusUserInfo user = CitrusUserInfo.getInstance();
        user.setUserName("RSSMRA78B12H501F");
        user.setPassword("Melvaro2026");
        // Logs the user in directly, without the login screen, so the list loads this member's
        // claims at once.
        user.setLogged(true);
    }

    private static int cards(ListaPraticheActivity a, int id) {
        return ((ViewGroup) a.findViewById(id)).getChildCount();
    }

    private static void show(ListaPraticheActivity a, int button) {
        a.findViewById(button).performClick();
        // Runs the tasks queued on the main looper, so the click's UI updates are done before the
        // cards are counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsAssistanceAndReimbursementCards() throws Exception {
        ListaPraticheActivity a = Robolectric.buildActivity(ListaPraticheActivity.class).setup().get();
        // Waits up to 200 rounds of 50 ms, about 10 s, for the claim map to reach the cache, and
        // idles the main looper each round so callbacks posted there can run. The loop ends
        // without failing, so a timeout shows up as wrong card counts.
        for (int i = 0; i < 200 && CacheMap.getInstance(a).getElement("MAPPA_PRATICHE") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        show(a, R.id.button_assistenza);
        assertEquals(1, cards(a, R.id.appuntamentiList));
        assertEquals(1, cards(a, R.id.praticheAperteList));
        assertEquals(2, cards(a, R.id.praticheChiuseList));

        show(a, R.id.button_rimborsi);
        // Compares against the string resource, so the check follows the title text without
        // repeating it.
        assertEquals(a.getString(R.string.liquidateTitle_rimborsi), ((TextView) a.findViewById(R.id.rimborsiTitle)).getText().toString());
        assertEquals(1, cards(a, R.id.appuntamentiList));
        assertEquals(2, cards(a, R.id.praticheChiuseList));
        // the paid claim's card shows the amount paid on its danni
        ViewGroup liquidata = (ViewGroup) ((ViewGroup) a.findViewById(R.id.praticheAperteList)).getChildAt(0);
        // contains("72") checks only that the paid amount appears, whatever formatting surrounds
        // it.
        assertTrue(((TextView) liquidata.findViewById(R.id.anteprimaRimborso_importoField)).getText().toString().contains("72"));
    }

    /** The member items of the menu a screen shows in its action bar. */
    private static boolean memberMenu(BaseActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so pending main-looper work runs before the item is read. A visible profile
        // item counts as the member menu, a hidden one as the guest menu.
        return toolbarMenu(a).findItem(R.id.menu_profilo).isVisible();
    }

    private static Menu toolbarMenu(BaseActivity a) {
        // The menu is read from the view that has appcompat's own action_bar id, the toolbar that
        // holds the screen's action bar items.
        return ((Toolbar) a.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /** The cards of both groupings, once the claims are there. */
    private static int allCards(ListaPraticheActivity a) {
        // Waits until the claim map is cached, so the tab clicks below count loaded cards. n adds
        // up all three containers of both tabs.
        Member.waitFor(() -> CacheMap.getInstance(a).getElement("MAPPA_PRATICHE") != null);
        int n = 0;
        for (int button : new int[]{R.id.button_assistenza, R.id.button_rimborsi}) {
            show(a, button);
            n += cards(a, R.id.appuntamentiList) + cards(a, R.id.praticheAperteList) + cards(a, R.id.praticheChiuseList);
        }
        return n;
    }

    @Test
    public void theMenuFollowsALoginFromTheHomeAndEsciForgetsTheClaims() {
        // Starts logged out, so the home must first show no member items.
        CitrusDataLoader.getInstanceForCategory("FSI4ALL", null).logout();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(memberMenu(home.get()));
        home.get().findViewById(R.id.m_4).performClick();
        // The home is paused and stopped as it would be once the list covers it.
        home.pause().stop();
        // Builds the list from the intent that the home's tap recorded, so it starts as the tap
        // would have started it.
        ActivityController<ListaPraticheActivity> lista = Robolectric.buildActivity(ListaPraticheActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        // As a guest, the list asks for a login for result. The test runs LoginActivity on that
        // same intent.
        IntentForResult asked = shadowOf(lista.get()).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        ((EditText) login.findViewById(R.id.login_et)).setText("RSSMRA78B12H501F");
        ((EditText) login.findViewById(R.id.password_et)).setText("Melvaro2026");
        login.findViewById(R.id.accedi).performClick();
        // The test treats the login activity finishing as the end of a successful login.
        Member.waitFor(login::isFinishing);
        lista.pause();
        // The result is delivered while the list is paused, and the list is resumed afterwards.
        // This follows Android's order on return from a started activity, where onActivityResult
        // runs before onResume.
        shadowOf(lista.get()).receiveResult(asked.intent, Activity.RESULT_OK, null);
        lista.resume();
        assertTrue(memberMenu(lista.get()));
        assertEquals(8, allCards(lista.get()));

        lista.pause().stop().destroy();
        // Brings the home back to the foreground. Its menu must now show the member items,
        // although the login happened on another screen.
        home.restart().start().resume();
        assertTrue(memberMenu(home.get()));
        // Runs the logout item through the toolbar menu, as a tap on it would.
        toolbarMenu(home.get()).performIdentifierAction(R.id.menu_logout, 0);
        assertFalse(memberMenu(home.get()));

        // A second member opens a new list. Expecting 2 cards, not the first member's 8, shows
        // that logout dropped the cached claims.
        Member.login("FRRGLI85M41F205V", "Benvenuta1");
        assertEquals(2, allCards(Robolectric.buildActivity(ListaPraticheActivity.class).setup().get()));
    }

    @Test
    public void showsEmptySectionsForAMemberWithoutClaims() {
        HashMap<String, List<CitrusPratica>> none = new HashMap<>();
        for (String k : new String[]{"APPUNTAMENTI", "AUTORIZZAZIONI", "PRECEDENTI", "INVIATE", "LIQUIDATE", "RESPINTE_SOSPESE"}) {
            none.put(k, new ArrayList<CitrusPratica>());
        }
        // Seeds the cache with all six groupings empty. Because the entry is non-null, allCards
        // does not wait, and the test expects the screen to show this map with every section
        // empty.
        CacheMap.getInstance(RuntimeEnvironment.getApplication()).addElement("MAPPA_PRATICHE", none);
        assertEquals(0, allCards(Robolectric.buildActivity(ListaPraticheActivity.class).setup().get()));
    }
}
