/*
 * Forwards every received broadcast to the service class a subclass names, starting that service
 * while holding a wake lock.
 */
package it.melvaro.android.utils.notifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public abstract class GCMReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Class<?> cls = getServiceClass();
        ComponentName cn = new ComponentName(context, cls);

        // Overwriting the component sends this same intent, extras included, to that service.
        intent.setComponent(cn);
        startWakefulService(context, intent);
    }

    public abstract Class<? extends GCMService> getServiceClass();
}
