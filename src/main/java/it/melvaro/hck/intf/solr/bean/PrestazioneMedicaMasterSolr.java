/*
 * Holds one medical-service record with the same eight fields and fluent setters as
 * `PrestazioneMasterSolr`: three code/description pairs and a start and end date. It is still a
 * separate type. The generated equals checks the type, so an object of this class never equals a
 * `PrestazioneMasterSolr`, even when every field matches. Values are stored exactly as given, with
 * no checks between them.
 */
package it.melvaro.hck.intf.solr.bean;

import it.melvaro.hck.intf.bean.HckBean;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hash code cover only the fields declared in this class and ignore those of
 * `HckBean`.
 */
@ToString
@EqualsAndHashCode(callSuper = false)
public class PrestazioneMedicaMasterSolr extends HckBean {
    private static final long serialVersionUID = 1L;

    private String codice;
    private String prestazione;
    private String codicePrestazioneMedica;
    private String prestazioneMedica;
    private String codiceCategoria;
    private String categoria;
    /**
     * These hold the `Date` objects passed in, not copies. Changing one outside the bean alters
     * this record and its hash code.
     */
    private Date dataInizio;
    private Date dataFine;


    public PrestazioneMedicaMasterSolr setCategoria(String categoria) {
        this.categoria = categoria;
        return this;
    }


    public PrestazioneMedicaMasterSolr setCodice(String codice) {
        this.codice = codice;
        return this;
    }


    public PrestazioneMedicaMasterSolr setCodiceCategoria(String codiceCategoria) {
        this.codiceCategoria = codiceCategoria;
        return this;
    }


    public PrestazioneMedicaMasterSolr setCodicePrestazioneMedica(String codicePrestazioneMedica) {
        this.codicePrestazioneMedica = codicePrestazioneMedica;
        return this;
    }


    /**
     * Stores the reference as given. No check ensures it is on or after `dataInizio`.
     */
    public PrestazioneMedicaMasterSolr setDataFine(Date dataFine) {
        this.dataFine = dataFine;
        return this;
    }


    /**
     * The date is kept by reference, like `dataFine`.
     */
    public PrestazioneMedicaMasterSolr setDataInizio(Date dataInizio) {
        this.dataInizio = dataInizio;
        return this;
    }


    public PrestazioneMedicaMasterSolr setPrestazione(String prestazione) {
        this.prestazione = prestazione;
        return this;
    }


    public PrestazioneMedicaMasterSolr setPrestazioneMedica(String prestazioneMedica) {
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
     * Hands back the stored `Date` itself, so changes to it show up in this bean.
     */
    public Date getDataInizio() {
        return dataInizio;
    }


    public Date getDataFine() {
        return dataFine;
    }
}
