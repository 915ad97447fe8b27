/*
 * Holds the flat record for one site of a structure as it is read from or written to a search
 * index. The record carries identity codes, name, tax and address data, coordinates, service
 * fields, notes, a rank, a list of service tags, an alternative name and a site type. Every setter
 * returns this, so values can be chained into one expression. Two instances are equal when their
 * codiceStruttura and codice match. existsTag scans the tag list for one service value.
 */
package it.melvaro.hck.intf.solr.bean;

import it.melvaro.hck.intf.bean.HckBean;
import it.melvaro.hck.intf.enumeration.ServizioErogatoEnum;
import it.melvaro.hck.intf.enumeration.TipoSede;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("unused")
public class SedeAnagraficaSolr extends HckBean {

	private static final long serialVersionUID = 1L;

	private String codiceStruttura;

	private String codice;

	/**
	 * Kept as its own string and never built here from codiceStruttura and codice, so callers that
	 * need the three to agree must set it themselves.
	 */
	private String codiceStrutturaCodiceSede;

	private String denominazione;
	private String partitaIva;
	private String cap;
	private String localita;
	private String codiceProvincia;
	private String provincia;
	private String indirizzo;
	private String codiceRegione;
	private String regione;
	private String codiceNazione;
	private String nazione;

	/**
	 * BigDecimal keeps each coordinate exactly as given; both stay null until their setters are
	 * called.
	 */
	private BigDecimal latitudine;
	private BigDecimal longitudine;
	
	private String codiceServizioErogato;
	private String servizioErogato;

	private String note;
	private String noteIscritto;
	
	/**
	 * Boxed so it can stay null when no score has been set, where a primitive double would default
	 * to 0.0.
	 */
	private Double rank; 
	
	/**
	 * Starts as an empty list so getTags and existsTag work on a fresh instance; setTags can still
	 * replace it with null, which existsTag tolerates.
	 */
	private List<ServizioErogatoEnum> tags = new ArrayList<>();

	private String denominazioneAlternativa;

	private TipoSede tipo;

	public TipoSede getTipo() {
		return tipo;
	}

	/**
	 * Like every setter here it returns this, so calls chain as new
	 * SedeAnagraficaSolr().setTipo(t).setCodice("A1"); a subclass calling these gets back this
	 * parent type.
	 */
	public SedeAnagraficaSolr setTipo(TipoSede tipo) {
		this.tipo = tipo;
		return this;
	}

	public String getCodiceStruttura() {
		return codiceStruttura;
	}

	public SedeAnagraficaSolr setCodiceStruttura(String codiceStruttura) {
		this.codiceStruttura = codiceStruttura;
		return this;
	}

	public String getCodice() {
		return codice;
	}

	public SedeAnagraficaSolr setCodice(String codice) {
		this.codice = codice;
		return this;
	}

	public String getCodiceStrutturaCodiceSede() {
		return codiceStrutturaCodiceSede;
	}

	public SedeAnagraficaSolr setCodiceStrutturaCodiceSede(String codiceStrutturaCodiceSede) {
		this.codiceStrutturaCodiceSede = codiceStrutturaCodiceSede;
		return this;
	}

	public String getDenominazione() {
		return denominazione;
	}

	public SedeAnagraficaSolr setDenominazione(String denominazione) {
		this.denominazione = denominazione;
		return this;
	}

	public String getDenominazioneAlternativa() {
		return denominazioneAlternativa;
	}

	public SedeAnagraficaSolr setDenominazioneAlternativa(String denominazioneAlternativa) {
		this.denominazioneAlternativa = denominazioneAlternativa;
		return this;
	}

	public String getPartitaIva() {
		return partitaIva;
	}

	public SedeAnagraficaSolr setPartitaIva(String partitaIva) {
		this.partitaIva = partitaIva;
		return this;
	}

	public String getCap() {
		return cap;
	}

	public SedeAnagraficaSolr setCap(String cap) {
		this.cap = cap;
		return this;
	}

	public String getLocalita() {
		return localita;
	}

	public SedeAnagraficaSolr setLocalita(String localita) {
		this.localita = localita;
		return this;
	}

	public String getCodiceProvincia() {
		return codiceProvincia;
	}

	public SedeAnagraficaSolr setCodiceProvincia(String codiceProvincia) {
		this.codiceProvincia = codiceProvincia;
		return this;
	}

	public String getProvincia() {
		return provincia;
	}

	public SedeAnagraficaSolr setProvincia(String provincia) {
		this.provincia = provincia;
		return this;
	}

	public String getIndirizzo() {
		return indirizzo;
	}

	public SedeAnagraficaSolr setIndirizzo(String indirizzo) {
		this.indirizzo = indirizzo;
		return this;
	}

	public String getCodiceRegione() {
		return codiceRegione;
	}

	public SedeAnagraficaSolr setCodiceRegione(String codiceRegione) {
		this.codiceRegione = codiceRegione;
		return this;
	}

	public String getRegione() {
		return regione;
	}

	public SedeAnagraficaSolr setRegione(String regione) {
		this.regione = regione;
		return this;
	}

	public String getCodiceNazione() {
		return codiceNazione;
	}

	public SedeAnagraficaSolr setCodiceNazione(String codiceNazione) {
		this.codiceNazione = codiceNazione;
		return this;
	}

	public String getNazione() {
		return nazione;
	}

	public SedeAnagraficaSolr setNazione(String nazione) {
		this.nazione = nazione;
		return this;
	}

	public BigDecimal getLatitudine() { return latitudine; }

	public SedeAnagraficaSolr setLatitudine(BigDecimal latitudine) {
		this.latitudine = latitudine;
		return this;
	}

	public BigDecimal getLongitudine() {
		return longitudine;
	}

	public SedeAnagraficaSolr setLongitudine(BigDecimal longitudine) {
		this.longitudine = longitudine;
		return this;
	}

	public String getCodiceServizioErogato() {
		return codiceServizioErogato;
	}

	public SedeAnagraficaSolr setCodiceServizioErogato(String codiceServizioErogato) {
		this.codiceServizioErogato = codiceServizioErogato;
		return this;
	}

	public String getServizioErogato() {
		return servizioErogato;
	}

	public SedeAnagraficaSolr setServizioErogato(String servizioErogato) {
		this.servizioErogato = servizioErogato;
		return this;
	}

	public String getNote() {
		return note;
	}

	public SedeAnagraficaSolr setNote(String note) {
		this.note = note;
		return this;
	}

	public String getNoteIscritto() {
		return noteIscritto;
	}

	public SedeAnagraficaSolr setNoteIscritto(String noteIscritto) {
		this.noteIscritto = noteIscritto;
		return this;
	}

	public Double getRank() {
		return rank;
	}

	public SedeAnagraficaSolr setRank(Double rank) {
		this.rank = rank;
		return this;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this
	 * object's tags.
	 */
	public List<ServizioErogatoEnum> getTags() {
		return tags;
	}

	/**
	 * Stores the given reference as is, so later changes the caller makes to that list show up
	 * here; null is accepted.
	 */
	public SedeAnagraficaSolr setTags(List<ServizioErogatoEnum> tags) {
		this.tags = tags;
		return this;
	}

	/**
	 * Walks the list and stops at the first entry identical to tag; enum constants are single
	 * instances, so == matches by value. A null or empty list gives false, and a null tag matches
	 * only a null entry. For a list of two values where tag is the second, the loop finds it on
	 * its second pass and returns true.
	 */
	public boolean existsTag(ServizioErogatoEnum tag) {
		boolean found = false;
		if(tags != null) {
			for(ServizioErogatoEnum t: tags) {
				if(t == tag) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SedeAnagraficaSolr)) return false;
		SedeAnagraficaSolr that = (SedeAnagraficaSolr) o;
		return Objects.equals(codiceStruttura, that.getCodiceStruttura()) &&
				Objects.equals(codice, that.getCodice());
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (codiceStruttura != null ? codiceStruttura.hashCode() : 0);
		result = 31 * result + (codice != null ? codice.hashCode() : 0);
		return result;
	}
}
