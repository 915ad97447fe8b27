/*
 * Holds a condition's code, description and alias, set through the constructor or one at a time
 * through setters.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

public class CitrusPatologia implements Serializable {

	private static final long serialVersionUID = -1468027081903928697L;
	private String codPatologia;
	private String descPatologia;
    private String aliasPatologia;

	/**
	 * Stores the three values as given, nulls included, with no checks.
	 */
	public CitrusPatologia(String codPatologia, String descPatologia, String aliasPatologia) {
		this.codPatologia = codPatologia;
		this.descPatologia = descPatologia;
        this.aliasPatologia = aliasPatologia;
	}

	/**
	 * Delegates to the full constructor with three nulls, so an instance made this way has every
	 * field null until set.
	 */
	public CitrusPatologia() {
		this(null, null, null);
	}

	public String getCodPatologia() {
		return codPatologia;
	}

	public String getDescPatologia() {
		return descPatologia;
	}

	public void setCodPatologia(String codPatologia) {
		this.codPatologia = codPatologia;
	}

	public void setDescPatologia(String descPatologia) {
		this.descPatologia = descPatologia;
	}

    public void setAliasPatologia(String aliasPatologia) {
        this.aliasPatologia = aliasPatologia;
    }

    public String getAliasPatologia() {
        return aliasPatologia;
    }
}
