package it.melvaro.android.utils.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles the push messages GCMReceiver hands over: each received message's extras go to
 * service(Bundle), then the receiver's wake lock is released.
 */
public abstract class GCMService extends IntentService {

    public GCMService() {
        super("GCMService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
        // Deleted-messages and send-error notices carry no payload for the app
        if (extras != null && !extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            service(extras);
        }
        GCMReceiver.completeWakefulIntent(intent);
    }

    /** Acts on one received message. */
    public abstract void service(Bundle extras);
}
