/*
 * Lets a component receive a CitrusRicettaMedica through a single setter.
 */
package it.melvaro.claim.mobile.fragment;

import it.melvaro.claim.mobile.bean.CitrusRicettaMedica;

public interface RicettaMedicaInterface
{	
	void setRicettaMedica(CitrusRicettaMedica ricettaMedica);
}
