/*
 * Sends a password change with five named parameters and reads back the server reply as a map of
 * status, payload and messages strings. getResponse parses data, so it reflects whichever response
 * was stored last.
 */
package it.melvaro.claim.mobile.datasource;

import android.support.annotation.NonNull;

import it.melvaro.android.utils.WebServiceConnector;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DataSourceChangePassword extends AbstractDataSource{

    private static final String SERVICE_CHANGE_PASSWORD = "mobile/user/change-password";

    public DataSourceChangePassword(final WebServiceConnector.EventDelegate eventDelegate)
    {
        super(eventDelegate);

    }

    public void callChangePassword(@NonNull String category, @NonNull String codiceFiscale, @NonNull String oldPassword, @NonNull String newPassword, @NonNull String confirmNewPassword){
        final Map<String, String> params = new HashMap<>();

        params.put("category",category );
        params.put("codiceFiscale", codiceFiscale);
        params.put("oldPassword",oldPassword );
        params.put("newPassword",newPassword );
        params.put("confirmNewPassword",confirmNewPassword );


        try
        {
            connector.callJSONService(SERVICE_CHANGE_PASSWORD, params);

        } catch (IOException | URISyntaxException e)
        {
            this.endWithError(e.getMessage());
        }
    }

    public Map<String, String> getResponse(){
        // Defaults kept when the body is not a JSON object; the map then holds KO and two empty
        // strings.
        String responseStatus="KO";
        String responsePayload="";
        String responseMessages="";
        Map<String, String> responseMap = new HashMap<>();

        try {
            final JSONObjectWrapper jso = new JSONObjectWrapper(new String(data));

            // The wrapper gives null for absent or JSON-null fields, so status and messages can
            // map to null.
            responseStatus = jso.getString("status");

            if(jso.getString("payload") == null){
                // An absent or JSON-null payload is stored as the text null instead.
                responsePayload = "null";
            } else {
                responsePayload = jso.getString("payload");
            }

            // A non-string messages value is stored as its JSON text.
            responseMessages = jso.getString("messages");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        responseMap.put("status",responseStatus);
        responseMap.put("payload",responsePayload);
        responseMap.put("messages",responseMessages);

        return responseMap;
    }
}
