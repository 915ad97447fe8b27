/*
 * Generic wrapper whose params field holds the payload of the guest init call.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.parametri;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ParametroResponse <T>{

	private T params;
}
