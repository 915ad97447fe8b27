/*
 * Parceler-annotated bean for a medical prescription: patient and doctor codes, prescription code,
 * doctor name, prescribed text, diagnostic question and date. The fields are package-private so
 * CitrusRicettaMedica$$Parcelable, in the same package, can read and assign them directly. Every
 * setter returns this, so calls can be chained.
 */
package it.melvaro.claim.mobile.bean;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class CitrusRicettaMedica {

	String codiceFiscale;
	String codiceFiscaleMedico;
	String codiceRicetta;
	String cognomeNomeMedico;
	String prescrizione;
	String quesitoDiagnostico;
	/**
	 * Parcelled with writeSerializable and cast back to Date on read; it may be null.
	 */
	Date data;
	
	/**
	 * CitrusRicettaMedica$$Parcelable.read calls this constructor before assigning fields, so a
	 * no-argument constructor has to remain.
	 */
	public CitrusRicettaMedica() {
		super();
	}
	
	public String getCodiceRicetta() {
		return codiceRicetta;
	}
	
	/**
	 * Returns this to allow chaining, for example new
	 * CitrusRicettaMedica().setCodiceRicetta(c).setData(d).
	 */
	public CitrusRicettaMedica setCodiceRicetta(String codiceRicetta) {
		this.codiceRicetta = codiceRicetta;
		return this;
	}
	
	public String getCodiceFiscale() {
		return codiceFiscale;
	}
	
	public CitrusRicettaMedica setCodiceFiscale(String codiceFiscale) {
		this.codiceFiscale = codiceFiscale;
		return this;
	}
	
	public String getCodiceFiscaleMedico() {
		return codiceFiscaleMedico;
	}
	
	public CitrusRicettaMedica setCodiceFiscaleMedico(String codiceFiscaleMedico) {
		this.codiceFiscaleMedico = codiceFiscaleMedico;
		return this;
	}
	
	public String getPrescrizione() {
		return prescrizione;
	}
	
	public CitrusRicettaMedica setPrescrizione(String prescrizione) {
		this.prescrizione = prescrizione;
		return this;
	}
	
	public String getQuesitoDiagnostico() {
		return quesitoDiagnostico;
	}
	
	public CitrusRicettaMedica setQuesitoDiagnostico(String quesitoDiagnostico) {
		this.quesitoDiagnostico = quesitoDiagnostico;
		return this;
	}
	
	public String getCognomeNomeMedico() {
		return cognomeNomeMedico;
	}
	
	public CitrusRicettaMedica setCognomeNomeMedico(String cognomeNomeMedico) {
		this.cognomeNomeMedico = cognomeNomeMedico;
		return this;
	}
	
	public Date getData() {
		return data;
	}
	public CitrusRicettaMedica setData(Date data) {
		this.data = data;
		return this;
	}
}
