/*
 * Fetches the specializations offered by one health facility. call sends the facility's two codes
 * to a guest or a user endpoint, picked by the login state. getResponse later parses the reply
 * held in the inherited data bytes into plain strings, so it is only meaningful after that reply
 * has arrived.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DataSourceSpecializzazioni extends AbstractDataSource {
    private static final String SERVICE_GET_SPECIALIZZAZIONI       = "mobile/user/get-specializzazioni";
    private static final String SERVICE_GET_SPECIALIZZAZIONI_GUEST = "mobile/guest/get-specializzazioni";


    public DataSourceSpecializzazioni(WebServiceConnector.EventDelegate eventDelegate) {
        super(eventDelegate);
    }

    public void call(CitrusStrutturaSanitaria struttura) {
        Map<String, String> params = new HashMap<>(3);
        params.put("cod_nominativo", struttura.getCodNominativo());
        params.put("codice_sede", struttura.getCodiceSede());

        try {
            String service=SERVICE_GET_SPECIALIZZAZIONI_GUEST;
            // Only a logged-in user switches to the user path; every other case keeps the guest
            // path.
            if(CitrusUserInfo.getInstance().isLogged()){
                service=SERVICE_GET_SPECIALIZZAZIONI;
            }
            connector.callJSONService(service, params);
        } catch (IOException e) {
            endWithError(e.getMessage());
        } catch (URISyntaxException e) {
            endWithError(e.getMessage());
        }
    }

    public List<String> getResponse() {
        List<String> list;

        try {
            // The reply must be a JSON object whose "specializzazioni" array holds strings, in the
            // order they are copied into the list.
            JSONArrayWrapper specializzazioni = new JSONObjectWrapper(new String(data)).getJSONArray("specializzazioni");

            list = new ArrayList<>(specializzazioni.length());
            for (int i = 0; i < specializzazioni.length(); i++) {
                String tmp = specializzazioni.getString(i);
                list.add(tmp);
            }
        } catch (JSONException e) {
            endWithError(e.getMessage());

            // On malformed JSON the caller gets null, not an empty list, after the error has
            // already been reported.
            list = null;
        }

        return list;
    }

}
