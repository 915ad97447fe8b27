/*
 * Data holder; Lombok generates getters, setters returning this for chaining, and equals, hashCode
 * and toString over every field.
 */
package it.melvaro.claim.mobile.prenotazione.model.request.pic;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode
@Accessors(chain = true)
@ToString
public class CapitoloBeanToSend {

    public String codCapitolo;
    public String denCapitolo;
    public String tipoPratica;
    /**
     * The three lists start as null, not empty.
     */
    public List<String> tags = null;
    public List<String> infos = null;

    public List<Object> queues = null;
    public String codOpzione;
}
