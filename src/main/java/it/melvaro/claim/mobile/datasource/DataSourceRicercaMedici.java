/*
 * Searches doctors and structures with optional filters and parses the results into
 * CitrusSearchMedico objects. callListaMedici picks the user or the guest endpoint from the login
 * state in the CitrusUserInfo singleton. It sends only the filters that were supplied, plus a
 * fixed length of 100. getResponse converts each entry of the mediciRicerca array in the inherited
 * data buffer with buildStruttura. Parse failures are reported through endWithError and produce an
 * empty list.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusSearchMedico;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class DataSourceRicercaMedici extends AbstractDataSource {

	public DataSourceRicercaMedici(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	private static final String SERVICE_RICERCA_MEDICI = "mobile/user/ricerca-medici-filtro";
	private static final String SERVICE_RICERCA_MEDICI_GUEST = "mobile/guest/ricerca-medici-filtro";

	/**
	 * Null arguments are left out of the request, not sent as empty values. Coordinates are
	 * formatted with Locale.US and seven decimals, so the decimal separator is always a dot. For
	 * example, 9.19 becomes 9.1900000, where an Italian locale would write a comma.
	 */
	public void callListaMedici(String nomeMed, String provincia,
			String localita, Double latitude, Double longitude,
			Integer distance, String nomeStr, String codSpecializzazione) {

		Map<String, String> params = new HashMap<String, String>(5);
		if (nomeMed != null) {
			params.put("nome_medico", nomeMed);
		}
		if (provincia != null) {
			params.put("provincia", provincia);
		}
		if (localita != null) {
			params.put("localita", localita);
		}
		if (latitude != null) {
			params.put("latitude", String.format(Locale.US, "%.7f", latitude));
		}
		if (longitude != null) {
			params.put("longitude", String.format(Locale.US, "%.7f", longitude));
		}
		if (distance != null) {
			params.put("distance", distance.toString());
		}
		if (nomeStr != null) {
			params.put("ragione_sociale", nomeStr);
		}
		if (codSpecializzazione != null) {
			params.put("codice_specializzazione", codSpecializzazione);
		}

		// Sent on every call, whatever filters are set.
		params.put("length", "100");

		try {
			// Starts from the guest endpoint and switches to the user endpoint only when the user
			// is logged in.
			String service = SERVICE_RICERCA_MEDICI_GUEST;
			if (CitrusUserInfo.getInstance().isLogged()) {
				service = SERVICE_RICERCA_MEDICI;
			}

			connector.callJSONService(service, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}

	/**
	 * Both JSON errors and NullPointerExceptions lead to an error callback and a fresh empty list.
	 * This method never returns null.
	 */
	public List<CitrusSearchMedico> getResponse() {
		List<CitrusSearchMedico> result;

		try {
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
			JSONArrayWrapper medici = json.getJSONArray("mediciRicerca");

			result = new ArrayList<CitrusSearchMedico>(medici.length());

			for (int i = 0; i < medici.length(); i++) {
				JSONObjectWrapper stIn = medici.getJSONObject(i);
				CitrusSearchMedico med = buildStruttura(stIn);
				result.add(med);
			}
		} catch (JSONException e) {
			endWithError(e.getMessage());
			result = new ArrayList<CitrusSearchMedico>();
		} catch (NullPointerException e) {
			endWithError(null);
			result = new ArrayList<CitrusSearchMedico>();
		}

		return result;
	}

	/**
	 * Returns null for a null input, and getResponse would add that null to its list as is.
	 * tipoIstituzione must name a TipoIstituzione constant exactly. For a null value, valueOf
	 * throws a NullPointerException, which getResponse catches. For an unknown value, it throws an
	 * IllegalArgumentException, which getResponse does not catch. Latitude and longitude are kept
	 * as BigDecimal.
	 */
	public static final CitrusSearchMedico buildStruttura(JSONObjectWrapper json)
			throws JSONException {
		CitrusSearchMedico med = null;
		if (json != null) {
			med = new CitrusSearchMedico();
			med.setNomeMedico(json.getString("nomeMedico"));
			med.setSpecializzazione(json.getString("specializzazione"));
			med.setCodNominativo(json.getString("codNominativo"));
			med.setCodiceSede(json.getString("codiceSede"));

			med.setDenRagioneSociale(json.getString("ragioneSociale"));
			CitrusSearchMedico.TipoIstituzione tipoIstituzione = CitrusSearchMedico.TipoIstituzione
					.valueOf(json.getString("tipoIstituzione"));
			med.setTipoStruttura(tipoIstituzione);
			med.setDenIndirizzo(json.getString("indirizzo"));
			med.setDenLocalita(json.getString("localita"));
			med.setCodCap(json.getString("cap"));
			med.setDenProvincia(json.getString("provincia"));
			med.setDenTelefono(json.getString("telefono"));
			med.setLatitude(json.getBigDecimal("latitudine"));
			med.setLongitude(json.getBigDecimal("longitudine"));
		}

		return med;
	}

}
