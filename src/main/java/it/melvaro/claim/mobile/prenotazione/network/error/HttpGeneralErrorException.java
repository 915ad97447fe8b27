/*
 * Error without a more specific category, optionally wrapping the underlying cause.
 */
package it.melvaro.claim.mobile.prenotazione.network.error;

public class HttpGeneralErrorException extends HttpException {
    public HttpGeneralErrorException() {
        super();
    }

    public HttpGeneralErrorException(Throwable t) {
        super(t);
    }
}
