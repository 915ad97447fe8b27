/*
 * Serializable holder for a polizza: its number, option name, contract start and end dates, and a
 * list of option strings, read and written through plain accessors with no checks.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CitrusPolizza implements Serializable {
	
	private static final long serialVersionUID = 940690839838338526L;
	
	private String codNumPolizza;
	private String denOpzione;
	private Date dataDecorrenzaContratto;
	private Date dataScadenzaContratto;
	/**
	 * The field is public and is also exposed through getOpzioni and setOpzioni, so code can read
	 * or replace the list either way and both paths see the same reference. The list is stored
	 * without copying and stays null until set.
	 */
	public List<String> opzioni;
	
	public String getCodNumPolizza() {
		return codNumPolizza;
	}
	public void setCodNumPolizza(String codNumPolizza) {
		this.codNumPolizza = codNumPolizza;
	}
	public String getDenOpzione() {
		return denOpzione;
	}
	public void setDenOpzione(String denOpzione) {
		this.denOpzione = denOpzione;
	}
	public Date getDataDecorrenzaContratto() {
		return dataDecorrenzaContratto;
	}
	public void setDataDecorrenzaContratto(Date dataDecorrenzaContratto) {
		this.dataDecorrenzaContratto = dataDecorrenzaContratto;
	}
	public Date getDataScadenzaContratto() {
		return dataScadenzaContratto;
	}
	public void setDataScadenzaContratto(Date dataScadenzaContratto) {
		this.dataScadenzaContratto = dataScadenzaContratto;
	}
	public List<String> getOpzioni() {
		return opzioni;
	}
	public void setOpzioni(List<String> opzioni) {
		this.opzioni = opzioni;
	}
	
	
}
