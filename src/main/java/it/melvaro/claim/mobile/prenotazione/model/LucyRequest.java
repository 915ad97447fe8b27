/*
 * Lombok data holder with chained setters, each returning this, for three request parameters.
 */
package it.melvaro.claim.mobile.prenotazione.model;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class LucyRequest {
	String unknownsList;
	Integer numMatches;
	Integer minSimilarity;

}
