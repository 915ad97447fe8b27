/*
 * Wraps a single tooth code with Lombok accessors, a chaining setter, equals, hashCode and
 * toString.
 */
package it.melvaro.claim.mobile.prenotazione.model.request.pic;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode
@Accessors(chain = true)
@ToString
public class CuraDentariaBeanToSend {

    private String codDente;
}
