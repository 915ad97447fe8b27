/*
 * Holds the outcome of one claimed damage item: the amount requested, the amount paid out, any
 * deferred amount with its payment date, a refusal reason, the payee and the invoice date. Every
 * value is stored as handed in, and no method relates the amounts to each other.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CitrusDanno implements Serializable {

	private static final long serialVersionUID = -5194680669788178459L;
	/**
	 * These fields have no access modifier, so any class in this package can set them directly
	 * without going through the setters.
	 */
	String descrizione;
	BigDecimal importoRichiesta;
	BigDecimal importoLiquidato;
	String motivoRifiuto;
	BigDecimal importoDifferito;
	Date dataPagamentoDifferito;
	String percettore;
	Date dataFattura;
	/**
	 * Stored as supplied; nothing in this class computes it from the other amounts.
	 */
	BigDecimal impDannoCalc1;


	public String getDescrizione() {
		return descrizione;
	}
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
	public BigDecimal getImportoRichiesta() {
		return importoRichiesta;
	}
	public void setImportoRichiesta(BigDecimal importoRichiesta) {
		this.importoRichiesta = importoRichiesta;
	}
	public BigDecimal getImportoLiquidato() {
		return importoLiquidato;
	}
	public void setImportoLiquidato(BigDecimal importoLiquidato) {
		this.importoLiquidato = importoLiquidato;
	}
	public String getMotivoRifiuto() {
		return motivoRifiuto;
	}
	public void setMotivoRifiuto(String motivoRifiuto) {
		this.motivoRifiuto = motivoRifiuto;
	}
	/**
	 * Kept separate from importoLiquidato; the class neither sums nor checks the two.
	 */
	public BigDecimal getImportoDifferito() {
		return importoDifferito;
	}
	public void setImportoDifferito(BigDecimal importoDifferito) {
		this.importoDifferito = importoDifferito;
	}
	public Date getDataPagamentoDifferito() {
		return dataPagamentoDifferito;
	}
	public void setDataPagamentoDifferito(Date dataPagamentoDifferito) {
		this.dataPagamentoDifferito = dataPagamentoDifferito;
	}

	public String getPercettore() {
		return percettore;
	}
	public void setPercettore(String percettore) {
		this.percettore = percettore;
	}
	public Date getDataFattura() {
		return dataFattura;
	}
	public void setDataFattura(Date dataFattura) {
		this.dataFattura = dataFattura;
	}
	public BigDecimal getImpDannoCalc1() {
		return impDannoCalc1;
	}
	public void setImpDannoCalc1(BigDecimal impDannoCalc1) {
		this.impDannoCalc1 = impDannoCalc1;
	}

}
