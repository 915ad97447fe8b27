/*
 * Serializable bean holding the fund's contact details as plain strings. It has a getter and a
 * setter for each field, with no checks and no defaults, so any field may be null. Being
 * Serializable, it can be put in an Intent extra or a Bundle.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

/**
 * Contact data of the fund: operative office (via, cap, comune, provincia), legal office and
 * secondary office, plus mail and phone numbers. The legal-office phone keeps the spelling
 * "Sedelegale" used by its callers.
 */
public class CitrusContattiCliente implements Serializable {

	/**
	 * Fixed version for Java serialization. If the fields change but this value does not, a copy
	 * written before the change may fail to load or load with fields left null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Contact channels, each a single string with no format enforced.
	 */
	private String email;
	private String cellulare;
	private String fissoVerde;
	private String fissoEstero;
	private String fax;
	/**
	 * Company name and the operative office address, split into separate fields.
	 */
	private String azienda;
	private String via;
	private String cap;
	private String comune;
	private String provincia;
	/**
	 * Legal office address and phone. The phone accessors keep the lowercase l of Sedelegale, so
	 * the bean property derived from them is telefonoSedelegale, unlike the SedeLegale spelling of
	 * the address fields.
	 */
	private String viaSedeLegale;
	private String capSedeLegale;
	private String comuneSedeLegale;
	private String provinciaSedeLegale;
	private String telefonoSedelegale;
	/**
	 * Secondary office, with the same fields as the legal office.
	 */
	private String viaSedeSec;
	private String capSedeSec;
	private String comuneSedeSec;
	private String provinciaSedeSec;
	private String telefonoSedeSec;

	/**
	 * Getters return the stored reference, and setters overwrite it without trimming or
	 * validation; null is accepted everywhere.
	 */
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCellulare() {
		return cellulare;
	}
	public void setCellulare(String cellulare) {
		this.cellulare = cellulare;
	}
	public String getFissoVerde() {
		return fissoVerde;
	}
	public void setFissoVerde(String fissoVerde) {
		this.fissoVerde = fissoVerde;
	}
	public String getFissoEstero() {
		return fissoEstero;
	}
	public void setFissoEstero(String fissoEstero) {
		this.fissoEstero = fissoEstero;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getAzienda() {
		return azienda;
	}
	public void setAzienda(String azienda) {
		this.azienda = azienda;
	}
	public String getVia() {
		return via;
	}
	public void setVia(String via) {
		this.via = via;
	}
	public String getCap() {
		return cap;
	}
	public void setCap(String cap) {
		this.cap = cap;
	}
	public String getComune() {
		return comune;
	}
	public void setComune(String comune) {
		this.comune = comune;
	}
	public String getProvincia() {
		return provincia;
	}
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}
	public String getViaSedeLegale() {
		return viaSedeLegale;
	}
	public void setViaSedeLegale(String viaSedeLegale) {
		this.viaSedeLegale = viaSedeLegale;
	}
	public String getCapSedeLegale() {
		return capSedeLegale;
	}
	public void setCapSedeLegale(String capSedeLegale) {
		this.capSedeLegale = capSedeLegale;
	}
	public String getComuneSedeLegale() {
		return comuneSedeLegale;
	}
	public void setComuneSedeLegale(String comuneSedeLegale) {
		this.comuneSedeLegale = comuneSedeLegale;
	}
	public String getProvinciaSedeLegale() {
		return provinciaSedeLegale;
	}
	public void setProvinciaSedeLegale(String provinciaSedeLegale) {
		this.provinciaSedeLegale = provinciaSedeLegale;
	}
	public String getTelefonoSedelegale() {
		return telefonoSedelegale;
	}
	public void setTelefonoSedelegale(String telefonoSedelegale) {
		this.telefonoSedelegale = telefonoSedelegale;
	}
	public String getViaSedeSec() {
		return viaSedeSec;
	}
	public void setViaSedeSec(String viaSedeSec) {
		this.viaSedeSec = viaSedeSec;
	}
	public String getCapSedeSec() {
		return capSedeSec;
	}
	public void setCapSedeSec(String capSedeSec) {
		this.capSedeSec = capSedeSec;
	}
	public String getComuneSedeSec() {
		return comuneSedeSec;
	}
	public void setComuneSedeSec(String comuneSedeSec) {
		this.comuneSedeSec = comuneSedeSec;
	}
	public String getProvinciaSedeSec() {
		return provinciaSedeSec;
	}
	public void setProvinciaSedeSec(String provinciaSedeSec) {
		this.provinciaSedeSec = provinciaSedeSec;
	}
	public String getTelefonoSedeSec() {
		return telefonoSedeSec;
	}
	public void setTelefonoSedeSec(String telefonoSedeSec) {
		this.telefonoSedeSec = telefonoSedeSec;
	}

}
