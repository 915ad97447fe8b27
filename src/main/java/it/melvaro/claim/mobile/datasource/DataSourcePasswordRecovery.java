/*
 * Asks the guest password-recovery service to start recovery for a fiscal code, then reads back
 * its status, payload and messages as plain strings in a map.
 */
package it.melvaro.claim.mobile.datasource;

import android.support.annotation.NonNull;

import it.melvaro.android.utils.WebServiceConnector;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DataSourcePasswordRecovery extends AbstractDataSource {

	private static final String SERVICE_PASSWORD_RECOVERY = "mobile/guest/password-recovery";

	public DataSourcePasswordRecovery(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	public void callPasswordRecovery(@NonNull String category, @NonNull String codiceFiscale, @NonNull String tipoMessaggio,
			@NonNull String redirectURL) {
		Map<String, String> params = new HashMap<>();
		params.put("category", category);
		params.put("codiceFiscale", codiceFiscale);
		params.put("tipoMessaggio", tipoMessaggio);
		params.put("redirectURL", redirectURL);
		try {
			connector.callJSONService(SERVICE_PASSWORD_RECOVERY, params);
		} catch (IOException | URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}

	public Map<String, String> getResponse() {
		Map<String, String> result = new HashMap<>();
		// These defaults (KO, an empty payload and empty messages) remain when parsing fails. The
		// three reads run in order, so a failure after status keeps the real status while the
		// later fields stay at their defaults.
		String strStatus = "KO";
		String strPayload = "";
		String strMessages ="";

		try {
			JSONObjectWrapper JObject = new JSONObjectWrapper(new String(data));
			strStatus = JObject.getString("status");

			// A null payload is stored as the four-character text null, so the payload entry in
			// the map is never null.
			if(JObject.getString("payload") == null){
                strPayload = "null";
			} else{
				strPayload = JObject.getString("payload");
			}

			strMessages = JObject.getString("messages");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		result.put("status", strStatus);
		result.put("payload", strPayload);
		result.put("messages", strMessages);
		return result;
	}

}
