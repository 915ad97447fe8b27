/*
 * Fetches a guest user's individual policies. call sends the category, username and password to
 * the guest policies service through the inherited connector. getResponse turns the JSON in the
 * inherited data buffer into a CitrusPolizzeIndividuali that holds the returned credentials and
 * one CitrusPolizzaIndividuale for each entry of the polizze array. Request failures and parse
 * failures are reported through endWithError and are not thrown.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusPolizzaIndividuale;
import it.melvaro.claim.mobile.bean.CitrusPolizzeIndividuali;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DataSourcePolizzeIndividuali extends AbstractDataSource {

    public DataSourcePolizzeIndividuali(WebServiceConnector.EventDelegate eventDelegate) {
        super(eventDelegate);
    }

    private static final String SERVICE_POLIZZE = "mobile/guest/polizze-individuali";

    /**
     * If any of the three arguments is null, nothing is sent and no error is reported, so this
     * method produces no callback at all. IOException and URISyntaxException are both passed to
     * endWithError with their message.
     */
    public void call(String login, String password, String appCategory) {
        if (login != null && password != null && appCategory != null) {
            Map<String, String> params = new HashMap<String, String>(3);
            params.put("category", appCategory);
            params.put("username", login);
            params.put("password", password);
            try {
                connector.callJSONService(SERVICE_POLIZZE, params);
            } catch (IOException e) {
                endWithError(e.getMessage());
            } catch (URISyntaxException e) {
                endWithError(e.getMessage());
            }
        }
    }

    /**
     * On a JSON error the partly filled object is still returned once the error has been reported.
     * Fields after the failing key stay unset, and the policy list is never attached. If polizze
     * comes back null, an empty list is attached.
     */
    public CitrusPolizzeIndividuali getResponse() {
        List<CitrusPolizzaIndividuale> polizzaIndividualeList = new ArrayList<CitrusPolizzaIndividuale>();
        CitrusPolizzeIndividuali individuali = new CitrusPolizzeIndividuali();
        JSONObjectWrapper pol;
        try {
            // The bytes are decoded with the platform default charset.
            JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
            individuali.setUsername(json.getString("username"));
            individuali.setPassword(json.getString("password"));
            JSONArrayWrapper polizze = json.getJSONArray("polizze");
            if (polizze != null) {
                for (int i = 0; i < polizze.length(); i++) {
                    pol = polizze.getJSONObject(i);
                    CitrusPolizzaIndividuale polizza = new CitrusPolizzaIndividuale();
                    polizza.setCodNumPolizza(pol.getString("numPolizza"));
                    polizza.setCodProdotto(pol.getString("codProdotto"));
                    polizza.setDenProdotto(pol.getString("denProdotto"));
                    polizza.setPassword(pol.getString("password"));
                    polizzaIndividualeList.add(polizza);
                }
            }
            individuali.setPolizzeIndividuali(polizzaIndividualeList);
        } catch (JSONException e) {
            eventDelegate.endWithError(e.getMessage());
        }
        return individuali;
    }
}
