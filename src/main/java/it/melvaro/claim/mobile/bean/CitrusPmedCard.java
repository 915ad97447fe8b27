/*
 * Serializable value holder for a card code, a message, a state string and four dates: emission,
 * decorrenza, contract decorrenza and expiry. Each field has a plain getter and setter with no
 * checks. Nothing orders the dates against one another, and the Date getters return the stored
 * mutable instances rather than copies.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.Date;

public class CitrusPmedCard implements Serializable {
	
	/**
	 * Changing this id breaks deserialization of data written with the current value.
	 */
	private static final long serialVersionUID = 2357786752487048003L;
	
	private String codCard;
	private String message;
	private Date dataScadenza;
	private Date dataDecorrenza;
	private Date dataEmissione;
	private Date dataDecorrenzaContratto;
	private String fieldState;
	
	public String getCodCard() {
		return codCard;
	}
	public void setCodCard(String codCard) {
		this.codCard = codCard;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Date getDataScadenza() {
		return dataScadenza;
	}
	public void setDataScadenza(Date dataScadenza) {
		this.dataScadenza = dataScadenza;
	}
	public Date getDataDecorrenza() {
		return dataDecorrenza;
	}
	public void setDataDecorrenza(Date dataDecorrenza) {
		this.dataDecorrenza = dataDecorrenza;
		
	}
	public Date getDataEmissione() {
		return dataEmissione;
	}
	public void setDataEmissione(Date dataEmissione) {
		this.dataEmissione = dataEmissione;
	}
	public Date getDataDecorrenzaContratto() {
		return dataDecorrenzaContratto;
	}
	public void setDataDecorrenzaContratto(Date dataDecorrenzaContratto) {
		this.dataDecorrenzaContratto = dataDecorrenzaContratto;
	}
	public String getFieldState() {
		return fieldState;
	}
	public void setFieldState(String fieldState) {
		this.fieldState = fieldState;
	}

}
