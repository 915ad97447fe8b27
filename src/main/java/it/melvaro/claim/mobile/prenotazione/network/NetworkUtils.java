/*
 * Static HTTP helpers that classify status codes into client-error, unauthorized and server-error
 * ranges, build a Basic Authorization header value from credentials, and create a 10 MB OkHttp
 * disk cache under the app's cache directory.
 */
package it.melvaro.claim.mobile.prenotazione.network;

import android.content.Context;
import android.util.Base64;

import java.io.File;

import okhttp3.Cache;

public class NetworkUtils {

    private static final int CACHE_SIZE = 10 * 1024 * 1024; // 10 MB

    public static boolean isClientError(int code) {
        return code >= 400 && code < 500;
    }

    /**
     * 401 also falls inside the isClientError range, so both checks return true for it.
     */
    public static boolean isUnauthorized(int code) {
        return code == 401;
    }

    public static boolean isServerError(int code) {
        return code >= 500 && code < 600;
    }

    public static String getBasicAuthToken(String username, String password) {
        String token = username + ":" + password;
        // NO_WRAP keeps the Base64 text on one line, so the header value has no embedded or
        // trailing newline.
        return "Basic " + Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
    }

    public static Cache getOkHttpClientCache(Context context) {
        File cacheDirectory = new File(context.getCacheDir(), "okhttpclient_cache");
        // The boolean result of mkdir is ignored, so a directory left by an earlier run is simply
        // reused.
        cacheDirectory.mkdir();
        return new Cache(cacheDirectory, CACHE_SIZE);
    }

}
