/*
 * Holds one service record as a bean: a code and description for the service, the same for a
 * medical service, the same for a category, and a start and end date. Every setter stores its
 * value as given and returns the same instance for chaining. Nothing is derived or checked between
 * fields, so, for example, `dataFine` may be earlier than `dataInizio`.
 */
package it.melvaro.hck.intf.solr.bean;

import it.melvaro.hck.intf.bean.HckBean;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hash code use only the eight fields declared here, not the superclass state.
 */
@ToString
@EqualsAndHashCode(callSuper = false)
public class PrestazioneMasterSolr extends HckBean {
    private static final long serialVersionUID = 1L;

    private String codice;
    private String prestazione;
    private String codicePrestazioneMedica;
    private String prestazioneMedica;
    private String codiceCategoria;
    private String categoria;
    /**
     * The start and end dates are kept as the mutable `Date` objects passed in. Changing such an
     * object later also changes this bean, its hash code included.
     */
    private Date dataInizio;
    private Date dataFine;


    public PrestazioneMasterSolr setCategoria(String categoria) {
        this.categoria = categoria;
        return this;
    }


    public PrestazioneMasterSolr setCodice(String codice) {
        this.codice = codice;
        return this;
    }


    public PrestazioneMasterSolr setCodiceCategoria(String codiceCategoria) {
        this.codiceCategoria = codiceCategoria;
        return this;
    }


    public PrestazioneMasterSolr setCodicePrestazioneMedica(String codicePrestazioneMedica) {
        this.codicePrestazioneMedica = codicePrestazioneMedica;
        return this;
    }


    public PrestazioneMasterSolr setDataFine(Date dataFine) {
        this.dataFine = dataFine;
        return this;
    }


    /**
     * Stores the caller's `Date` reference without copying it. The same holds for `setDataFine`.
     */
    public PrestazioneMasterSolr setDataInizio(Date dataInizio) {
        this.dataInizio = dataInizio;
        return this;
    }


    public PrestazioneMasterSolr setPrestazione(String prestazione) {
        this.prestazione = prestazione;
        return this;
    }


    public PrestazioneMasterSolr setPrestazioneMedica(String prestazioneMedica) {
        this.prestazioneMedica = prestazioneMedica;
        return this;
    }


    public String getCodice() {
        return codice;
    }


    public String getPrestazione() {
        return prestazione;
    }


    public String getCodicePrestazioneMedica() {
        return codicePrestazioneMedica;
    }


    public String getPrestazioneMedica() {
        return prestazioneMedica;
    }


    public String getCodiceCategoria() {
        return codiceCategoria;
    }


    public String getCategoria() {
        return categoria;
    }


    /**
     * Returns the stored instance itself, so changing it changes this bean too.
     */
    public Date getDataInizio() {
        return dataInizio;
    }


    public Date getDataFine() {
        return dataFine;
    }
}
