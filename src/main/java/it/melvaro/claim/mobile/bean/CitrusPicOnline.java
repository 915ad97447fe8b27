/*
 * Serializable holder for one online request built from a nominativo, medico, struttura,
 * prestazione, prescrizione and ricetta medica, together with an appointment date, a preference
 * window with notes, and several flags and codes. Every member is a plain getter or setter over
 * one private field, with no validation or cross-field checks, so callers own consistency between
 * fields. Java serialization of an instance succeeds only if each non-null referenced object is
 * itself serializable.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.Date;

public class CitrusPicOnline implements Serializable {
	/**
	 * Fixed version id; changing it makes instances serialized with the current value fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -5603532850441735780L;
	
	
	private CitrusNominativo nominativo;
	private CitrusMedico medico;
	private CitrusStrutturaSanitaria struttura;
	private CitrusPrestazione prestazione;
	private boolean secondaCopertura;
	private CitrusPrescrizione prescrizione;
	private CitrusRicettaMedica ricettaMedica;
	/**
	 * Date is mutable and the getter returns the stored instance itself, so a caller that changes
	 * the returned Date changes this bean too; the same holds for the two preference dates.
	 */
	private Date dataAppuntamento;
	private String tipoPic;
	private String tipoMessaggio;
	private String flagIntegrazione;
	private String tokenPacchettoPrestazione;
	private boolean fromVaciniamo;
	/**
	 * The preference window is two independent fields: nothing here requires inizio to precede
	 * fine, or both to be set together.
	 */
	private Date dataInizioPreferenzaAppuntamento;
	private Date dataFinePreferenzaAppuntamento;
	private String notePreferenza;
	private boolean isAppuntamentoSi;
	
	/**
	 * Public String codes. tipoPic and tipoMessaggio are plain Strings whose setters accept any
	 * value, so this class does not enforce these constants.
	 */
	final public static String VISITA = "VI";
	final public static String DIAGNOSTICA = "AC";
	final public static String EMAIL = "MAIL";
	final public static String SMS = "CELL";
	public CitrusRicettaMedica getRicettaMedica() {
		return ricettaMedica;
	}
	public void setRicettaMedica(CitrusRicettaMedica ricettaMedica) {
		this.ricettaMedica = ricettaMedica;
	}
	public CitrusNominativo getNominativo() {
		return nominativo;
	}
	public void setNominativo(CitrusNominativo nominativo) {
		this.nominativo = nominativo;
	}
	public Date getDataAppuntamento() {
		return dataAppuntamento;
	}
	public void setDataAppuntamento(Date dataAppuntamento) {
		this.dataAppuntamento = dataAppuntamento;
	}
	public CitrusMedico getMedico() {
		return medico;
	}
	public void setMedico(CitrusMedico medico) {
		this.medico = medico;
	}
	public CitrusStrutturaSanitaria getStruttura() {
		return struttura;
	}
	public void setStruttura(CitrusStrutturaSanitaria struttura) {
		this.struttura = struttura;
	}
	public CitrusPrestazione getPrestazione() {
		return prestazione;
	}
	public void setPrestazione(CitrusPrestazione prestazione) {
		this.prestazione = prestazione;
	}
	public String getTipoMessaggio() {
		return tipoMessaggio;
	}
	public void setTipoMessaggio(String tipoMessaggio) {
		this.tipoMessaggio = tipoMessaggio;
	}
	
	public String getTipoPic() {
		return tipoPic;
	}
	
	public void setTipoPic(String tipoPic) {
		this.tipoPic = tipoPic;
	}
	public CitrusPrescrizione getPrescrizione() {
		return prescrizione;
	}
	public void setPrescrizione(CitrusPrescrizione prescrizione) {
		this.prescrizione = prescrizione;
	}
	public boolean isSecondaCopertura() {
		return secondaCopertura;
	}
	public void setSecondaCopertura(boolean secondaCopertura) {
		this.secondaCopertura = secondaCopertura;
	}
	public String getFlagIntegrazione() {
		return flagIntegrazione;
	}
	public void setFlagIntegrazione(String flagIntegrazione) {
		this.flagIntegrazione = flagIntegrazione;
	}
	public String getTokenPacchettoPrestazione() {
		return tokenPacchettoPrestazione;
	}
	public void setTokenPacchettoPrestazione(String tokenPacchettoPrestazione) {
		this.tokenPacchettoPrestazione = tokenPacchettoPrestazione;
	}
	public boolean isFromVaciniamo() {
		return fromVaciniamo;
	}
	public void setFromVaciniamo(boolean fromVaciniamo) {
		this.fromVaciniamo = fromVaciniamo;
	}
	public Date getDataInizioPreferenzaAppuntamento() {
		return dataInizioPreferenzaAppuntamento;
	}
	public void setDataInizioPreferenzaAppuntamento(Date dataInizioPreferenzaAppuntamento) {
		this.dataInizioPreferenzaAppuntamento = dataInizioPreferenzaAppuntamento;
	}
	public Date getDataFinePreferenzaAppuntamento() {
		return dataFinePreferenzaAppuntamento;
	}
	public void setDataFinePreferenzaAppuntamento(Date dataFinePreferenzaAppuntamento) {
		this.dataFinePreferenzaAppuntamento = dataFinePreferenzaAppuntamento;
	}
	public String getNotePreferenza() {
		return notePreferenza;
	}
	public void setNotePreferenza(String notePreferenza) {
		this.notePreferenza = notePreferenza;
	}
	public boolean isAppuntamentoSi() {
		return isAppuntamentoSi;
	}
	/**
	 * The field is named isAppuntamentoSi, but the accessor pair follows the boolean bean
	 * convention, so introspection sees a property called appuntamentoSi.
	 */
	public void setAppuntamentoSi(boolean isAppuntamentoSi) {
		this.isAppuntamentoSi = isAppuntamentoSi;
	}
}
