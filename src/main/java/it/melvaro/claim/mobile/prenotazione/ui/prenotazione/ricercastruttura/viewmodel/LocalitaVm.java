/*
 * Describes a search location: its kind, code, display name, a flag marking history entries, and a
 * search radius. Static factories build each kind, and HOME and CURRENT_POSITION are shared
 * instances with empty code and name.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.TipoLocalita;

public class LocalitaVm {

    public static LocalitaVm HOME = new LocalitaVm(TipoLocalita.HOME);
    public static LocalitaVm CURRENT_POSITION = new LocalitaVm(TipoLocalita.CURRENT_POSITION);

    private TipoLocalita tipo;
    private String codice;
    private String nome;
    private boolean storico;
    /**
     * Every constructor leaves the radius at 50; only setRaggio changes it, and it returns the
     * same object so calls can be chained.
     */
    private int raggio = 50;

    public TipoLocalita getTipo() {
        return tipo;
    }

    public String getCodice() {
        return codice;
    }

    public String getNome() {
        return nome;
    }

    public boolean isStorico() {
        return storico;
    }

    public LocalitaVm(TipoLocalita tipo, String codice, String nome, boolean storico) {
        this.tipo = tipo;
        this.codice = codice;
        this.nome = nome;
        this.storico = storico;
    }

    public int getRaggio() {
        return raggio;
    }

    public LocalitaVm setRaggio(int raggio) {
        this.raggio = raggio;
        return this;
    }

    /**
     * Used only for HOME and CURRENT_POSITION, which get an empty code and name and are not
     * historical.
     */
    private LocalitaVm(TipoLocalita tipo) {
        this(tipo, "", "", false);
    }

    public static LocalitaVm buildComune(final String codice, final String nome, final boolean storico) {
        return new LocalitaVm(TipoLocalita.COMUNE, codice, nome, storico);
    }

    public static LocalitaVm buildProvincia(final String codice, final String nome, final boolean storico) {
        return new LocalitaVm(TipoLocalita.PROVINCIA, codice, nome, storico);
    }

    /**
     * Free text has no code, so the code is empty and the typed text becomes the name.
     */
    public static LocalitaVm buildTestoLibero(final String nome) {
        return new LocalitaVm(TipoLocalita.TESTO_LIBERO, "", nome, false);
    }

    /**
     * Copies kind, code and name into a new object marked historical; the radius is not copied, so
     * the copy starts again at 50.
     */
    public static LocalitaVm buildStorico(LocalitaVm localitaVm) {
        return new LocalitaVm(localitaVm.getTipo(), localitaVm.getCodice(), localitaVm.getNome(), true);
    }

}
