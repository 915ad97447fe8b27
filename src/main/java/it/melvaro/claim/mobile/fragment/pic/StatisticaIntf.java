/*
 * Callback receiving CitrusStrutturaMedico values keyed by String, in LinkedHashMap insertion
 * order.
 */
package it.melvaro.claim.mobile.fragment.pic;

import it.melvaro.claim.mobile.bean.CitrusStrutturaMedico;

import java.util.LinkedHashMap;

public interface StatisticaIntf 
{

	void elaboraStatistica(LinkedHashMap<String, CitrusStrutturaMedico> listaStrutture);

}
