/*
 * An RxJava Func1 that maps each NetworkStruttura to the string from its getCodNetwork, for use
 * with operators such as map.
 */
package it.melvaro.claim.mobile.prenotazione.mapper;

import it.melvaro.claim.mobile.prenotazione.model.response.network.NetworkStruttura;

import rx.functions.Func1;

public class NetworkStrutturaMapper implements Func1<NetworkStruttura, String> {

	@Override
	public String call(NetworkStruttura networkStruttura) {
		return networkStruttura.getCodNetwork();
	}

}
