/*
 * Serializable address record (street, postal code, town, province) tagged with a TipoRecapito
 * kind. The nested enum turns a code string into a constant through lookup. It also gives each
 * constant an Android string resource id through getResource, which can serve as a localized label
 * for the kind.
 */
package it.melvaro.claim.mobile.bean;

import it.melvaro.claim.mobile.R;

import java.io.Serializable;

public class CitrusRecapito implements Serializable {

	private static final long serialVersionUID = 1L;


	public enum TipoRecapito {
		RESIDENZA("RESIDENZA"),
		INVIO_CORRISPONDENZA("INVIO_CORRISPONDENZA"),
		DOMICILIO("DOMICILIO");
		
		/**
		 * Public and mutable; it starts at 0 and getResource overwrites it on every call.
		 */
		public int resource=0;
		public final String codice;
		
		private TipoRecapito(String tipoRecapito) {
			this.codice=tipoRecapito;
		}
		
		/**
		 * Linear scan comparing each constant's codice with equals, which is case-sensitive. For
		 * example, lookup("DOMICILIO") gives DOMICILIO, while lookup("domicilio"), an unknown code
		 * or null gives null.
		 */
		public static TipoRecapito lookup(String tipoRecapito){
			for(TipoRecapito recapito:TipoRecapito.values()){
				if(recapito.codice.equals(tipoRecapito)){
					return recapito;
				}
			}
			return null;
		}
		
		/**
		 * Each of the three constants matches exactly one branch. The branch stores its R.string
		 * id in resource and returns it, so the result does not depend on earlier calls.
		 */
		public int getResource(){
			if(this==RESIDENZA){
				this.resource=R.string.tipo_recapito_residenza;
			}else if(this==INVIO_CORRISPONDENZA){
				this.resource=R.string.tipo_recapito_invio_corrispondeza;
			}else if(this==DOMICILIO){
				this.resource=R.string.tipo_recapito_domicilio;
			}
			return this.resource;
		}
		
	};
	
	private String denIndirizzo;
	private String codCap;
	private String denComune;
	private String codProvincia;
	private TipoRecapito tipoRecapito;
	
	public String getDenIndirizzo() {
		return denIndirizzo;
	}
	public void setDenIndirizzo(String denIndirizzo) {
		this.denIndirizzo = denIndirizzo;
	}
	public String getCodCap() {
		return codCap;
	}
	public void setCodCap(String codCap) {
		this.codCap = codCap;
	}
	public String getDenComune() {
		return denComune;
	}
	public void setDenComune(String denComune) {
		this.denComune = denComune;
	}
	public String getCodProvincia() {
		return codProvincia;
	}
	public void setCodProvincia(String codProvincia) {
		this.codProvincia = codProvincia;
	}
	public TipoRecapito getTipoRecapito() {
		return tipoRecapito;
	}
	public void setTipoRecapito(TipoRecapito tipoRecapito) {
		this.tipoRecapito = tipoRecapito;
	}	

}
