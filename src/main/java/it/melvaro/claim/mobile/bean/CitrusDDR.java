/*
 * Plain serializable holder for one reimbursement request, with a getter and setter per field and
 * no checks, so any field may be null and numDoc defaults to 0. DDRPrestazione creates one on each
 * successful save, fills only the expense list, the document list and numDoc, and passes it to the
 * hosting activity.
 */
package it.melvaro.claim.mobile.bean;

import it.melvaro.claim.mobile.item.ImageItem;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable reimbursement request (DDR) built page by page: beneficiary, address, contacts and
 * iban, the second-coverage choice, the integration flag, the expense items, the attached document
 * photos and the number of attached documents. Lists start as null.
 */
public class CitrusDDR implements Serializable {

	/**
	 * Fixed version for Java serialization; changing it makes instances serialized with the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String cognomeBeneficiario;
	private String nomeBeneficiario;
	private String legameParentela;
	private String indirizzo;
	private String cap;
	private String localita;
	private String provincia;
	private String email;
	private String telefono;
	private String iban;
	private String intestatarioIban;
	private String secondaCopertura;
	private String flagIntegrazione;
	/**
	 * DDRPrestazione puts exactly one expense item here on each save; the setter keeps the list
	 * object it is given rather than a copy.
	 */
	private List<CitrusCapitoloSpesaDDR> prestazioni;
	/**
	 * Each ImageItem holds the image bytes, a document type that is the spinner position of the
	 * expense page, and its index in this list.
	 */
	private List<ImageItem> listaDoc;
	/**
	 * Kept apart from listaDoc, so it does not follow later changes to that list; DDRPrestazione
	 * sets it to the list size at save time.
	 */
	private int numDoc;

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
	public String getLegameParentela() {
		return legameParentela;
	}
	public void setLegameParentela(String legameParentela) {
		this.legameParentela = legameParentela;
	}
	public String getIndirizzo() {
		return indirizzo;
	}
	public void setIndirizzo(String indirizzo) {
		this.indirizzo = indirizzo;
	}
	public String getCap() {
		return cap;
	}
	public void setCap(String cap) {
		this.cap = cap;
	}
	public String getLocalita() {
		return localita;
	}
	public void setLocalita(String localita) {
		this.localita = localita;
	}
	public String getProvincia() {
		return provincia;
	}
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public String getIban() {
		return iban;
	}
	public void setIban(String iban) {
		this.iban = iban;
	}
	public String getIntestatarioIban() {
		return intestatarioIban;
	}
	public void setIntestatarioIban(String intestatarioIban) {
		this.intestatarioIban = intestatarioIban;
	}
	public String getSecondaCopertura() {
		return secondaCopertura;
	}
	public void setSecondaCopertura(String secondaCopertura) {
		this.secondaCopertura = secondaCopertura;
	}
	public String getFlagIntegrazione() {
		return flagIntegrazione;
	}
	public void setFlagIntegrazione(String flagIntegrazione) {
		this.flagIntegrazione = flagIntegrazione;
	}
	public List<CitrusCapitoloSpesaDDR> getPrestazioni() {
		return prestazioni;
	}
	public void setPrestazioni(List<CitrusCapitoloSpesaDDR> prestazioni) {
		this.prestazioni = prestazioni;
	}
	public List<ImageItem> getListaDoc() {
		return listaDoc;
	}
	public void setListaDoc(List<ImageItem> listaDoc) {
		this.listaDoc = listaDoc;
	}
	public int getNumDoc() {
		return numDoc;
	}
	public void setNumDoc(int numDoc) {
		this.numDoc = numDoc;
	}

}
