/*
 * Serializable holder for an individual polizza number, a password, and a product code and name,
 * with one getter and setter per field and no validation.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

public class CitrusPolizzaIndividuale implements Serializable {
	
	/**
	 * Same value as the id in CitrusPolizza. Each class is versioned separately, so the match has
	 * no effect on either.
	 */
	private static final long serialVersionUID = 940690839838338526L;
	
	private String codNumPolizza;
	private String password;
	private String codProdotto;
	private String denProdotto;
	
	public String getCodNumPolizza() {
		return codNumPolizza;
	}
	public void setCodNumPolizza(String codNumPolizza) {
		this.codNumPolizza = codNumPolizza;
	}
	public String getCodProdotto() {
		return codProdotto;
	}
	public void setCodProdotto(String codProdotto) {
		this.codProdotto = codProdotto;
	}
	public String getDenProdotto() {
		return denProdotto;
	}
	public void setDenProdotto(String denProdotto) {
		this.denProdotto = denProdotto;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	

}
