/*
 * Lombok data holder for one person's identity and contact details; its chained setters return
 * this, so several fields can be set in one expression.
 */
package it.melvaro.claim.mobile.prenotazione.model;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class Nominativo {

	public enum TipoMessaggioConferma {
		MAIL, CELL
	}

	private String name;
	private String surname;
	private Date birthDate;
	private String gender;
	private String fiscalCode;
	private String kin;
	private String email;
	private String cellular;
	private String telephone;
	private String codOpzione; 

}
