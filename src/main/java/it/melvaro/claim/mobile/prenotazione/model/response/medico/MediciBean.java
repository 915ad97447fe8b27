/*
 * Generic Lombok wrapper around one value of type T, with a chaining setter.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.medico;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "", chain = true)
@ToString
public class MediciBean<T> {

	private T medici;

}
