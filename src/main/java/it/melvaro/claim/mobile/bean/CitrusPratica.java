/*
 * Serializable record of one pratica: its number, type and state, the beneficiary's names, the
 * request, authorization, service, payment and appointment dates, the amounts requested and paid
 * out, and details of the struttura and medico. Fields are package-private, so other classes in
 * this package can write them without going through the setters. Only setListaDanni does more than
 * store a value: it adds each danno's amounts onto the two running totals, so the result depends
 * on what the totals held before the call.
 */
package it.melvaro.claim.mobile.bean;

import it.melvaro.claim.mobile.enumeration.CitrusElementoStatoPratica;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CitrusPratica implements Serializable {
	
	String numeroPratica;
	String tipoPratica;
	CitrusElementoStatoPratica statoPratica;
	String cognomeBeneficiario;
	String nomeBeneficiario;
	Date dataRichiesta;
	Date dataConfermaAutorizzazione;
	Date dataPrestazione;
	/**
	 * Both totals start at ZERO rather than null, so setListaDanni can call add on them without a
	 * prior setter call.
	 */
	BigDecimal importoLiquidato=BigDecimal.ZERO;
	BigDecimal importoRichiesto=BigDecimal.ZERO;
	Date dataPagamento;
	String motivoRifiuto;
	String indirizzoStuttura;
	String medico;
	boolean medicoPersonalizzato;
	Date dataAppuntamento;
	String ora;
	String note;
	CitrusStrutturaSanitaria struttura;
	
	private static final long serialVersionUID = 4625258469804046499L;

	List<CitrusDanno> listaDanni;
	
	
	
	public String getNumeroPratica() {
		return numeroPratica;
	}
	public void setNumeroPratica(String numeroPratica) {
		this.numeroPratica = numeroPratica;
	}
	public String getTipoPratica() {
		return tipoPratica;
	}
	public void setTipoPratica(String tipoPratica) {
		this.tipoPratica = tipoPratica;
	}
	public CitrusElementoStatoPratica getStatoPratica() {
		return statoPratica;
	}
	public void setStatoPratica(CitrusElementoStatoPratica statoPratica) {
		this.statoPratica = statoPratica;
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
	public Date getDataRichiesta() {
		return dataRichiesta;
	}
	public void setDataRichiesta(Date dataRichiesta) {
		this.dataRichiesta = dataRichiesta;
	}
	public Date getDataConfermaAutorizzazione() {
		return dataConfermaAutorizzazione;
	}
	public void setDataConfermaAutorizzazione(Date dataAutorizzazione) {
		this.dataConfermaAutorizzazione = dataAutorizzazione;
	}
	public Date getDataPrestazione() {
		return dataPrestazione;
	}
	public void setDataPrestazione(Date dataPrestazione) {
		this.dataPrestazione = dataPrestazione;
	}
	public BigDecimal getImportoRichiesto() {
		return importoRichiesto;
	}
	/**
	 * Replaces the total outright. If this runs before setListaDanni, the danni amounts are added
	 * on top of this value.
	 */
	public void setImportoRichiesto(BigDecimal importoRichiesto) {
		this.importoRichiesto = importoRichiesto;
	}
	public BigDecimal getImportoLiquidato() {
		return importoLiquidato;
	}
	public void setImportoLiquidato(BigDecimal importoLiquidato) {
		this.importoLiquidato = importoLiquidato;
	}
	public Date getDataPagamento() {
		return dataPagamento;
	}
	public void setDataPagamento(Date dataPagamento) {
		this.dataPagamento = dataPagamento;
	}
	public String getMotivoRifiuto() {
		return motivoRifiuto;
	}
	public void setMotivoRifiuto(String motivoRifiuto) {
		this.motivoRifiuto = motivoRifiuto;
	}
	
	public String getIndirizzoStuttura() {
		return indirizzoStuttura;
	}
	public void setIndirizzoStuttura(String indirizzoStuttura) {
		this.indirizzoStuttura = indirizzoStuttura;
	}
	public String getMedico() {
		return medico;
	}
	public void setMedico(String medico) {
		this.medico = medico;
	}
	public boolean isMedicoPersonalizzato() {
		return medicoPersonalizzato;
	}
	public void setMedicoPersonalizzato(boolean medicoPersonalizzato) {
		this.medicoPersonalizzato = medicoPersonalizzato;
	}
	public Date getDataAppuntamento() {
		return dataAppuntamento;
	}
	public void setDataAppuntamento(Date dataAppuntamento) {
		this.dataAppuntamento = dataAppuntamento;
	}
	public String getOra() {
		return ora;
	}
	public void setOra(String ora) {
		this.ora = ora;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public CitrusStrutturaSanitaria getStruttura() {
		return struttura;
	}
	public void setStruttura(CitrusStrutturaSanitaria struttura) {
		this.struttura = struttura;
	}
	
	
	public List<CitrusDanno> getListaDanni() {
		return listaDanni;
	}
	/**
	 * Stores the list by reference, then folds every element's amounts into importoRichiesto and
	 * importoLiquidato. Example: with totals at 0, danni with richiesta 10.00 and 5.50 give
	 * importoRichiesto 15.50; calling again with the same list gives 31.00, since nothing resets
	 * the totals first. A null list throws NullPointerException at the loop.
	 */
	public void setListaDanni(List<CitrusDanno> listaDanni) {
		this.listaDanni = listaDanni;
		for (CitrusDanno tmp : listaDanni){
			try{
				// BigDecimal.add throws NullPointerException on a null amount, and reading the
				// field of a null element throws as well. The catch swallows that and leaves the
				// total unchanged, since adding ZERO changes nothing. If the total itself was set
				// to null, the add in the catch throws again and the exception leaves the method.
				this.importoRichiesto=this.importoRichiesto.add(tmp.importoRichiesta);
			}catch(Exception e){
				this.importoRichiesto=this.importoRichiesto.add(BigDecimal.ZERO);
			}
			try{
				this.importoLiquidato=this.importoLiquidato.add(tmp.importoLiquidato);
			}catch(Exception e){
				this.importoLiquidato=this.importoLiquidato.add(BigDecimal.ZERO);
			}
			
		}
	}
}
