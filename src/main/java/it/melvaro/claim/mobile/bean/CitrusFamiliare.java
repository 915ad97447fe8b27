/*
 * Adds a tipoLegame string to everything inherited from CitrusNominativo, including toNominativo
 * and a nested familiari list.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

public class CitrusFamiliare extends CitrusNominativo implements Serializable {

	private static final long serialVersionUID = -6239778970273618015L;
	private String tipoLegame;

	public String getTipoLegame() {
		return tipoLegame;
	}

	public void setTipoLegame(String tipoLegame) {
		this.tipoLegame = tipoLegame;
	}

}
