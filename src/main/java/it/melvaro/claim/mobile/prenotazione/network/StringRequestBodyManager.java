package it.melvaro.claim.mobile.prenotazione.network;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request body Class, uses to create a correct String body in order to grant the
 * correct Retrofit match with the developed BackEnd Services
 */
public abstract class StringRequestBodyManager extends RequestBody {

    private static final String TEXT_PLAIN = "text/plain";
    private static final String SEPARATOR = "&";
    private static final String EQUALS = "=";

    private static final String CODICE_SEDE ="codice_sede";
    private static final String COD_NOMINATIVO ="cod_nominativo";
    private static final String SPECIALIZZAZIONE ="specializzazione";


    /**
     * Builds "codice_sede=X&cod_nominativo=Y". A null or empty value is left out, so both empty
     * gives an empty body, and sede "12" with medicoId null gives "codice_sede=12".
     */
    static public RequestBody createSpecializzazioneBody(String sede, String medicoId){
        String body = "";
        //append all the params
        if (sede!=null && !sede.isEmpty())
            body += CODICE_SEDE + EQUALS + sede;
        if (medicoId!=null && !medicoId.isEmpty()) {
            //add the separator if the sede was specified
            if (sede!=null && !sede.isEmpty())
                body += SEPARATOR;
            body += COD_NOMINATIVO + EQUALS + medicoId;
        }
        return RequestBody.create(MediaType.parse(TEXT_PLAIN), body);
    }

    /**
     * Same joining rule with a third parameter: "&" goes in only when something already precedes
     * it. For example, only specializzazione "5" gives "specializzazione=5". Values are appended
     * as given, without encoding.
     */
    static public RequestBody createSceltaMedicoBody(String sede, String medicoId, String specializzazione){
        String body = "";
        //append all the params
        if (sede!=null && !sede.isEmpty())
            body += CODICE_SEDE + EQUALS + sede;
        if (medicoId!=null && !medicoId.isEmpty()) {
            //add the separator if the sede was specified
            if (sede!=null && !sede.isEmpty())
                body += SEPARATOR;
            body += COD_NOMINATIVO + EQUALS + medicoId;
        }
        if (specializzazione!=null && !specializzazione.isEmpty()) {
            //add the separator if another param was specified
            if (!body.isEmpty())
                body += SEPARATOR;
            body += SPECIALIZZAZIONE + EQUALS + specializzazione;
        }
        return RequestBody.create(MediaType.parse(TEXT_PLAIN), body);
    }

}
