/*
 * Formats Dates and parses strings using a pattern supplied by the caller, usually one of the
 * constants below. Both public methods reuse a single lazily created SimpleDateFormat and apply
 * the requested pattern to it before each format or parse.
 */
package it.melvaro.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    /**
     * Shared by both public methods. Its pattern is whatever the last call applied, which is why
     * each call sets it again before use.
     */
    private static SimpleDateFormat simple;

    /**
     * Definisce il formato della data frammentato
     * */
    public static final String GIORNO_MESE = "dd MMM";
    public static final String GIORNO_MESE_ANNO = "dd/MM/yyyy";

    public static final String GIORNO_MESE_ESTESO = "EEEE dd MMMM";
    public static final String GIORNO_MESE_ESTESO_ANNO = "EEEE dd MMMM yyyy";
    public static final String GIORNO_MESE_ANNO_NO_SEPARATORI = "dd MMM yyyy";
    public static final String GIORNO_MESE_ANNO_ORA_MINUTI = "dd/MM/yyyy hh:mm";

    /**
     * Formatta una data sulla base di un formato settato
     *
     **/
    public static String formatData(Date data, String formato, boolean uppercase) {
        String formattata = null;
        simple = getInstance();

        if (data != null) {
            simple.applyLocalizedPattern(formato);
            formattata = simple.format(data);

            // Upper-casing uses the default locale; a null data skips formatting and returns null.
            formattata = uppercase && formattata != null ? formattata.toUpperCase(Locale.getDefault()) : formattata;
        }

        return formattata;
    }

    /**
     * Returns null when the text cannot be parsed, because the ParseException is caught and
     * ignored.
     */
    public static Date dateFromString(String data, String formato) {
        Date date = null;

        try {
            simple = getInstance();
            simple.applyLocalizedPattern(formato);

            date = simple.parse(data);
        }catch(ParseException e){}

        return date;
    }

    /** Metodo per ottenere l'istanza dell'oggetto utilizzato per la formattazione della data. */
    private static synchronized SimpleDateFormat getInstance() {
        if (simple == null) {
            simple = new SimpleDateFormat();
        }

        return simple;
    }


}
