/*
 * Lombok bean with chaining setters; its fields are also public, so callers can bypass the
 * accessors.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.medico;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "", chain = true)
@ToString
public class MedicoBean {

	public String cognome;
	public String nome;
	public String specializzazione;
	public Boolean custom;

}
