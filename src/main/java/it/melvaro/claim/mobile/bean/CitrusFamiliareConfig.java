/*
 * Extends CitrusNominativoConfig with one more string, tipoLegame, reachable only through its
 * getter and setter.
 */
package it.melvaro.claim.mobile.bean;

public class CitrusFamiliareConfig extends CitrusNominativoConfig {

	private static final long serialVersionUID = -6239778970273618015L;
	private String tipoLegame;

	public String getTipoLegame() {
		return tipoLegame;
	}

	public void setTipoLegame(String tipoLegame) {
		this.tipoLegame = tipoLegame;
	}

}
