/*
 * Serializable holder for a prestazione: code, description, denomination, medico and convenzione
 * strings, plus a manual flag and a fromPicPrestazione flag, all read and written through plain
 * accessors with no checks.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

public class CitrusPrestazione implements Serializable {
	
	private static final long serialVersionUID = 2796987269856279198L;
	
	private String codice;
	private String descrizione;
	private String denominazione;
	private String medico;
	private String convenzione;
	private boolean manual;
	
	/**
	 * The explicit false equals the Java default for a boolean field, so new instances start with
	 * the flag cleared either way.
	 */
	private boolean fromPicPrestazione=false;
	
	
	public String getDescrizione() {
		return descrizione;
	}
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
	public String getDenominazione() {
		return denominazione;
	}
	public void setDenominazione(String denominazione) {
		this.denominazione = denominazione;
	}
	
	public String getMedico() {
		return medico;
	}
	public void setMedico(String medico) {
		this.medico = medico;
	}
	public String getConvenzione() {
		return convenzione;
	}
	public void setConvenzione(String convenzione) {
		this.convenzione = convenzione;
	}
	public String getCodice() {
		return codice;
	}
	public void setCodice(String codice) {
		this.codice = codice;
	}
	public boolean isManual() {
		return manual;
	}
	public void setManual(boolean manual) {
		this.manual = manual;
	}
	public boolean isFromPicPrestazione() {
		return fromPicPrestazione;
	}
	public void setFromPicPrestazione(boolean fromPicPrestazione) {
		this.fromPicPrestazione = fromPicPrestazione;
	}


	

}
