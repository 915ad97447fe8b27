/*
 * Province code and name pair with per-field Lombok accessors and chained setters, returned by the
 * province list call.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.provincia;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
public class Provincia {

	@Getter
	@Setter
	private String codProvincia;
	
	@Getter
	@Setter
	private String denProvincia;
	
}
