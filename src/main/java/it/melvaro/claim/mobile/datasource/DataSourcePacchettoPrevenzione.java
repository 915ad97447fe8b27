/*
 * Loads the prevention packages that apply on the current day and maps each one into a
 * CitrusPacchettoPrevenzione. call() sends today's date as data_riferimento. getResponse() then
 * reads the inherited data bytes, walks the pacchettoPrevenzione array and copies eighteen fields
 * per entry. Request errors and parse errors both end through endWithError.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusPacchettoPrevenzione;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DataSourcePacchettoPrevenzione extends AbstractDataSource {

	private static final String SERVICE_LISTA_PACCHETTO_PREVENZIONE = "mobile/user/pacchetto-prevenzione";

	public DataSourcePacchettoPrevenzione(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	public void call() {
		Map<String, String> params = new HashMap<String, String>(1);
		// new Date() is taken when the request is built, so the reference date is the device clock
		// at call time.
		Date date = new Date();
		params.put("data_riferimento", dateToIsoString(date));
		try {
			connector.callJSONService(SERVICE_LISTA_PACCHETTO_PREVENZIONE, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}

	public List<CitrusPacchettoPrevenzione> getResponse() {
		// The list keeps the name notifiche but holds packages. On a JSON or date parse error it
		// is reset to null, so callers get null instead of a partly filled list.
		List<CitrusPacchettoPrevenzione> notifiche = null;
		try {
			JSONObjectWrapper result = new JSONObjectWrapper(new String(data));
			JSONArrayWrapper listaNotifiche = result.getJSONArray("pacchettoPrevenzione");
			notifiche = new ArrayList<CitrusPacchettoPrevenzione>(listaNotifiche.length());
			for (int i = 0; i < listaNotifiche.length(); i++) {
				JSONObjectWrapper not = listaNotifiche.getJSONObject(i);
				CitrusPacchettoPrevenzione pacchetto = new CitrusPacchettoPrevenzione();
				pacchetto.setTokenCampagna(not.getString("tokenCampagna"));
				pacchetto.setCodCampagna(not.getString("codCampagna"));
				pacchetto.setDescCampagna(not.getString("descCampagna"));
				// Four fields go through getDate, which can throw ParseException; one bad date in
				// any entry makes the whole result null.
				pacchetto.setDataInizioCampagna(not.getDate("dataInizioCampagna"));
				pacchetto.setDataFineCampagna(not.getDate("dataFineCampagna"));
				pacchetto.setTokenPacchetto(not.getString("tokenPacchetto"));
				pacchetto.setCodPacchetto(not.getString("codPacchetto"));
				pacchetto.setDescPacchetto(not.getString("descPacchetto"));
				pacchetto.setDataInizioPacchetto(not.getDate("dataInizioPacchetto"));
				pacchetto.setDataFinePacchetto(not.getDate("dataFinePacchetto"));
				// The age limits are kept as the strings the service sends; no numeric conversion
				// happens here.
				pacchetto.setEtaMin(not.getString("etaMin"));
				pacchetto.setEtaMax(not.getString("etaMax"));
				pacchetto.setTipoSesso(not.getString("tipoSesso"));
				pacchetto.setTokenPrestazione(not.getString("tokenPrestazione"));
				pacchetto.setTokenPacchettoPrestazione(not.getString("tokenPacchettoPrestazione"));
				pacchetto.setCodPrestazione(not.getString("codPrestazione"));
				pacchetto.setDenPrestazione(not.getString("denPrestazione"));
				pacchetto.setCodPrestazioneMaster(not.getString("codPrestazioneMaster"));
				notifiche.add(pacchetto);
			}
		} catch (JSONException e) {
			endWithError(e.getMessage());
			notifiche = null;
		} catch (ParseException e) {
			endWithError(e.getMessage());
			notifiche = null;
		}
		return notifiche;
	}

}
