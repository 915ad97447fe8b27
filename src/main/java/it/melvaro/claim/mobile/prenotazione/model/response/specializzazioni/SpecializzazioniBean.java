/*
 * Generic wrapper whose specializzazioni field holds the specialisations call's payload.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.specializzazioni;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SpecializzazioniBean <T> {
	
	private T specializzazioni; 
	
}
