package it.melvaro.claim.mobile.activity.cercaMedico;

import it.melvaro.claim.mobile.bean.CitrusMedico;

/**
 * Implemented by the activity that hosts SelezionaMedicoFragment: receives the doctor the user taps.
 */
public interface CercaMedicoIntf {

	/**
	 * Called with the doctor the user tapped in SelezionaMedicoFragment.
	 */
	void setMedico(CitrusMedico medico);
}
