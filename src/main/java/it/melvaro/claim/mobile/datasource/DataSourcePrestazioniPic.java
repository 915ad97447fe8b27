/*
 * Requests the PIC services for a given type and parses the reply into a list of
 * CitrusPrestazionePic. call sends tipologia as the only parameter. getResponse copies
 * descrizione, denominazione and codice from each entry of the prestazioni array in the inherited
 * data buffer.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusPrestazionePic;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DataSourcePrestazioniPic extends AbstractDataSource {

	public DataSourcePrestazioniPic(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	private static final String SERVICE_GET_PRESTAZIONI = "mobile/user/get-prestazioni-pic";

	public void call(String tipologia) {
		Map<String, String> params = new HashMap<String, String>(5);
		params.put("tipologia", tipologia);
		try {
			connector.callJSONService(SERVICE_GET_PRESTAZIONI, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}

	/**
	 * The list starts empty and is returned even after a JSON error. Callers therefore get the
	 * entries parsed before the failure, never null.
	 */
	public List<CitrusPrestazionePic> getResponse() {
		List<CitrusPrestazionePic> result = new ArrayList<CitrusPrestazionePic>();
		try {
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
			JSONArrayWrapper prestazioni = json.getJSONArray("prestazioni");
			for (int i = 0; i < prestazioni.length(); i++) {
				JSONObjectWrapper p = prestazioni.getJSONObject(i);

				CitrusPrestazionePic prestazione = new CitrusPrestazionePic();
				prestazione.setDescPrestazione(p.getString("descrizione"));
				prestazione.setDenominazionePrestazione(p.getString(
						"denominazione"));

				prestazione.setCodPrestazione(p.getString("codice"));
				result.add(prestazione);
			}
		} catch (JSONException e) {
			endWithError(e.getMessage());
		}
		return result;
	}

}
