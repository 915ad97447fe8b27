/*
 * Sends profile changes (IBAN, privacy, contacts, address, geolocation, password) to user and
 * guest services and parses their replies. Each send method builds a string map of parameters and
 * hands it to the inherited connector, reporting request failures through endWithError instead of
 * throwing. After a reply arrives, getResponse reads a status/messages envelope with an optional
 * person payload mapped by DataSourceNominativo.buildNominativo. getResponseDomicilio returns
 * status, payload and messages as plain strings.
 */
package it.melvaro.claim.mobile.datasource;

import android.net.Uri;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusRecapito;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DataSourceNominativoSave extends AbstractDataSource {
	
    /**
     * Relative service paths. Only the guest password-recovery path is under "mobile/guest"; all
     * others are under "mobile/user".
     */
    private static final String SERVICE_SAVE_IBAN = "mobile/user/save-iban";
    private static final String SERVICE_SAVE_PRIVACY = "mobile/user/save-privacy";
    private static final String SERVICE_SAVE_RECAPITO = "mobile/user/save-recapito";
    private static final String SERVICE_SAVE_GEOLOC = "mobile/user/save-geoloc";
    private static final String SERVICE_SAVE_CONTATTI = "mobile/user/save-contatti";
    private static final String SERVICE_CHANGE_PASSWORD = "mobile/user/change-password";
    private static final String SERVICE_RECUPERA_PASSWORD = "mobile/user/recupera-password";
    private static final String SERVICE_RECUPERA_PASSWORD_GUEST = "mobile/guest/recupera-password";

	public DataSourceNominativoSave(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

    /**
     * Sends only the "iban" parameter to the IBAN service.
     */
    public void saveProfilo(String iban) {
		Map<String, String> params = new HashMap<String, String>(3);
		params.put("iban", iban);
    	try {
			connector.callJSONService(SERVICE_SAVE_IBAN, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
    }
    
    public void savePrivacy(String tipoPrivacy) {
		Map<String, String> params = new HashMap<String, String>(1);
		params.put("tipoPrivacy", tipoPrivacy);
    	try {
			connector.callJSONService(SERVICE_SAVE_PRIVACY, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
    }

    public void changePassword(String newPassword) {
		Map<String, String> params = new HashMap<String, String>(3);
		params.put("newPassword", newPassword);
    	try {
			connector.callJSONService(SERVICE_CHANGE_PASSWORD, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
    }

    public void recuperaPassword(String denLogin) {
		Map<String, String> params = new HashMap<String, String>(3);
		params.put("denLogin", denLogin);
    	try {
			connector.callJSONService(SERVICE_RECUPERA_PASSWORD, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
    }

    /**
     * Sends the same "denLogin" parameter as recuperaPassword, but to the guest path.
     */
    public void recuperaPasswordGuest(String denLogin) {
		Map<String, String> params = new HashMap<String, String>(3);
		params.put("denLogin", denLogin);
    	try {
			connector.callJSONService(SERVICE_RECUPERA_PASSWORD_GUEST, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
    }

    public void saveContatti(String telefono, String cellulare, String email) {
    	
		Map<String, String> params = new HashMap<String, String>(3);
		params.put("telefono", telefono);
		params.put("email", email);
		params.put("cellulare", cellulare);
    	try {
			connector.callJSONService(SERVICE_SAVE_CONTATTI, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
    }
    
    
    
    /**
     * Unlike the other senders, this one calls callService with a body built by toByte.
     * Coordinates become text through Double.toString, so 45.5 is sent as "45.5". The address type
     * goes under "tipoRecapito", while saveRecapito uses "tipo".
     */
    public void saveGeoloc(CitrusRecapito recapito, Double lat, Double lon) {
		Map<String, String> params = new HashMap<String, String>(3);
		params.put("tipoRecapito", recapito.getTipoRecapito().codice);
		params.put("indirizzo", recapito.getDenIndirizzo());
		params.put("cap", recapito.getCodCap());
		params.put("localita", recapito.getDenComune());
		params.put("provincia", recapito.getCodProvincia());
		params.put("latitudine", Double.toString(lat));
		params.put("longitudine", Double.toString(lon));
    	try {
			connector.callService(SERVICE_SAVE_GEOLOC, "application/json", null,  toByte(params));
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
    }    
    
    /**
     * Sends the address type under the key "tipo", taken from the enum's codice field, along with
     * the four address fields.
     */
    public void saveRecapito(CitrusRecapito recapito) {
		Map<String, String> params = new HashMap<String, String>(3);
		params.put("tipo", recapito.getTipoRecapito().codice);
		params.put("indirizzo", recapito.getDenIndirizzo());
		params.put("cap", recapito.getCodCap());
		params.put("localita", recapito.getDenComune());
		params.put("provincia", recapito.getCodProvincia());
    	try {
			connector.callJSONService(SERVICE_SAVE_RECAPITO, params);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
    }


    /**
     * The envelope comes from buildResponseMessages. The payload is mapped only when present. Any
     * JSON or date error makes the whole result null, even when the envelope had already been
     * read.
     */
    public Response<CitrusNominativo> getResponse() {
    	Response<CitrusNominativo> response = null;
    	try {
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
			response = buildResponseMessages(json);

			JSONObjectWrapper payload = json.getJSONObject("payload");
			if (payload != null) {
				CitrusNominativo nominativo = DataSourceNominativo.buildNominativo(payload);
				response.setPayload(nominativo);
			}
		}catch (JSONException e) {
    		endWithError(e.getMessage());
    		response = null;
    	} catch (ParseException e) {
    		endWithError(e.getMessage());
    		response = null;
    	}
    	return response;
    }

    /**
     * Never returns null. It starts from status "KO" and empty payload and messages. On a
     * JSONException it prints the trace and keeps whatever was read before the failure. A null
     * payload is stored as the text "null".
     */
    public Map<String, String> getResponseDomicilio() {
    	Map<String, String> response = new HashMap<String, String>();
    	String status = "KO";
    	String payload = "";
    	String messages = "";
    	try {
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
			
			status = json.getString("status");
			
			if(json.getString("payload") == null)
				payload = "null";
			else
				payload = json.getString("payload");
			
			messages = json.getString("messages");
		}catch (JSONException e) {
			e.printStackTrace();
    	}
    	
    	response.put("status", status);
    	response.put("payload", payload);
    	response.put("messages", messages);
    	
    	return response;
    }
    
    // Encodes the params as a URL-encoded "key=value&..." body
    private byte[] toByte(Map<String, String> params) {
        byte[] result;
        if (params == null) {
        	result = null;
        } else {
    		StringBuilder sb = new StringBuilder();
    		for (Map.Entry<String, String> e : params.entrySet()) {
    			// The separator is added only before the second and later pairs, so the body has
    			// no leading or trailing "&".
    			if (sb.length() > 0) {
    				sb.append("&");
    			}
    			String k = Uri.encode(e.getKey());
    			String v = Uri.encode(e.getValue());
    			sb.append(k).append("=").append(v);
    		}
    		result = sb.toString().getBytes();
        }
		return result;
    }
    
    
}
