/*
 * Fetches the tree of DDR services and returns it as a sorted list of CitrusPrestazioneDDR. call
 * sends a request with no parameters. getResponse parses the prestazioni array from the inherited
 * data buffer, converts each entry with the recursive getElement, and sorts the top-level list
 * with PrestazioniDDRComparator.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.android.utils.comparator.PrestazioniDDRComparator;
import it.melvaro.claim.mobile.bean.CitrusPrestazioneDDR;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class DataSourcePrestazioniDDR extends AbstractDataSource {

	public DataSourcePrestazioniDDR(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	private static final String SERVICE_GET_PRESTAZIONI_DDR = "mobile/user/get-prestazioni-ddr";

	public void call() {
		try {
			connector.callJSONService(SERVICE_GET_PRESTAZIONI_DDR);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}

	/**
	 * When parsing fails, this returns null rather than a partial list, after reporting the error.
	 * The sort applies only to the top-level list built here.
	 */
	public List<CitrusPrestazioneDDR> getResponse() {
		List<CitrusPrestazioneDDR> result;
		try {
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
			JSONArrayWrapper prestazioni = json.getJSONArray("prestazioni");

			result = new ArrayList<CitrusPrestazioneDDR>(prestazioni.length());

			for (int i = 0; i < prestazioni.length(); i++) {
				JSONObjectWrapper p = prestazioni.getJSONObject(i);

				CitrusPrestazioneDDR prestazione = getElement(p);

				result.add(prestazione);
			}
			Collections.sort(result, new PrestazioniDDRComparator());
		} catch (JSONException e) {
			endWithError(e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Builds one node, then recurses into each entry of dettagli, so the nesting depth follows the
	 * JSON. Each tipiDocumento string must match a TipoDocumento constant exactly. Otherwise
	 * valueOf throws an IllegalArgumentException, which is not a JSONException and so is not
	 * caught in getResponse.
	 */
	private static CitrusPrestazioneDDR getElement(JSONObjectWrapper json)
			throws JSONException {
		CitrusPrestazioneDDR prestazione = new CitrusPrestazioneDDR();
		prestazione.setDescrizione(json.getString("descrizione"));
		prestazione.setCodice(json.getString("codice"));
		prestazione.setNote(json.getString("note"));
		JSONArrayWrapper tipiDocumento = json.getJSONArray("tipiDocumento");
		if (tipiDocumento != null) {
			for (int i = 0; i < tipiDocumento.length(); i++) {
				String s = tipiDocumento.getString(i);
				CitrusPrestazioneDDR.TipoDocumento td = CitrusPrestazioneDDR.TipoDocumento.valueOf(s);
				prestazione.addTipoDocumento(td);
			}
		}

		JSONArrayWrapper dettagli = json.getJSONArray("dettagli");
		if (dettagli != null) {
			for (int i = 0; i < dettagli.length(); i++) {
				JSONObjectWrapper dettaglio = dettagli.getJSONObject(i);
				CitrusPrestazioneDDR figlio = getElement(dettaglio);
				prestazione.addDettaglioPrestazione(figlio);
			}
		}

		return prestazione;
	}

}
