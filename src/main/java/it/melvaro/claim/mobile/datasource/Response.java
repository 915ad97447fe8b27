/*
 * Generic holder that pairs a list of message strings with one typed payload, exposed only through
 * plain getters and setters.
 */
package it.melvaro.claim.mobile.datasource;

import java.util.List;

public class Response<T> {

    private List<String> messaggio;

    private T payload;

    public List<String> getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(List<String> messaggio) {
        this.messaggio = messaggio;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

}
