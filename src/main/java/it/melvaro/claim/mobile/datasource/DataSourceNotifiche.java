/*
 * Fetches the user's notifications from the last six months and registers the device for push
 * messages, both through the inherited connector. call() sends the list request, and getResponse()
 * turns the inherited data bytes into CitrusNotifica beans. registerDevice() is a separate request
 * that carries the messaging id and provider key. IOException and URISyntaxException are reported
 * through endWithError instead of being thrown.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.android.utils.notifications.GCMManager;
import it.melvaro.claim.mobile.bean.CitrusNotifica;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DataSourceNotifiche extends AbstractDataSource {

	private static final String SERVICE_LISTA_NOTIFICHE = "mobile/user/notifiche";
	private static final String SERVICE_REGISTER_DEVICE = "mobile/user/register_notifications";
	
	public DataSourceNotifiche(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	public void call() {
		Map<String, String> params = new HashMap<String, String>(1);
		Calendar cal = Calendar.getInstance();
		// Calendar clamps the day to the length of the target month, so starting from a 31st it
		// lands on the 30th when the month six back has 30 days; the window is six calendar
		// months, not a fixed count of days.
		cal.add(Calendar.MONTH, -6);
		params.put("from_date", dateToIsoString(cal.getTime()));
		try {
			connector.callJSONService(SERVICE_LISTA_NOTIFICHE, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}
	
	public List<CitrusNotifica> getResponse() {
		List<CitrusNotifica> notifiche = null;
		try {
			// Decodes the inherited response bytes with the platform default charset. Any
			// JSONException or ParseException after this point drops the whole list and returns
			// null after endWithError; an empty notifiche array gives an empty list.
			JSONObjectWrapper result = new JSONObjectWrapper(new String(data));
			JSONArrayWrapper listaNotifiche = result.getJSONArray("notifiche");
			notifiche = new ArrayList<CitrusNotifica>(listaNotifiche.length());
			for (int i = 0; i < listaNotifiche.length(); i++) {
				JSONObjectWrapper not = listaNotifiche.getJSONObject(i);
				CitrusNotifica notifica = new CitrusNotifica();
				notifica.setOggetto(not.getString("oggetto"));
				notifica.setTesto(not.getString("testo"));
				notifica.setData(not.getDate("dataInvio"));
				notifica.setNumPratica(not.getString("codNumPratica"));
				notifica.setCognomeBeneficiario(not.getString("cognomeBeneficiario"));
				notifica.setNomeBeneficiario(not.getString("nomeBeneficiario"));
				notifiche.add(notifica);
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

	public void registerDevice() {
		try {
			Map<String, String> params = new HashMap<String, String>(1);
			GCMManager gcmManager = GCMManager.getInstance();
			// Both the messaging id and the provider key come from the GCMManager singleton, so
			// the request carries whatever that manager holds at the moment of the call.
			String messagingId = gcmManager.getCloudMessagingId();
			params.put("notification_key", messagingId);
			String notificationProvider = gcmManager.getProviderKey();
			params.put("notification_provider", notificationProvider);
			connector.callJSONService(SERVICE_REGISTER_DEVICE, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}

}
