/*
 * Performs the guest login and copies the reply into a caller-supplied CitrusUserInfo. call sends
 * category, username and password. populateUserInfoEndPoint then reads the endpoint list, the
 * credentials to use for the other endpoints and the error fields from the reply bytes in data.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DataSourceEndPoint extends AbstractDataSource {
    private static final String SERVICE_LOGIN = "mobile/guest/login";

    public DataSourceEndPoint(WebServiceConnector.EventDelegate eventDelegate) {
        super(eventDelegate);
    }

    public void call(String login, String password, String app_category){

        // If any argument is null, no request is made and no error is reported, so the caller gets
        // no signal from this class.
        if (login != null && password != null && app_category != null)
        {
            Map<String, String> params = new HashMap<String, String>(3);
            params.put("category", app_category);
            params.put("username", login);
            params.put("password", password);

            try {
                connector.callJSONService(SERVICE_LOGIN, params);
            } catch (IOException e) {
                endWithError(e.getMessage());
            } catch (URISyntaxException e) {
                endWithError(e.getMessage());
            }
        }
    }

    /**
     * Nothing is returned; userInfo is modified in place. On a JSONException the fields set before
     * the failing read stay set, for example the endpoint list.
     */
    public void populateUserInfoEndPoint(CitrusUserInfo userInfo){
        try {
            JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
            JSONArrayWrapper endpoints = json.getJSONArray("endpoints");

            List<String> epoints = new ArrayList<String>();
            for(int i = 0; i < endpoints.length(); i++) {
                // Each array element must be an object with an "endpoint" string. The list keeps
                // the array order.
                epoints.add(endpoints.getJSONObject(i).getString("endpoint"));
            }
            userInfo.setEndPoints(epoints);

            // user & password per tutti gli altri endpoint
            String username = (String) json.getString("realUsername");
            String password = (String) json.getString("realPassword");

            // Credentials are replaced only when both are present, so a reply lacking either keeps
            // the previous pair.
            if (username != null && password != null) {
                userInfo.setUserName(username);
                userInfo.setPassword(password);
            }

            String error = (String) json.getString("errorDescription");

            // errorDescription is overwritten only when non-null, whereas errorCode and
            // errorSubcode below are set unconditionally, so a null there clears an earlier value.
            if (error != null) {
            	userInfo.setErrorDescription(error);
            }

            String errorCode = (String) json.getString("errorCode");
            userInfo.setErrorCode(errorCode);

            String errorSubCode = (String) json.getString("errorSubcode");
            userInfo.setErrorSubcode(errorSubCode);

        } catch (JSONException e) {
            eventDelegate.endWithError(e.getMessage());
        }
    }


}
