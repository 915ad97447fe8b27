/*
 * Taps each home entry in turn and checks which activity the tap starts.
 */
package it.melvaro.fsiforall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.VideoActivity;
import it.melvaro.claim.mobile.activity.picPrestazione.PicPrestazioniActivity;
import it.melvaro.fsiforall.activity.ActivityDDRCustomFSI;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsFiveEntriesAndEachTapStartsItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // entries and screens are parallel arrays: the i-th view must start the i-th activity, and
        // the left logo opens VideoActivity. Adding an entry means adding to both arrays at the
        // same index.
        int[] entries = {R.id.m_1, R.id.m_2, R.id.m_3, R.id.m_4, R.id.m_5, R.id.imageLogo_sinistra};
        Class<?>[] screens = {RicercaStruttureActivity.class, PicPrestazioniActivity.class, ActivityDDRCustomFSI.class,
                ListaPraticheActivity.class, ContattiActivity.class, VideoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            View entry = home.findViewById(entries[i]);
            assertEquals(View.VISIBLE, entry.getVisibility());
            entry.performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // start caused by its own click. A click that starts nothing gives null and fails on
            // getComponent.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
