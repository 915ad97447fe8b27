/*
 * Fetches contact details, either through the user service or through the guest service scoped by
 * the app category, and maps the flat JSON reply into a CitrusContattiCliente. The two call
 * methods only start a request. getResponse parses the inherited data bytes the same way whichever
 * call was used.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusContattiCliente;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONException;

@SuppressWarnings("ucd")
public class DataSourceContatti extends AbstractDataSource {

	private static final String SERVICE_CONTATTI_CLIENTE = "mobile/user/contatti";
	/**
	 * The guest path is extended at call time with "/" and the category, for example
	 * mobile/guest/contatti/<category>.
	 */
	private static final String SERVICE_CONTATTI_CLIENTE_GUEST = "mobile/guest/contatti";

	public DataSourceContatti(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	public void callContattiCliente() {
		try {
			connector.callJSONService(SERVICE_CONTATTI_CLIENTE);
		} catch (IOException e) {

			endWithError(e.getMessage());
		} catch (URISyntaxException e) {


			endWithError(e.getMessage());
		}
	}
	
	public void callContattiClienteGuest() {
		try {
			// esegue chiamata guest
			CitrusApplication app = CitrusApplication.getApplication();
			// The category comes from the APP_CATEGORY string resource of the running application,
			// so the guest URL depends on that resource being defined.
			String app_category = app.getResources().getString(R.string.APP_CATEGORY);

			connector.callJSONService(SERVICE_CONTATTI_CLIENTE_GUEST + "/" + app_category);

		} catch (IOException e) {

			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			
			endWithError(e.getMessage());

		}
	}

	/**
	 * When data is null the result is null and no error is reported. Only a JSONException goes
	 * through endWithError.
	 */
	public CitrusContattiCliente getResponse() {
		CitrusContattiCliente contatti = null;

		try {
			if (data == null) {
				// null response
				contatti = null;
			} else // data returned
			{

				JSONObjectWrapper json = new JSONObjectWrapper(new String(data));

				contatti = new CitrusContattiCliente();

				contatti.setEmail(json.getString("email"));
				// Several JSON keys differ from the setter names: "numeroPagamento" fills
				// cellulare, "numeroVerde" fills fissoVerde and "numeroEstero" fills fissoEstero.
				contatti.setCellulare(json.getString("numeroPagamento"));
				contatti.setFissoVerde(json.getString("numeroVerde"));
				contatti.setFissoEstero(json.getString("numeroEstero"));
				contatti.setFax(json.getString("numeroFax"));
				contatti.setAzienda(json.getString("azienda"));
				contatti.setVia(json.getString("via"));
				contatti.setCap(json.getString("cap"));
				contatti.setComune(json.getString("comune"));
				contatti.setProvincia(json.getString("provincia"));
				contatti.setViaSedeLegale(json.getString("viaSedeLegale"));
				contatti.setCapSedeLegale(json.getString("capSedeLegale"));
				contatti.setComuneSedeLegale(json.getString("comuneSedeLegale"));
				contatti.setProvinciaSedeLegale(json.getString("provinciaSedeLegale"));
				contatti.setTelefonoSedelegale(json.getString("telefonoSedeLegale"));
				contatti.setViaSedeSec(json.getString("viaSedeSecondaria"));
				contatti.setCapSedeSec(json.getString("capSedeSecondaria"));
				contatti.setComuneSedeSec(json.getString("comuneSedeSecondaria"));
				contatti.setProvinciaSedeSec(json.getString("provinciaSedeSecondaria"));
				contatti.setTelefonoSedeSec(json.getString("telefonoSedeSecondaria"));
				

			}

		} catch (JSONException e) {
			// Reset so that an object stopped halfway through the setters is not returned.
			endWithError(e.getMessage());
			contatti = null;
		}

		return contatti;
	}

}
