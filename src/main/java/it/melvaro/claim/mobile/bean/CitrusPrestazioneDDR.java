/*
 * Serializable tree node for a prestazione: code, description and note, a list of accepted
 * TipoDocumento values, and child nodes of the same type. Children are sorted lazily with
 * PrestazioniDDRComparator the first time getDettagliPrestazione is called, and a flag stops later
 * calls from sorting again. clone copies the scalar fields and the child list, but not the
 * children themselves.
 */
package it.melvaro.claim.mobile.bean;

import it.melvaro.android.utils.comparator.PrestazioniDDRComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitrusPrestazioneDDR implements Serializable {

	private static final long serialVersionUID = 3081600357866976767L;

	private String descrizione = null;
	private String codice = null;
	private String note = null;
    /**
     * Set to true after the first sort and never cleared. setDettagliPrestazione and
     * addDettaglioPrestazione leave it as is, so children added, or lists set, after that first
     * read are returned in the order they were supplied.
     */
    private boolean sorted = false;

    private List<CitrusPrestazioneDDR.TipoDocumento> tipiDocumento = new ArrayList<TipoDocumento>();
    private List<CitrusPrestazioneDDR> dettagli = new ArrayList<CitrusPrestazioneDDR>();

	public String getDescrizione() {
		return descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public String getCodice() {
		return codice;
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setDettagliPrestazione(List<CitrusPrestazioneDDR> aPrestazioneList) {
		dettagli = aPrestazioneList;
	}

	public List<CitrusPrestazioneDDR> getDettagliPrestazione() {
        if(!sorted) {
            // Sorts the stored list in place, so a list passed to setDettagliPrestazione is
            // reordered as well and must be modifiable.
            Collections.sort(dettagli, new PrestazioniDDRComparator());
            sorted = true;
        }
		return dettagli;
	}

	public void addDettaglioPrestazione(CitrusPrestazioneDDR aPrestazione) {
		dettagli.add(aPrestazione);
	}

	public List<TipoDocumento> getTipoDocumento() {
		return tipiDocumento;
	}

	public void setTipoDocumento(List<TipoDocumento> aTipoDocumentoList) {
		tipiDocumento = aTipoDocumentoList;
	}

	public void addTipoDocumento(TipoDocumento aTipoDocumento) {
		tipiDocumento.add(aTipoDocumento);
	}

    @SuppressWarnings("all")
    @Override
    public Object clone() {
        // The clone starts with sorted false, so its copied list is sorted on its own first read.
        // Children are copied by reference into a new list, so editing a child through either tree
        // shows in both, while adding or removing children affects only one.
        CitrusPrestazioneDDR clone = new CitrusPrestazioneDDR();

        clone.setCodice(this.getCodice());
        clone.setDescrizione(this.getDescrizione());
        clone.setNote(this.getNote());

        List<CitrusPrestazioneDDR> listaFigli = new ArrayList<CitrusPrestazioneDDR>(); 
        if (dettagli != null) {
            for(CitrusPrestazioneDDR tmp:dettagli){
            	listaFigli.add(tmp);
            }
        }
        clone.setDettagliPrestazione(listaFigli);
        // The document-type list is shared, not copied: addTipoDocumento on the clone or on the
        // original changes both.
        clone.setTipoDocumento(this.getTipoDocumento());

        return clone;
    }

	public static enum TipoDocumento{
		CARTELLA_CLINICA,
		FATTURA,
		FUSTELLA,
		PRESCRIZIONE_MEDICA,
		PREVENTIVO,
		SPECIFICHE_TECNICHE,
		TICKET,
        CERTIFICATO_INDENNITA_DI_ACCOMPAGNAMENTO,
        SCONTRINO,
        PATOLOGIA,
        ANTICIPO,
        FATTURA_DIRETTA,
        CERTIFICATO_TITOLO_DI_STUDIO_FISIOTERAPISTA
	}
}
