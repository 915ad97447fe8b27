/*
 * Maps practice state strings to descriptors holding three drawable resource ids: background,
 * traffic light and practice icon. The static map is built on the first lookup and reused after
 * that. CONCLUSA gets the green set, INSERITA, LIQUIDABILE and REGISTRATA the yellow one, and
 * RESPINTA and SOSPESA the red one.
 */
package it.melvaro.claim.mobile.enumeration;

import it.melvaro.claim.mobile.R;

import java.util.HashMap;
import java.util.Map;

public class CitrusStatoPratica {

    /**
     * Null until the first getInstance call; after that it holds six entries.
     */
    private static Map<String, CitrusElementoStatoPratica> tipiStati;

    /**
     * Returns the descriptor for a state, or null for any string that is not one of the six keys,
     * so callers must handle null.
     */
    public static CitrusElementoStatoPratica getDescrittoreStato(String stato) {
        tipiStati = getInstance();
        return tipiStati.get(stato);
    }

    /**
     * Checks and fills the map while holding the class lock, and builds the entries only when the
     * map is still null.
     */
    private static synchronized Map<String, CitrusElementoStatoPratica> getInstance() {
        if (tipiStati == null) {
            tipiStati = new HashMap<String, CitrusElementoStatoPratica>();

            CitrusElementoStatoPratica statoPratica;

            //Pratica conclusa
            statoPratica = new CitrusElementoStatoPratica(CitrusElementoStatoPratica.CONCLUSA,
                    R.drawable.bg_n_pratica_verde,
                    R.drawable.semaforo_verde,
                    R.drawable.pratica_verde);
            tipiStati.put(statoPratica.getNome(), statoPratica);

            //Pratica iniziale
            statoPratica = new CitrusElementoStatoPratica(CitrusElementoStatoPratica.INSERITA,
                    R.drawable.bg_n_pratica_giallo,
                    R.drawable.semaforo_giallo,
                    R.drawable.pratica_gialla);
            tipiStati.put(statoPratica.getNome(), statoPratica);

            // LIQUIDABILE is given as the key explicitly because its descriptor reuses the
            // INSERITA name and yellow drawables, so getNome on it returns INSERITA.
            statoPratica = new CitrusElementoStatoPratica(CitrusElementoStatoPratica.INSERITA,
                    R.drawable.bg_n_pratica_giallo,
                    R.drawable.semaforo_giallo,
                    R.drawable.pratica_gialla);
            tipiStati.put(CitrusElementoStatoPratica.LIQUIDABILE, statoPratica);

            //Pratica RESPINTA
            statoPratica = new CitrusElementoStatoPratica(CitrusElementoStatoPratica.RESPINTA,
                    R.drawable.bg_n_pratica_rosso,
                    R.drawable.semaforo_rosso,
                    R.drawable.pratica_rossa);
            tipiStati.put(statoPratica.getNome(), statoPratica);

            //Pratica SOSPESA
            statoPratica = new CitrusElementoStatoPratica(CitrusElementoStatoPratica.SOSPESA,
                    R.drawable.bg_n_pratica_rosso,
                    R.drawable.semaforo_rosso,
                    R.drawable.pratica_rossa);
            tipiStati.put(statoPratica.getNome(), statoPratica);

            //Pratica registrata
            statoPratica = new CitrusElementoStatoPratica(CitrusElementoStatoPratica.INSERITA,
                    R.drawable.bg_n_pratica_giallo,
                    R.drawable.semaforo_giallo,
                    R.drawable.pratica_gialla);
            // REGISTRATA likewise maps to a yellow descriptor whose name is INSERITA.
            tipiStati.put(CitrusElementoStatoPratica.REGISTRATA, statoPratica);
        }
        return tipiStati;
    }
}
