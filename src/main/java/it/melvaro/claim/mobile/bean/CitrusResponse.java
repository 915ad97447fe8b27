/*
 * Serializable response wrapper holding a list of messages and an untyped payload, exposed through
 * typed getters only when it is a CitrusPratica or CitrusNominativo.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.List;

public class CitrusResponse implements Serializable {

	
	private static final long serialVersionUID = -2545567593386069438L;
	
	private List<String> messaggio;
	
	private Object payload;
	
	/**
	 * Returns null instead of throwing a ClassCastException when the payload is null or of another
	 * type.
	 */
	public CitrusPratica getPratica(){
		return payload instanceof CitrusPratica?(CitrusPratica)payload:null;
	}
	public CitrusNominativo getNominativo(){
		return payload instanceof CitrusNominativo?(CitrusNominativo)payload:null;
	}
	
	public List<String> getMessaggio() {
		return messaggio;
	}
	public void setMessaggio(List<String> messaggio) {
		this.messaggio = messaggio;
	}
}
