/*
 * Tests the notifications screen. After login, NotificheActivity lists the backend's
 * notifications; the test reads each row's subject from notificheList and checks that recent ones
 * are present and an old one is left out. The second test hosts NotificheFragment alone in a plain
 * FragmentActivity, passes it a "None" notification, and checks that it shows the no-notifications
 * text with the title hidden.
 */
package it.melvaro.claim.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.melvaro.claim.mobile.bean.CitrusNotifica;
import it.melvaro.claim.mobile.fragment.NotificheFragment;

@RunWith(RobolectricTestRunner.class)
public class NotificheActivityTest {

    @Test
    public void listsTheLastSixMonthsNotifications() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        NotificheActivity notifiche = Robolectric.buildActivity(NotificheActivity.class).setup().get();
        // Rows are added asynchronously, so the test waits for the list view and for at least
        // three rows before reading it.
        Member.waitFor(() -> notifiche.findViewById(R.id.notificheList) != null
                && ((LinearLayout) notifiche.findViewById(R.id.notificheList)).getChildCount() >= 3);
        LinearLayout list = (LinearLayout) notifiche.findViewById(R.id.notificheList);
        List<String> subjects = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            subjects.add(((TextView) list.getChildAt(i).findViewById(R.id.notifiche_ogg_field)).getText().toString());
        }
        // The whole subject list is the failure message, so a miss shows what was listed.
        assertTrue(subjects.toString(), subjects.contains("Appuntamento confermato"));
        assertTrue(subjects.contains("Pratica sospesa"));
        // sent 250 days ago
        assertFalse(subjects.contains("Nuova campagna di prevenzione"));
        assertFalse(notifiche.isFinishing());
    }

    @Test
    public void anEmptyListShowsNoNotifications() {
        // the placeholder NotificheActivity adds when the list is empty
        CitrusNotifica none = new CitrusNotifica();
        none.setOggetto("None");
        NotificheFragment fragment = new NotificheFragment();
        Bundle args = new Bundle();
        // The argument key is the fragment's full class name and must match the key the fragment
        // reads.
        args.putSerializable("it.melvaro.claim.mobile.fragment.NotificheFragment", none);
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's view exists on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        assertEquals(host.getString(R.string.no_notifiche), ((TextView) view.findViewById(R.id.notifiche_ogg)).getText().toString());
        // INVISIBLE, not GONE: the hidden title keeps its place in the layout.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.notifiche_title).getVisibility());
    }
}
