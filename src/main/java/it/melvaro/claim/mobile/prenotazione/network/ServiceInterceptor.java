package it.melvaro.claim.mobile.prenotazione.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.util.broadcast.LocalBroadcastAction;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor that contains the common request parts, so the service calls do not need to define
 * them separately.
 */
public class ServiceInterceptor implements Interceptor {

    private final Context context;

    public ServiceInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Requests that carry a "No-Authentication" header go out without credentials; any other
        // request gets a Basic Authorization header built from the stored user name and password.
        if (request.header("No-Authentication") == null) {
            request = request.newBuilder()
                    .addHeader("Authorization", NetworkUtils.getBasicAuthToken(CitrusUserInfo.getInstance().getUserName(), CitrusUserInfo.getInstance().getPassword()))
                    .build();
        }

        // The broadcast fires only after the response arrives, and the response is always returned
        // unchanged, so callers still see the status code.
        final Response response = chain.proceed(request);
        final int responseCode = response.code();

        // notify the app locally so it can react to an expired or invalid session
        if (NetworkUtils.isUnauthorized(responseCode)) {
            final Intent intent = new Intent(LocalBroadcastAction.UNAUTHORIZED.getName());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        return response;
    }
}
