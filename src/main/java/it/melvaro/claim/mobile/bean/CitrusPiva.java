package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

/**
 * VAT number with its company name, as offered by the VAT autocomplete.
 */
public class CitrusPiva implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * DDRPrestazione uses piva as the preference key and ragSoc as its value, so each VAT number
	 * keeps one name.
	 */
	private String piva;
	private String ragSoc;

	public String getPiva() {
		return piva;
	}
	public void setPiva(String piva) {
		this.piva = piva;
	}
	public String getRagSoc() {
		return ragSoc;
	}
	public void setRagSoc(String ragSoc) {
		this.ragSoc = ragSoc;
	}

}
