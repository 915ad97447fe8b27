/*
 * Turns incoming push payloads into user notifications. service reads the "service-key" extra and
 * maps it to the Service enum. For NEWS, serviceNews picks the message text, and
 * notifyUserLaunchApp posts it as a notification that opens NotificheActivity.
 */
package it.melvaro.claim.mobile.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import it.melvaro.android.utils.notifications.GCMService;
import it.melvaro.claim.mobile.NotificheActivity;
import it.melvaro.claim.mobile.R;

public class CitrusNotificationService extends GCMService
{

    private static final String TAG = "CitrusNotificationService";
    private static final String SERVICE_KEY = "service-key";
    private static final String MSG_KEY = "msg";

    private static enum Service
    {
        NEWS;
    }


    @Override
    public void service(Bundle extras)
    {
        String serviceKey = extras.getString(SERVICE_KEY);
        // A payload without a service key is ignored and nothing is logged.
        if (serviceKey != null)
        {
            Service service = null;
            try
            {
                // valueOf needs an exact, case-sensitive match, so "news" throws, is logged and is
                // dropped; only "NEWS" gets through.
                service = Service.valueOf(serviceKey);
            }
            catch (IllegalArgumentException e)
            {
                Log.e(TAG, "Service " + serviceKey + " not valid!!!");
                return;
            }
            switch (service)
            {
            case NEWS:
                serviceNews(extras);
                break;
            default:
                Log.e(TAG, "Service " + serviceKey + " not valid!!!");
                break;
            }
        }

    }

    private void serviceNews(Bundle extras)
    {
        String msg = extras.getString(MSG_KEY);
        // A NEWS push without a msg extra still notifies, using the si_notifiche string resource
        // as its text.
        if (msg == null)
        {
            msg = getResources().getString(R.string.si_notifiche);
        }
        notifyUserLaunchApp(msg);
    }

    private void notifyUserLaunchApp(String msg)
    {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent launcher = new Intent(this, NotificheActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing NotificheActivity forward instead of
        // stacking a new copy on top of it.
        launcher.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pint = PendingIntent.getActivity(this, 0, launcher, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon)
                .setContentTitle(getResources().getString(R.string.app_name)).setContentText(msg)
                .setContentIntent(pint).setAutoCancel(true);

        // The tag TAG and the id NEWS.ordinal() (0) are fixed, so each news notification replaces
        // the one shown before it instead of adding another.
        nm.notify(TAG, Service.NEWS.ordinal(), builder.build());
    }

}
