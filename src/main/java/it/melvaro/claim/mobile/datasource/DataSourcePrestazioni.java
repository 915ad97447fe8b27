/*
 * Requests the services (prestazioni) available for a type at a health structure, optionally
 * narrowed to one doctor, and parses the reply into a list of CitrusPrestazione. call builds the
 * parameter map and sends it through the inherited connector. getResponse reads the prestazioni
 * array from the inherited data buffer and copies five string fields from each entry.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.bean.CitrusPrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DataSourcePrestazioni extends AbstractDataSource {

	public DataSourcePrestazioni(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	private static final String SERVICE_GET_PRESTAZIONI = "mobile/user/get-prestazioni";

	/**
	 * struttura must not be null, because its two codes are read without a check. Doctor names are
	 * sent only for a doctor that is not flagged as entered by hand. With a null medico or a
	 * hand-entered one, the request carries just tipologia and the two structure codes.
	 */
	public void call(String tipologia, CitrusStrutturaSanitaria struttura,
			CitrusMedico medico) {
		Map<String, String> params = new HashMap<String, String>(5);
		params.put("tipologia", tipologia);
		params.put("cod_nominativo", struttura.getCodNominativo());
		params.put("codice_sede", struttura.getCodiceSede());
		if (medico != null) {
			if (!medico.isInserimetoManuale()) {
				params.put("cognome_medico", medico.getDenCognome());
				params.put("nome_medico", medico.getDenNome());
			}
		}
		try {
			connector.callJSONService(SERVICE_GET_PRESTAZIONI, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}

	/**
	 * On a JSON error the entries parsed so far are returned after the error is reported. This
	 * method never returns null.
	 */
	public List<CitrusPrestazione> getResponse() {
		List<CitrusPrestazione> result = new ArrayList<CitrusPrestazione>();
		try {
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
			JSONArrayWrapper prestazioni = json.getJSONArray("prestazioni");
			for (int i = 0; i < prestazioni.length(); i++) {
				JSONObjectWrapper p = prestazioni.getJSONObject(i);

				CitrusPrestazione prestazione = new CitrusPrestazione();
				prestazione.setDescrizione(p.getString("descrizione"));
				prestazione.setDenominazione(p.getString("denominazione"));
				prestazione.setMedico(p.getString("medico"));
				prestazione.setConvenzione(p.getString("convenzione"));
				prestazione.setCodice(p.getString("codice"));
				result.add(prestazione);
			}
		} catch (JSONException e) {
			endWithError(e.getMessage());
		}
		return result;
	}

}
