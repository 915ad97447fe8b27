/*
 * Serializable bean returned by the individual-policy lookup and passed whole to
 * DialogPolizzeIndividuali as its argument.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable result of the individual-policy lookup: the credentials returned by the service and
 * the list of policies.
 */
public class CitrusPolizzeIndividuali implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * DialogPolizzeIndividuali logs in with this username for whichever policy is chosen, paired
	 * with the password of that CitrusPolizzaIndividuale rather than the password field below.
	 */
	private String username;
	private String password;
	private List<CitrusPolizzaIndividuale> polizzeIndividuali;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public List<CitrusPolizzaIndividuale> getPolizzeIndividuali() {
		return polizzeIndividuali;
	}
	public void setPolizzeIndividuali(List<CitrusPolizzaIndividuale> polizzeIndividuali) {
		this.polizzeIndividuali = polizzeIndividuali;
	}

}
