package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico;

import java.util.Comparator;
import java.util.Date;

public abstract class Storico<T> {

    /**
     * Orders newest first: a later date compares as smaller, so index 0 holds the most recent
     * entry.
     */
    public static Comparator<Storico> SORT_BY_DATE_COMPARATOR = (o1, o2) -> {
        final long o1Time = o1.getDate().getTime();
        final long o2Time = o2.getDate().getTime();
        return o1Time > o2Time  ? -1 : (o1Time == o2Time ? 0 : 1);
    };

    T elemento;
    Date date;

    public T getElemento() {
        return elemento;
    }

    public Date getDate() {
        return date;
    }

    public Storico<T> setDate(Date date) {
        this.date = date;
        return this;
    }

    /**
     * The timestamp is taken at construction, so a new entry always starts as the newest.
     */
    public Storico(T elemento) {
        this.elemento = elemento;
        this.date = new Date();
    }

    /**
     * Storico implementation should implement this method to valid if can be store or not
     * @return true if can be store
     */
    public abstract boolean canAddToStorico();
}
