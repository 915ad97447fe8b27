/*
 * Builds Retrofit proxies for the REST interfaces against one of three base URLs from
 * CitrusUserInfo: the service endpoint, the restful endpoint plus /mobile/, or the default
 * endpoint plus /mobile/. All proxies share one Gson converter and the application's OkHttpClient,
 * and each build adds a fresh RxJava call adapter.
 */
package it.melvaro.claim.mobile.prenotazione.network;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    private static final GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create();
    private static final String MOBILE_PATH = "/mobile/";

    public static <T> T createClaimIscrittoRestService(CitrusApplication context, Class<T> restInterface) {
        // Retrofit rejects a base URL without a trailing slash, so checkUrl appends one when
        // missing, e.g. "api" becomes "api/".
        String endpoint = checkUrl(CitrusUserInfo.getInstance().getServiceEndpoint(context));
        return createRetrofitService(context, endpoint, restInterface);
    }

    public static <T> T createClaimMobileRestService(CitrusApplication context, Class<T> restInterface) {
        // MOBILE_PATH ends in a slash, which already satisfies Retrofit's base URL rule.
        String endpoint = CitrusUserInfo.getInstance().getRestfulEndpoint(context) + MOBILE_PATH;
        return createRetrofitService(context, endpoint, restInterface);
    }

    public static <T> T createClaimMobileGuestRestService(CitrusApplication context, Class<T> restInterface) {
        String endpoint = CitrusUserInfo.getInstance().getDefaultEndpoint(context) + MOBILE_PATH;
        return createRetrofitService(context, endpoint, restInterface);
    }

    /**
     * baseUrl throws IllegalArgumentException when the endpoint is not a valid HTTP URL.
     */
    private static <T> T createRetrofitService(CitrusApplication context, String endpoint, Class<T> restInterface) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(context.getOkHttpClient())
                .build();

        return retrofit.create(restInterface);
    }

    /**
     * A null endpoint throws NullPointerException at endsWith.
     */
    private static String checkUrl(String endpoint) {
        if ( ! endpoint.endsWith("/") ) {
            endpoint += "/";
        }
        return endpoint;
    }

}
