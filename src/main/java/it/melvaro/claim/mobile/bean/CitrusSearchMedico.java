/*
 * Serializable search-result record for a doctor or health facility: name, specialization,
 * facility type, identifying codes, address, phone and coordinates, all reached through plain
 * getters and setters. The nested TipoIstituzione enum pairs each facility type with a display
 * description.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class CitrusSearchMedico implements Serializable {

	/**
	 * Same value as in CitrusStrutturaSanitaria. serialVersionUID is checked per class, so the two
	 * classes do not affect each other.
	 */
	private static final long serialVersionUID = 5463061832418438549L;

	/**
	 * Most descriptions equal the constant name, but constants with underscores use spaces and
	 * MEDICO_CLINICA carries "MEDICO CONVENZIONATO", so compare constants rather than descriptions
	 * or name(). This enum has no SEDE_LEGALE and no conversion method. It is a separate type from
	 * CitrusStrutturaSanitaria.TipoIstituzione even where the constant names match.
	 */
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
        MEDICO_CLINICA("MEDICO CONVENZIONATO");

        /**
         * Public final and read directly; there is no getter and no reverse lookup from a
         * description to a constant.
         */
        public final String descrizione;
        TipoIstituzione(String descrizione) {
            this.descrizione = descrizione;
        }
        
	}

	/**
	 * Package-private fields, so code in this package can bypass the accessors.
	 */
	String nomeMedico;
	TipoIstituzione tipoStruttura;
	String specializzazione;
	String codNominativo;
	String codiceSede;
	String denRagioneSociale;
	String denIndirizzo;
	String denLocalita;
	String denProvincia;
	String codCap;
	String denTelefono;
	/**
	 * Coordinates are kept as exact BigDecimal values with no default, so either may be null.
	 */
	BigDecimal latitude;
	BigDecimal longitude;
		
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
	public String getNomeMedico() {
		return nomeMedico;
	}
	public void setNomeMedico(String nomeMedico) {
		this.nomeMedico = nomeMedico;
	}
	public String getSpecializzazione() {
		return specializzazione;
	}
	public void setSpecializzazione(String specializzazione) {
		this.specializzazione = specializzazione;
	}
	public TipoIstituzione getTipoStruttura() {
		return tipoStruttura;
	}
	public void setTipoStruttura(TipoIstituzione tipoStruttura) {
		this.tipoStruttura = tipoStruttura;
	}
	

}
