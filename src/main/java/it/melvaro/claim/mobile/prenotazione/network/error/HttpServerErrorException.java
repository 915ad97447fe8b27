package it.melvaro.claim.mobile.prenotazione.network.error;

/**
 * A 5xx answer: keeps the HTTP status code and the raw server message, like HttpClientException.
 */
public class HttpServerErrorException extends HttpException {
    private final int code;
    private final String message;

    public HttpServerErrorException(int code, String message) {
        // The superclass keeps "Code: ... Message: ...", but getMessage below returns only the raw
        // server message.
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
