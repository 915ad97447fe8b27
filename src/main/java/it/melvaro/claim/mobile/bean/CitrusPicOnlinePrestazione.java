/*
 * Serializable holder for a prestazione being booked. It holds the chosen nominativo, medico,
 * struttura and prestazione, a selected date, free text for the pathology and notes, and lists of
 * availability dates, hour slots and earlier selections. Accessors read and write fields directly,
 * with no checks or copies, so the lists handed out are the live ones and callers that mutate them
 * change this bean. The ArrayList fields use the concrete class, which implements Serializable, so
 * serialization depends only on their elements.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class CitrusPicOnlinePrestazione implements Serializable {
	
	/**
	 * Same numeric value as in CitrusPicOnline. The id only has to stay stable per class, so the
	 * shared value does not link the two types.
	 */
	private static final long serialVersionUID = -5603532850441735780L;
	
	/**
	 * Two-letter String codes exposed as constants. No member of this class reads them, and
	 * setTipoPic stores any string unchecked.
	 */
	final static public String MANAGER = "MS";
	final static public String WEEKEND = "WS";
	final static public String ALWAYS = "AS";
	final static public String VISITA ="VI";
	final static public String VACINIAMO = "VA";
	final static public String DIAGNOSTICA = "AC";
	final static public String RICOVERO = "RI";
	final static public String ODONTOIATRICHE = "OD";
	final static public String DONNA = "DS";
	
	private CitrusNominativo nominativo;
	private CitrusMedico medico;
	private Date dataSelezione;
	private CitrusStrutturaSanitaria struttura;
	private CitrusPrestazionePic prestazione;
	private boolean secondaCopertura;
	private CitrusPrescrizione prescrizione;
	private String descPatologia;
	private ArrayList<Integer> listOldSelection;
	/**
	 * Nested lists: each inner ArrayList holds Integer values, and nothing in this class ties an
	 * outer index to dateDisponibilita or to any other list.
	 */
	private ArrayList<ArrayList<Integer>> listArrayOldSelection;
	private ArrayList<ArrayList<Integer>> orariDisponibilita;
	private ArrayList<Date> dateDisponibilita;

	private String tipoPic;
	private String note;
	
	
	public CitrusNominativo getNominativo() {
		return nominativo;
	}
	public void setNominativo(CitrusNominativo nominativo) {
		this.nominativo = nominativo;
	}
	public CitrusStrutturaSanitaria getStruttura() {
		return struttura;
	}
	public void setStruttura(CitrusStrutturaSanitaria struttura) {
		this.struttura = struttura;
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
	public ArrayList<Date> getDateDisponibilita() {
		return dateDisponibilita;
	}
	public void setDateDisponibilita(ArrayList<Date> dateDisponibilita) {
		this.dateDisponibilita = dateDisponibilita;
	}
	public CitrusPrestazionePic getPrestazione() {
		return prestazione;
	}
	public void setPrestazione(CitrusPrestazionePic prestazione) {
		this.prestazione = prestazione;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getTipoPic() {
		return tipoPic;
	}
	public void setTipoPic(String tipoPic) {
		this.tipoPic = tipoPic;
	}
	/**
	 * Returns the stored outer list itself, so adding or removing inner lists through it alters
	 * this bean.
	 */
	public ArrayList<ArrayList<Integer>> getOrariDisponibilita() {
		return orariDisponibilita;
	}
	public void setOrariDisponibilita(ArrayList<ArrayList<Integer>> orariDisponibilita) {
		this.orariDisponibilita = orariDisponibilita;
	}
	public ArrayList<ArrayList<Integer>> getListArrayOldSelection() {
		return listArrayOldSelection;
	}
	public void setListArrayOldSelection(ArrayList<ArrayList<Integer>> listArrayOldSelection) {
		this.listArrayOldSelection = listArrayOldSelection;
	}
	public ArrayList<Integer> getListOldSelection() {
		return listOldSelection;
	}
	public void setListOldSelection(ArrayList<Integer> listOldSelection) {
		this.listOldSelection = listOldSelection;
	}
	public String getDescPatologia() {
		return descPatologia;
	}
	public void setDescPatologia(String descPatologia) {
		this.descPatologia = descPatologia;
	}
	public Date getDataSelezione() {
		return dataSelezione;
	}
	public void setDataSelezione(Date dataSelezione) {
		this.dataSelezione = dataSelezione;
	}
	public CitrusMedico getMedico() {
		return medico;
	}
	public void setMedico(CitrusMedico medico) {
		this.medico = medico;
	}
	
	
}
