/*
 * Data-only serializable bean holding a doctor's surname, name and specialization, plus a flag for
 * manual entry.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

/**
 * Serializable doctor bean; inserimetoManuale marks a doctor typed in by hand rather than chosen
 * from the service list.
 */
public class CitrusMedico implements Serializable {

	private static final long serialVersionUID = 1L;

	private String denCognome;
	private String denNome;
	private String specializzazione;
	/**
	 * Defaults to false, so a new instance counts as a doctor from the list until
	 * setInserimetoManuale(true) is called; bean tools see the property through
	 * isInserimetoManuale.
	 */
	private boolean inserimetoManuale;

	public String getDenCognome() {
		return denCognome;
	}
	public void setDenCognome(String denCognome) {
		this.denCognome = denCognome;
	}
	public String getDenNome() {
		return denNome;
	}
	public void setDenNome(String denNome) {
		this.denNome = denNome;
	}
	public String getSpecializzazione() {
		return specializzazione;
	}
	public void setSpecializzazione(String specializzazione) {
		this.specializzazione = specializzazione;
	}
	public boolean isInserimetoManuale() {
		return inserimetoManuale;
	}
	public void setInserimetoManuale(boolean inserimetoManuale) {
		this.inserimetoManuale = inserimetoManuale;
	}

}
