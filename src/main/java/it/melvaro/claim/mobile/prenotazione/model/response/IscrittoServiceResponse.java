/*
 * A generic response envelope: a status, a list of messages and a typed payload.
 */
package it.melvaro.claim.mobile.prenotazione.model.response;

import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
public class IscrittoServiceResponse<T> {

    private String status;
    private List<Message> messages;

    private T payload;

    /**
     * Lombok on the outer class does not reach this inner class, so only the message text has an
     * accessor.
     */
    public class Message {

        private String message;
        private String code;
        private String severity;

        public String getMessage() {
            return message;
        }
    }
}
