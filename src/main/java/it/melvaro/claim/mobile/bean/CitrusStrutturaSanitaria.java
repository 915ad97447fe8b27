/*
 * Serializable health-facility record: codes, business name, type, address, phone, notes,
 * coordinates, image and agreement code, exposed through plain accessors. The nested
 * TipoIstituzione enum gives each type a display description. fromTipoSede converts a TipoSede
 * from the hck interface package into this enum and yields null for any TipoSede value it has no
 * case for.
 */
package it.melvaro.claim.mobile.bean;

import it.melvaro.hck.intf.enumeration.TipoSede;

import java.io.Serializable;
import java.math.BigDecimal;

public class CitrusStrutturaSanitaria implements Serializable {

	/**
	 * Same value as in CitrusSearchMedico; each class's stream is checked only against its own
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 5463061832418438549L;

	public enum TipoIstituzione {
		AMBULATORIO("AMBULATORIO"),
        CLINICA("CLINICA"),
        DENTISTA("DENTISTA"),
        SOCIETA_DENTISTI("SOCIETA DENTISTI"),
        FISIOTERAPIA("FISIOTERAPIA"),
        MEDICO("MEDICO"),
        GUARDIA_MEDICA("GUARDIA MEDICA"),
        LABORATORIO("LABORATORIO"),
        OTTICO("OTTICO"),
        MEDICO_CLINICA("MEDICO CONVENZIONATO"),
        /**
         * SEDE_LEGALE exists only in this enum, and fromTipoSede is its only source in this file.
         */
        SEDE_LEGALE("SEDE LEGALE");

        public final String descrizione;
        TipoIstituzione(String descrizione) {
            this.descrizione = descrizione;
        }
        /**
         * Maps the nine matching constants one to one by name. Any other TipoSede value falls to
         * default and returns null. GUARDIA_MEDICA and MEDICO_CLINICA are never produced here. A
         * null tipoSede throws NullPointerException, because a switch on an enum dereferences its
         * argument.
         */
        public static TipoIstituzione fromTipoSede(TipoSede tipoSede){
        	TipoIstituzione istituzione=null;
        	switch (tipoSede) {
			case AMBULATORIO:
				istituzione=AMBULATORIO;
				break;
			case CLINICA:
				istituzione=CLINICA;
				break;
			case DENTISTA:
				istituzione=DENTISTA;
				break;
			case FISIOTERAPIA:
				istituzione=FISIOTERAPIA;
				break;
			case LABORATORIO:
				istituzione=LABORATORIO;
				break;
			case MEDICO:
				istituzione=MEDICO;
				break;
			case OTTICO:
				istituzione=OTTICO;
				break;
			case SEDE_LEGALE:
				istituzione=SEDE_LEGALE;
				break;
			case SOCIETA_DENTISTI:
				istituzione=SOCIETA_DENTISTI;
				break;
			default:
				break;
			}
        	
        	return istituzione;
        }
        
	}

	/**
	 * Package-private fields, so code in this package can bypass the accessors.
	 */
	String codNominativo;
	String codiceSede;
	String denRagioneSociale;
	TipoIstituzione tipoStruttura;
	String denIndirizzo;
	String denLocalita;
	String denProvincia;
	String codCap;
	String denTelefono;
	String descNote;
	/**
	 * Exact BigDecimal coordinates with no default; either may be null.
	 */
	BigDecimal latitude;
	BigDecimal longitude;
	String image;
	String codConvenzione;
	
	public String getCodNominativo() {
		return codNominativo;
	}
	public void setCodNominativo(String codNominativo) {
		this.codNominativo = codNominativo;
	}
	public String getCodiceSede() {
		return codiceSede;
	}
	public void setCodiceSede(String codiceSede) {
		this.codiceSede = codiceSede;
	}
	public String getDenRagioneSociale() {
		return denRagioneSociale;
	}
	public void setDenRagioneSociale(String denRagioneSociale) {
		this.denRagioneSociale = denRagioneSociale;
	}
	public TipoIstituzione getTipoStruttura() {
		return tipoStruttura;
	}
	public void setTipoStruttura(TipoIstituzione tipoStruttura) {
		this.tipoStruttura = tipoStruttura;
	}
	public String getDenIndirizzo() {
		return denIndirizzo;
	}
	public void setDenIndirizzo(String denIndirizzo) {
		this.denIndirizzo = denIndirizzo;
	}
	public String getDenLocalita() {
		return denLocalita;
	}
	public void setDenLocalita(String denLocalita) {
		this.denLocalita = denLocalita;
	}
	public String getDenProvincia() {
		return denProvincia;
	}
	public void setDenProvincia(String denProvincia) {
		this.denProvincia = denProvincia;
	}
	public String getCodCap() {
		return codCap;
	}
	public void setCodCap(String codCap) {
		this.codCap = codCap;
	}
	public String getDenTelefono() {
		return denTelefono;
	}
	public void setDenTelefono(String denTelefono) {
		this.denTelefono = denTelefono;
	}
	public String getDescNote() {
		return descNote;
	}
	public void setDescNote(String descNote) {
		this.descNote = descNote;
	}
	public BigDecimal getLatitude() {
		return latitude;
	}
	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}
	public BigDecimal getLongitude() {
		return longitude;
	}
	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCodConvenzione() {
		return codConvenzione;
	}
	public void setCodConvenzione(String codConvenzione) {
		this.codConvenzione = codConvenzione;
	}
	

}
