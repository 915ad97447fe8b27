/*
 * Serializable bean for the holder's personal data and configuration, with the family
 * configurations kept in a list owned by the bean. Scalar fields and config start null and have
 * plain setters.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Personal data of the holder together with its pic/ddr configuration and the configurations of
 * the family members. The family list starts empty, never null.
 */
public class CitrusNominativoConfig implements Serializable {

	/**
	 * Fixed serialization version; changing it breaks reading instances stored with the old value.
	 */
	private static final long serialVersionUID = 1L;

	private String codFiscale;
	private String denCognome;
	private String denNome;
	private String tipoSesso;
	private Date dataNascita;
	private String denEmail;
	private String denTelefono;
	/**
	 * Null until setConfig is called; nothing here builds a default.
	 */
	private CitrusConfig config;
	/**
	 * There is no setter: callers add or remove family entries on the list the getter returns,
	 * which is this same object. The initializer gives each new instance its own empty list.
	 */
	private List<CitrusFamiliareConfig> listaFamiliariConfig = new ArrayList<CitrusFamiliareConfig>();

	public String getCodFiscale() {
		return codFiscale;
	}
	public void setCodFiscale(String codFiscale) {
		this.codFiscale = codFiscale;
	}
	public String getDenCognome() {
		return denCognome;
	}
	public void setDenCognome(String denCognome) {
		this.denCognome = denCognome;
	}
	public String getDenNome() {
		return denNome;
	}
	public void setDenNome(String denNome) {
		this.denNome = denNome;
	}
	public String getTipoSesso() {
		return tipoSesso;
	}
	public void setTipoSesso(String tipoSesso) {
		this.tipoSesso = tipoSesso;
	}
	public Date getDataNascita() {
		return dataNascita;
	}
	public void setDataNascita(Date dataNascita) {
		this.dataNascita = dataNascita;
	}
	public String getDenEmail() {
		return denEmail;
	}
	public void setDenEmail(String denEmail) {
		this.denEmail = denEmail;
	}
	public String getDenTelefono() {
		return denTelefono;
	}
	public void setDenTelefono(String denTelefono) {
		this.denTelefono = denTelefono;
	}
	public CitrusConfig getConfig() {
		return config;
	}
	public void setConfig(CitrusConfig config) {
		this.config = config;
	}
	public List<CitrusFamiliareConfig> getListaFamiliariConfig() {
		return listaFamiliariConfig;
	}

}
