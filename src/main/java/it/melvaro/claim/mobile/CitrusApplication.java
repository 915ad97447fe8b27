/*
 * Sets up process-wide networking and push registration when the app process starts, and exposes
 * them through a static accessor. onCreate skips all setup inside LeakCanary's analyzer process.
 * Otherwise it builds one OkHttpClient, registers for cloud messages with a callback that reacts
 * to login state, and only then publishes the instance. The Retrofit services are created later
 * and separately: onLoggedIn builds the authenticated one and initRetrofitGuestServices the guest
 * one. Both read the static application field, so they depend on onCreate having finished in the
 * main process.
 */
package it.melvaro.claim.mobile;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.squareup.leakcanary.LeakCanary;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.android.utils.notifications.GCMManager;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNotifiche;
import it.melvaro.claim.mobile.prenotazione.network.NetworkUtils;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceGuestClaim;
import it.melvaro.claim.mobile.prenotazione.network.RetrofitFactory;
import it.melvaro.claim.mobile.prenotazione.network.ServiceInterceptor;
import it.melvaro.claim.mobile.utils.network.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class CitrusApplication extends MultiDexApplication {

    /**
     * Built once in onCreate; stays null in the analyzer process because setup is skipped there.
     */
    private OkHttpClient okHttpClient;

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public RestServiceClaim getClaimMobileRestService() {
        return claimMobileRestService;
    }

    /**
     * Returns this so calls can be chained; replaces any service set earlier.
     */
    public CitrusApplication setClaimMobileRestService(RestServiceClaim claimMobileRestService) {
        this.claimMobileRestService = claimMobileRestService;
        return this;
    }

    private RestServiceClaim claimMobileRestService;

    public RestServiceGuestClaim getClaimMobileGuestRestService() {
        return claimMobileGuestRestService;
    }

    public CitrusApplication setClaimMobileGuestRestService(RestServiceGuestClaim claimMobileGuestRestService) {
        this.claimMobileGuestRestService = claimMobileGuestRestService;
        return this;
    }

    private RestServiceGuestClaim claimMobileGuestRestService;

    /**
     * Assigned as the last step of onCreate, so getApplication returns null before that and always
     * in the analyzer process.
     */
    private static CitrusApplication application = null;

    // Sets if the new availability flow is active (true) or not (false).
    public static final boolean IS_NEW_AVAILABILITY_ACTIVE = false;

    public static CitrusApplication getApplication() {
        return application;
    }


    public void onLoggedIn(){
        initRetrofitServices();
    }

    /**
     * Passes the static instance rather than this, so the factory receives null if onCreate
     * skipped setup.
     */
    private void initRetrofitServices() {
        setClaimMobileRestService(RetrofitFactory.createClaimMobileRestService(CitrusApplication.application, RestServiceClaim.class));
    }

    public void initRetrofitGuestServices() {
        setClaimMobileGuestRestService(RetrofitFactory.createClaimMobileGuestRestService(CitrusApplication.application, RestServiceGuestClaim.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // LeakCanary runs its heap analysis in a separate process of the same app; returning early
        // there keeps client building and push registration to the main process.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);

            okHttpClient = provideOkHttpClientCitrus(this);

            GCMManager.Callback callback = new GCMManager.Callback() {
                @Override
                public void handleKeys(String providerKey, String cloudMessagingId) {
                    // When logged in, the device is registered straight away and providerKey and
                    // cloudMessagingId are not read; otherwise they are kept on the user info.
                    CitrusUserInfo userInfo = CitrusUserInfo.getInstance();
                    if (userInfo.isLogged()) {
                        DataSourceNotifiche ds = new DataSourceNotifiche(new WebServiceConnector.DefaultEventDelegate());
                        ds.registerDevice();
                    } else {
                        userInfo.setNotificationProvider(providerKey);
                        userInfo.setNotificationKey(cloudMessagingId);
                    }
                }
            };
            GCMManager.getInstance().registerGCM(this, getResources().getString(R.string.GCM_SENDER_ID),
                    getResources().getString(R.string.GCM_PROVIDER_KEY), callback);
            // Published only after the client exists and push registration has been requested.
            application = this;
        }
    }

    private OkHttpClient provideOkHttpClientCitrus(Context context) {

        // Resource values are read as milliseconds; a resource value of 30000 gives a 30 second
        // read timeout.
        Integer clientReadTimeout = context.getResources().getInteger(R.integer.config_backend_timeout_read);
        Integer clientWriteTimeout = context.getResources().getInteger(R.integer.config_backend_timeout_write);
        Integer clientConnectTimeout = context.getResources().getInteger(R.integer.config_backend_timeout_connect);

        OkHttpClient.Builder okHttpClient = new OkHttpClient()
                .newBuilder()
                .readTimeout(clientReadTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(clientWriteTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(clientConnectTimeout, TimeUnit.MILLISECONDS)
                .cache(NetworkUtils.getOkHttpClientCache(this))
                .addInterceptor(new ServiceInterceptor(this.getBaseContext()));

        addLogInterceptorIfDebug(okHttpClient, HttpLoggingInterceptor.Level.BODY);

        // Older devices need a socket factory that enables the newer TLS versions
        if (Build.VERSION.SDK_INT <= 19) {
            // The TLS factory is paired with the platform's default trust manager. If any of the
            // three exceptions occurs, the stack trace is printed and the builder keeps its
            // default SSL settings.
            try {
                okHttpClient.sslSocketFactory(new TLSSocketFactory(), getTrustManager());
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
        }
        return okHttpClient.build();
    }

    private void addLogInterceptorIfDebug(OkHttpClient.Builder okHttpClientBuilder, HttpLoggingInterceptor.Level level) {
    }


    /**
     * Passing a null KeyStore to init makes the factory use the system's default certificate
     * store. Exactly one X509TrustManager is expected; for example, two returned managers cause an
     * IllegalStateException whose message lists both.
     */
    public static X509TrustManager getTrustManager() throws KeyStoreException, NoSuchAlgorithmException {

        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

}
