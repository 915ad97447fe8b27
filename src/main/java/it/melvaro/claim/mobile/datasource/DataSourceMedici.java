/*
 * Searches the doctors of a CitrusStrutturaSanitaria, optionally filtered by specialization. call
 * picks the user or guest service according to the login state of the shared CitrusUserInfo
 * instance. getResponse maps the "medici" array of the reply into CitrusMedico objects with
 * surname, name and specialization.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DataSourceMedici extends AbstractDataSource {
    private static final String SERVICE_RICERCA_MEDICI = "mobile/user/ricerca-medici";
    private static final String SERVICE_RICERCA_MEDICI_GUEST = "mobile/guest/ricerca-medici";

    public DataSourceMedici(WebServiceConnector.EventDelegate eventDelegate) {
        super(eventDelegate);
    }



    /**
     * struttura must be non-null. Its codNominativo and codiceSede are always sent, while
     * specializzazione is added only when non-null.
     */
    public void call(CitrusStrutturaSanitaria struttura, String specializzazione){


        Map<String, String> params = new HashMap<String, String>(3);
        params.put("cod_nominativo", struttura.getCodNominativo());
        params.put("codice_sede", struttura.getCodiceSede());
        if(specializzazione != null)
            params.put("specializzazione", specializzazione);

        try {
            // The guest path is the default and is swapped for the user path only when isLogged is
            // true. The parameters are the same in both cases.
            String urlService = SERVICE_RICERCA_MEDICI_GUEST;

            CitrusUserInfo userInfo = CitrusUserInfo.getInstance();

            // se loggato usa il servizio utente, altrimenti cerca come un guest
            if (userInfo.isLogged())
            {
                urlService = SERVICE_RICERCA_MEDICI;
            }

            connector.callJSONService(urlService, params);

        } catch (IOException e) {

            endWithError(e.getMessage());
        } catch (URISyntaxException e) {

            endWithError(e.getMessage());
        }
    }


    /**
     * Returns null after a JSON error. An empty "medici" array gives an empty list, and the order
     * follows the array.
     */
    public ArrayList<CitrusMedico> getResponse(){

        ArrayList<CitrusMedico> medici = null;

        try {
            JSONObjectWrapper json = new JSONObjectWrapper(new String(data));

            JSONArrayWrapper medicoList = json.getJSONArray("medici");


            medici = new ArrayList<CitrusMedico>(medicoList.length());

            for (int i = 0; i < medicoList.length(); i++) {
                JSONObjectWrapper tmp = medicoList.getJSONObject(i);


                CitrusMedico med = new CitrusMedico();
                med.setDenCognome(tmp.getString("cognome"));
                med.setDenNome(tmp.getString("nome"));
                med.setSpecializzazione(tmp.getString("specializzazione"));

                medici.add(med);
            }

        } catch (JSONException e) {
            endWithError(e.getMessage());
            medici = null;
        }

        return medici;
    }
}
