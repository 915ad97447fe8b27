/*
 * Generic wrapper pairing a value of any type T with an error string; setters chain.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.lucy;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "", chain = true)
@ToString
public class LucyResponse<T> {

	private T checkResponse;
	String error;

}
