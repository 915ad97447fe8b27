/*
 * Drives a push message through the receiver and the service under Robolectric, then checks what
 * the notification manager holds. push() gives the receiver a RECEIVE intent and takes the service
 * intent that the receiver started. It then runs that service's onCreate and onStartCommand by
 * hand, because Robolectric only records started services and does not run them. Both tests read
 * the same shadow NotificationManager through the notifications field.
 */
package it.melvaro.claim.mobile.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.NotificheActivity;

@RunWith(RobolectricTestRunner.class)
public class CitrusNotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Delivers a push message as the system would: to the receiver, which starts the service. */
    private void push(String serviceKey) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("service-key", serviceKey).putExtra("msg", "Pratica R-2026-000041 liquidata");
        new CitrusNotificationReceiver().onReceive(app, message);
        Intent started = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1; the service gets the exact intent that the receiver started.
        Robolectric.buildService(CitrusNotificationService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aNewsMessagePostsTheNotificationThatOpensNotifiche() {
        push("NEWS");
        Member.waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Pratica R-2026-000041 liquidata", shadowOf(notification).getContentText().toString());
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificheActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void anUnknownServiceKeyPostsNothing() throws InterruptedException {
        // The key is lower case, and the test expects nothing to be posted, so the key match must
        // be case-sensitive.
        push("news");
        // An absence cannot be waited for as a condition. A fixed pause lets any asynchronous
        // posting happen before the count is checked.
        Thread.sleep(300);
        assertEquals(0, notifications.size());
    }
}
