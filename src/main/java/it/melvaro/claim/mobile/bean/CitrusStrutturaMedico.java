/*
 * Groups one health facility with its doctors, keyed by surname so that each surname appears at
 * most once.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

public class CitrusStrutturaMedico implements Serializable {
	private static final long serialVersionUID = -7251017102157413628L;
	
	private CitrusStrutturaSanitaria struttura;
	private HashMap<String, CitrusMedico> medici = new HashMap<String, CitrusMedico>();

	/**
	 * If the surname is already present, it keeps the first doctor and returns false. A null
	 * medico throws NullPointerException, while a null surname works as an ordinary HashMap key.
	 */
	public boolean addMedico(CitrusMedico medico){
		if(!medici.containsKey(medico.getDenCognome())){
			medici.put(medico.getDenCognome(), medico);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the map's live values view, in HashMap order rather than insertion order.
	 */
	public Collection<CitrusMedico> getMedico(){
		return medici.values();
	}

	public void setStruttura(CitrusStrutturaSanitaria aStruttura) {
		this.struttura = aStruttura;		
	}

	public CitrusStrutturaSanitaria getStruttura() {
		return struttura;
	}
	

}
