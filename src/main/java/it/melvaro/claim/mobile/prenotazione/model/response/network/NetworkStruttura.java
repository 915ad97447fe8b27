/*
 * Lombok bean with chained setters holding one network entry from the network list call, including
 * its tokens, code, name and priority.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.network;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class NetworkStruttura {

	private Integer tokenNetwork;
	private String codNetwork;
	private String denNetwork;
	private Integer tokenIstituzione;
	private Integer priorita;
}
