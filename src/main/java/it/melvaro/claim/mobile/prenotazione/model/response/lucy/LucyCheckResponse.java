/*
 * Lombok bean with chaining setters; code in other packages reaches its package-private fields
 * only through the generated accessors.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.lucy;

import java.math.BigDecimal;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "", chain = true)
@ToString
public class LucyCheckResponse {

	String codMaster;
	String masterName;
	String aliasName;
	/**
	 * Boxed types, so score and rank stay null until set.
	 */
	BigDecimal score;
	Integer rank;

}
