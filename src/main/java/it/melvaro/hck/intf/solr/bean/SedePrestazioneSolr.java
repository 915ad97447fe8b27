/*
 * Groups one site with the list of services recorded for it, and treats two groups as equal when
 * their sites are equal, whatever their lists hold.
 */
package it.melvaro.hck.intf.solr.bean;

import it.melvaro.hck.intf.bean.HckBean;

import java.util.ArrayList;
import java.util.List;

public class SedePrestazioneSolr extends HckBean {

	private static final long serialVersionUID = 1L;

	private SedeSolr sede;

	/**
	 * Begins empty so addPrestazione can append at once; replacing it with null through
	 * setPrestazioneList makes addPrestazione throw a NullPointerException.
	 */
	private List<PrestazioneSolr> prestazioneList = new ArrayList<>();

	public SedeSolr getSede() {
		return sede;
	}

	public SedePrestazioneSolr setSede(SedeSolr sede) {
		this.sede = sede;
		return this;
	}

	public List<PrestazioneSolr> getPrestazioneList() {
		return prestazioneList;
	}

	public SedePrestazioneSolr setPrestazioneList(List<PrestazioneSolr> prestazioneList) {
		this.prestazioneList = prestazioneList;
		return this;
	}
	
	public void addPrestazione(PrestazioneSolr prestazione) {
		this.prestazioneList.add(prestazione);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SedePrestazioneSolr)) return false;
		SedePrestazioneSolr that = (SedePrestazioneSolr) o;
		if(sede != null) {
			return sede.equals(that.sede);
		}else if(that.sede != null){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (sede != null ? sede.hashCode() : 0);
		return result;
	}

}
