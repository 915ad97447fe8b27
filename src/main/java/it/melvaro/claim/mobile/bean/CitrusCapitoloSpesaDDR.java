/*
 * Carries one expense line of a claim: an invoice with its number, date and amount, the issuing
 * body, a VAT number, prescription text and code, a description and a stamp-duty amount. Fields
 * are public and also have getters and setters, so both routes read and write the same state.
 * Nothing is validated or derived.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CitrusCapitoloSpesaDDR implements Serializable {
	/**
	 * Fixed serial version, so serialized instances stay readable as long as later field changes
	 * remain compatible.
	 */
	private static final long serialVersionUID = -4172442523543723752L;
	public String codice;
	public String numeroFattura;
	/**
	 * BigDecimal keeps the amount exact. No scale or rounding is imposed here, and the amount is
	 * never combined with impBollo.
	 */
	public BigDecimal importo;
	public Date dataFattura;
	public String ente; // citrus EnteErogatore
	public String partitaIva;
	public String prescrizione;
	public String descrizione;
	public String codPrescrizione;
	public BigDecimal impBollo;

	public String getCodice() {
		return codice;
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public String getNumeroFattura() {
		return numeroFattura;
	}

	public void setNumeroFattura(String numeroFattura) {
		this.numeroFattura = numeroFattura;
	}

	public BigDecimal getImporto() {
		return importo;
	}

	public void setImporto(BigDecimal importo) {
		this.importo = importo;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates it also changes this bean.
	 */
	public Date getDataFattura() {
		return dataFattura;
	}

	public void setDataFattura(Date dataFattura) {
		this.dataFattura = dataFattura;
	}

	public String getEnte() {
		return ente;
	}

	public void setEnte(String ente) {
		this.ente = ente;
	}

	public String getPartitaIva() {
		return partitaIva;
	}

	public void setPartitaIva(String partitaIva) {
		this.partitaIva = partitaIva;
	}

	public String getPrescrizione() {
		return prescrizione;
	}

	public void setPrescrizione(String prescrizione) {
		this.prescrizione = prescrizione;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public String getCodPrescrizione() {
		return codPrescrizione;
	}

	public void setCodPrescrizione(String codPrescrizione) {
		this.codPrescrizione = codPrescrizione;
	}

	public BigDecimal getImpBollo() {
		return impBollo;
	}

	public void setImpBollo(BigDecimal impBollo) {
		this.impBollo = impBollo;
	}

}
