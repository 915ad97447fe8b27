/*
 * Serializable holder for a service's code, description and alias, which the three-argument
 * constructor sets together, plus a name field that is filled only through its own setter.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

public class CitrusPrestazionePic implements Serializable {

	private static final long serialVersionUID = -5603532850441735780L;
	
	private String codPrestazione;
	private String descPrestazione;
	private String aliasPrestazione;
	
	/**
	 * Neither constructor sets this field, so it stays null until setDenominazionePrestazione is
	 * called.
	 */
	private String denominazionePrestazione;
	
	
	public CitrusPrestazionePic(String codPrestazione, String descPrestazione,String aliasPrestazione) {
		super();
		this.codPrestazione = codPrestazione;
		this.descPrestazione = descPrestazione;
		this.aliasPrestazione = aliasPrestazione;
	}
	
	/**
	 * Delegates with three nulls, so a bean built this way has every field null until its setters
	 * run.
	 */
	public CitrusPrestazionePic(){
		this(null,null,null);
	}
	
	public String getCodPrestazione() {
		return codPrestazione;
	}
	public void setCodPrestazione(String codPrestazione) {
		this.codPrestazione = codPrestazione;
	}
	public String getDescPrestazione() {
		return descPrestazione;
	}
	public void setDescPrestazione(String descPrestazione) {
		this.descPrestazione = descPrestazione;
	}
	public String getAliasPrestazione() {
		return aliasPrestazione;
	}
	public void setAliasPrestazione(String aliasPrestazione) {
		this.aliasPrestazione = aliasPrestazione;
	}



	public String getDenominazionePrestazione() {
		return denominazionePrestazione;
	}

	public void setDenominazionePrestazione(String denominazionePrestazione) {
		this.denominazionePrestazione = denominazionePrestazione;
	}
	
}
