/*
 * Obtains a cloud messaging registration id once per process and passes it, with a provider key,
 * to a caller's callback. One eagerly created instance holds both values. registerGCM first tries
 * the id cached in private shared preferences. Only when none is stored does it register with the
 * sender id on a background task, save the result and then report it. The getters read the same
 * fields, so the id stays null until a registration has completed.
 */
package it.melvaro.android.utils.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMManager {
    public interface Callback{
        void handleKeys(String providerKey, String gcm);
    }

    private static GCMManager instance = new GCMManager();
    private static final String TAG = "GCMManager";
    private static final String PREFERENCE_KEY = "gcm_service_cache";
    private static final String REGISTRATION_ID = "REGISTRATION_ID";
    /**
     * A non-null cloudMessagingId stops later registerGCM calls. Those calls then do nothing, not
     * even invoke the callback, even if a different provider key is passed.
     */
    private String cloudMessagingId, providerKey;

    private GCMManager() {
    }

    public static GCMManager getInstance(){
        return instance;
    }

    public String getCloudMessagingId() {
        return cloudMessagingId;
    }

    public String getProviderKey() {
        return providerKey;
    }

    public void registerGCM(Context context, final String senderId, final String providerKey, final Callback callback){
        if(cloudMessagingId == null) {
            this.providerKey = providerKey;
            // If Play Services is not available, no callback fires, but providerKey has already
            // been stored.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
                final String savedReg = prefs.getString(REGISTRATION_ID, null);

                if (savedReg != null) {
                    cloudMessagingId = savedReg;
                    // On the cached path the callback runs synchronously on the caller's thread.
                    callback.handleKeys(providerKey, savedReg);

                } else {
                    final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    new AsyncTask<Void, Void, Void>(){
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                // register makes a blocking network call, which is why it runs
                                // inside doInBackground.
                                String reg = gcm.register(senderId);

                                cloudMessagingId = reg;
                                final SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(REGISTRATION_ID, reg);
                                // Once saved, the next process start takes the cached path.
                                editor.apply();

                                // Here the callback runs on the background thread, so any UI work
                                // in it must be posted to the main thread.
                                callback.handleKeys(providerKey, reg);

                            } catch (IOException e) {
                                // On failure the id stays null and the callback is not called, so
                                // a later registerGCM call tries again.
                                Log.e(TAG, "ioexception registering gcm", e);
                            }

                            return null;
                        }
                    }.execute();
                }
            }
        }
    }
}
