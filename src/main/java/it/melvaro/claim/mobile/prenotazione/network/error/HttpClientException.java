/*
 * Holds the status code and raw server message of a client error. getMessage returns only that
 * message, not the combined "Code: … Message: …" text passed to the superclass.
 */
package it.melvaro.claim.mobile.prenotazione.network.error;

public class HttpClientException extends HttpException {
    private final int code;
    private final String message;

    public HttpClientException(int code, String message) {
        super("Code: " + code + " Message: " + message);
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
