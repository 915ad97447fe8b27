/*
 * Data-only serializable bean for one notification: subject, text, date, the claim number it
 * refers to and the beneficiary's surname and name, all null until set.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable notification bean, passed to NotificheFragment in its arguments.
 */
public class CitrusNotifica implements Serializable {

	/**
	 * Fixed serialization version, needed because the bean travels inside fragment arguments as
	 * Serializable; changing it breaks reading copies saved with the old value.
	 */
	private static final long serialVersionUID = 1L;

	private String oggetto;
	private String testo;
	/**
	 * The getter hands out the Date object itself, not a copy.
	 */
	private Date data;
	private String numPratica;
	private String cognomeBeneficiario;
	private String nomeBeneficiario;

	public String getOggetto() {
		return oggetto;
	}
	public void setOggetto(String oggetto) {
		this.oggetto = oggetto;
	}
	public String getTesto() {
		return testo;
	}
	public void setTesto(String testo) {
		this.testo = testo;
	}
	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}
	public String getNumPratica() {
		return numPratica;
	}
	public void setNumPratica(String numPratica) {
		this.numPratica = numPratica;
	}
	public String getCognomeBeneficiario() {
		return cognomeBeneficiario;
	}
	public void setCognomeBeneficiario(String cognomeBeneficiario) {
		this.cognomeBeneficiario = cognomeBeneficiario;
	}
	public String getNomeBeneficiario() {
		return nomeBeneficiario;
	}
	public void setNomeBeneficiario(String nomeBeneficiario) {
		this.nomeBeneficiario = nomeBeneficiario;
	}

}
