/*
 * Holds one doctor record as a bean whose setters return the same instance, so several can be
 * chained in one expression. The `specializzazione` and `specializzazioni` fields are linked:
 * `setSpecializzazione` stores the raw string and then rebuilds the list from it, while
 * `setSpecializzazioni` only swaps the list. A later `setSpecializzazione` call therefore
 * overwrites whatever list was set before it.
 */
package it.melvaro.hck.intf.solr.bean;

import it.melvaro.hck.intf.bean.HckBean;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * Because `callSuper` is false, the generated equals and hashCode compare only the fields declared
 * here and ignore any state from `HckBean`.
 */
@ToString
@EqualsAndHashCode(callSuper = false)
public class MedicoSolr extends HckBean {
    private static final long serialVersionUID = 1L;

    // Campi del medico
    private String tipoMedico;
    private String cognome;
    private String nome;
    private String medico;

    // Dettagli medico/ricercabili
    private String codiceFiscale;


    // Campo medico - Specializzazioni tabellari
    private String codiceSpecializzazione;
    private String specializzazione;
    /**
     * Starts as an empty mutable list so that `setSpecializzazione` can clear and refill it on a
     * new object.
     */
    private List<String> specializzazioni = new ArrayList<>();

    public MedicoSolr setCodiceFiscale(String codiceFiscale) {
        this.codiceFiscale = codiceFiscale;
        return this;
    }

    public MedicoSolr setCodiceSpecializzazione(String codiceSpecializzazione) {
        this.codiceSpecializzazione = codiceSpecializzazione;
        return this;
    }

    public MedicoSolr setCognome(String cognome) {
        this.cognome = cognome;
        return this;
    }

    public MedicoSolr setMedico(String medico) {
        this.medico = medico;
        return this;
    }

    public MedicoSolr setNome(String nome) {
        this.nome = nome;
        return this;
    }

    /**
     * Keeps the caller's list by reference. A later `setSpecializzazione` clears and refills that
     * same list in place, so it must be non-null and modifiable.
     */
    public MedicoSolr setSpecializzazioni(List<String> specializzazioni) {
        this.specializzazioni = specializzazioni;
        return this;
    }

    public MedicoSolr setTipoMedico(String tipoMedico) {
        this.tipoMedico = tipoMedico;
        return this;
    }

    public String getTipoMedico() {
        return tipoMedico;
    }

    public String getCognome() {
        return cognome;
    }

    public String getNome() {
        return nome;
    }

    public String getMedico() {
        return medico;
    }

    public String getCodiceFiscale() {
        return codiceFiscale;
    }

    public String getCodiceSpecializzazione() {
        return codiceSpecializzazione;
    }

    public String getSpecializzazione() {
        return specializzazione;
    }

    public List<String> getSpecializzazioni() {
        return specializzazioni;
    }

    // Rigenera l'elenco delle specializzazioni separando su '#' e spazi
    public void setSpecializzazione(String specializzazione) {
        this.specializzazione = specializzazione;
        // Clearing first keeps entries from an earlier string from piling up with the new ones.
        specializzazioni.clear();
        String s = StringUtils.replace(specializzazione, "#", " ");
        // For example, "A#B  C" becomes "A B  C" and splits into [A, B, C], because adjacent
        // separators count as one. A null or blank string gives an empty array and so an empty
        // list.
        String[] specializzazioneArray = StringUtils.split(StringUtils.trimToEmpty(s), ' ');
        for (String item : specializzazioneArray) {
            specializzazioni.add(item);
        }
    }
}
