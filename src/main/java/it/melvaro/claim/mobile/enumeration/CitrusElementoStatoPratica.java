package it.melvaro.claim.mobile.enumeration;

import java.io.Serializable;

/**
 * Display data for one claim state: the state name plus three drawable resource ids used to render
 * it.
 */
public class CitrusElementoStatoPratica implements Serializable {

    /**
     * These constants are the keys CitrusStatoPratica uses to look up a descriptor.
     */
    public final static String REGISTRATA = "REGISTRATA";
    public final static String SOSPESA = "SOSPESA";
    public final static String RESPINTA = "RESPINTA";
    public final static String INSERITA = "INSERITA";
    public final static String CONCLUSA = "CONCLUSA";
    public final static String LIQUIDABILE = "LIQUIDABILE";

    private static final long serialVersionUID = -5271597253268281037L;

    private String nome;

    /**
     * Holds a drawable resource id, so zero or a missing id gives no image.
     */
    private int testataDettaglio;
    int semaforo;
    int pratica;

    /**
     * The arguments are stored as given, with no check that they are valid resource ids.
     */
    public CitrusElementoStatoPratica(String stato, int idTestata, int idSemaforo, int idPratica) {
        this.nome = stato;
        this.testataDettaglio = idTestata;
        this.semaforo = idSemaforo;
        this.pratica = idPratica;
    }

    /**
     * @return the nome
     */
    public String getNome() {
        return nome;
    }

    /**
     * @param nome the nome to set
     */
    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * @return the testataDettaglio
     */
    public int getTestataDettaglio() {
        return testataDettaglio;
    }

    /**
     * @param testataDettaglio the testataDettaglio to set
     */
    public void setTestataDettaglio(int testataDettaglio) {
        this.testataDettaglio = testataDettaglio;
    }

    /**
     * @return the semaforo
     */
    public int getSemaforo() {
        return semaforo;
    }

    /**
     * @param semaforo the semaforo to set
     */
    public void setSemaforo(int semaforo) {
        this.semaforo = semaforo;
    }

    /**
     * @return the pratica
     */
    public int getPratica() {
        return pratica;
    }

    /**
     * @param pratica the pratica to set
     */
    public void setPratica(int pratica) {
        this.pratica = pratica;
    }

}
