/*
 * Turns HTTP failures into dialogs shown on a given Activity. onClientError sorts a client
 * exception by status code and forwards it to the matching callback. Each callback logs through
 * Timber and, unless it is suppressed, opens an OK-only MaterialDialog through showDialog. The
 * ignore flags are read once in the constructor and only affect the 403 and 404 callbacks.
 */
package it.melvaro.claim.mobile.prenotazione.network.error;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;

import it.melvaro.claim.mobile.R;

import java.net.HttpURLConnection;

import timber.log.Timber;

/**
 * Common handling for the http errors: a default {@link MaterialDialog} is
 * displayed for each error, unless the error is ignored by the given flags.
 */
public class CommonHttpErrorHandler implements HttpErrorHandler {


    /**
     * opt ignore error code 404
     */
    public static final int IGNORE_NOT_FOUND = 0x0002;
    /**
     * opt ignore error code 403
     */
    public static final int IGNORE_FORBIDDEN = 0x0004;

    /**
     * Set from the constructor flags. When true, the matching callback still logs but shows no
     * dialog.
     */
    private boolean ignoreNotFound = false;
    private boolean ignoreForbidden = false;

    /**
     * Used as the dialog host. If it cannot show a window when an error arrives, showDialog
     * swallows the failure.
     */
    private Activity activity;

    /**
     * Flags are compared one by one with ==, not as bits, so each one must be a separate argument.
     * (activity, IGNORE_NOT_FOUND, IGNORE_FORBIDDEN) sets both, while the combined value 0x0006
     * matches neither. Unknown values are ignored.
     */
    public CommonHttpErrorHandler(Activity activity, Integer... errorFlag) {
        this.activity = activity;
        if (errorFlag != null) {
            for (int i = 0; i < errorFlag.length; i++) {
                if (errorFlag[i] == IGNORE_NOT_FOUND)
                    ignoreNotFound = true;
                if (errorFlag[i] == IGNORE_FORBIDDEN)
                    ignoreForbidden = true;
            }
        }
    }

    @Override
    public void onConflict(int code, String message) {
        Timber.i("onConflict");
        showDialog(R.string.on_conflict, R.string.on_conflict_message);
    }

    @Override
    public void onForbidden(int code, String message) {
        Timber.i("onForbidden");
        if (!ignoreForbidden)
            showDialog(R.string.on_forbidden, R.string.on_forbidden_message);
    }

    @Override
    public void onNotFound(int code, String message) {
        Timber.i("onNotFound");
        if (!ignoreNotFound)
            showDialog(R.string.on_not_found, R.string.on_not_found_message);
    }

    @Override
    public void onNoInternetConnection(HttpNoInternetConnectionException e) {
        Timber.i("onNoInternetConnection");
        showDialog(R.string.on_no_internet, R.string.on_no_internet_connection);
    }

    @Override
    public void onServerDown(HttpServerDownException e) {
        Timber.i("onServerDown");
        showDialog(R.string.on_server_down, R.string.on_server_down_message);
    }

    @Override
    public void onServerError(int code, String message) {
        Timber.i("onServerError");
        showDialog(R.string.on_server_error, R.string.on_server_error_message);
    }

    /**
     * Only logs and shows no dialog. ServiceInterceptor sends the UNAUTHORIZED local broadcast
     * when NetworkUtils.isUnauthorized accepts the response code, so the app can react there.
     */
    @Override
    public void onUnauthorized(int code, String message) {
        Timber.i("onUnauthorized");
    }

    @Override
    public void onUnprocessableEntity(int code, String message) {
        Timber.i("onUnprocessableEntity");
        showDialog(R.string.on_unprocessable_entity, R.string.on_unprocessable_entity_message);
    }

    @Override
    public void onGeneralError(HttpGeneralErrorException e) {
        Timber.i("onGeneralError");
        showDialog(R.string.on_general_error, R.string.on_general_error_message);
    }

    /**
     * Dispatches by status code. 401, 403, 404, 409 and 422 go to their own callbacks with the
     * original code and message. Any other code, for example 400, becomes onGeneralError with a
     * fresh exception, so the code and message are not passed on.
     */
    @Override
    public void onClientError(HttpClientException e) {
        final int code = e.getCode();
        final String message = e.getMessage();
        switch (code) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                onUnauthorized(code, message);
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                onForbidden(code, message);
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                onNotFound(code, message);
                break;
            case HttpURLConnection.HTTP_CONFLICT:
                onConflict(code, message);
                break;
            // 422 (Unprocessable Entity) has no HttpURLConnection constant, hence the literal.
            case 422:
                onUnprocessableEntity(code, message);
                break;
            default:
                onGeneralError(new HttpGeneralErrorException());
                break;
        }
    }

    /**
     * Builds an OK-only dialog from string resource ids. Any exception while building or showing
     * it, such as a window token that is no longer valid, is logged to Crashlytics instead of
     * reaching the caller.
     */
    private void showDialog(int title, int text) {
        try {
            new MaterialDialog.Builder(activity)
                    .title(title)
                    .content(text)
                    .positiveText(R.string.ok)
                    .show();
        } catch (Exception e) {
            Crashlytics.log("Bad window token, you cannot show a dialog before an Activity is created or after it's hidden.");
            Crashlytics.logException(e);
        }

    }
}
