/*
 * Common checked base for this package's HTTP errors, built with nothing, a cause or a message.
 */
package it.melvaro.claim.mobile.prenotazione.network.error;

public abstract class HttpException extends Exception {
    public HttpException() {
        super();
    }

    public HttpException(Throwable t) {
        super(t);
    }

    public HttpException(String message) {
        super(message);
    }
}
