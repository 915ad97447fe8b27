/*
 * Data-only serializable bean with no logic: a description, the token and the insertion date of
 * one claim document.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable document of a claim; tokenMultipagina is the token used to download it.
 */
public class CitrusDocumentoPratica implements Serializable {

	private static final long serialVersionUID = 1L;

	private String descrizione;
	private String tokenMultipagina;
	/**
	 * The getter returns the Date object itself, so changing it from outside changes this bean.
	 */
	private Date dataInserimento;

	public String getDescrizione() {
		return descrizione;
	}
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
	public String getTokenMultipagina() {
		return tokenMultipagina;
	}
	public void setTokenMultipagina(String tokenMultipagina) {
		this.tokenMultipagina = tokenMultipagina;
	}
	public Date getDataInserimento() {
		return dataInserimento;
	}
	public void setDataInserimento(Date dataInserimento) {
		this.dataInserimento = dataInserimento;
	}

}
