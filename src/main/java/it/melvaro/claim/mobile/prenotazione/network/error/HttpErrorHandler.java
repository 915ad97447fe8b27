/*
 * Callbacks for each HTTP failure category. onClientError receives a raw client error and, in
 * CommonHttpErrorHandler, routes it by status code to the code-specific callbacks.
 */
package it.melvaro.claim.mobile.prenotazione.network.error;

public interface HttpErrorHandler {
    void onConflict(int code, String message);

    void onForbidden(int code, String message);

    void onNotFound(int code, String message);

    void onNoInternetConnection(HttpNoInternetConnectionException e);

    void onServerDown(HttpServerDownException e);

    void onServerError(int code, String message);

    void onUnauthorized(int code, String message);

    void onUnprocessableEntity(int code, String message);

    void onGeneralError(HttpGeneralErrorException e);

    void onClientError(HttpClientException e);
}
