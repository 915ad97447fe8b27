/*
 * Sends the same kind of multipart submission as DataSourcePic, for a pic built around a chosen
 * prestazione and the member's availability. savePic maps CitrusPicOnlinePrestazione to JSON,
 * turns its list of available days into appointment and preference dates, and attaches the
 * prescription image when present. It always posts to mobile/user/pic. getResponse reads the reply
 * into a Response that holds a CitrusPratica.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusFamiliare;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.bean.CitrusPrescrizione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourcePicPrestazione extends AbstractDataSource {

	private static final String SERVICE_SAVE_PIC = "mobile/user/pic";
	/**
	 * Shared across calls and used only to stamp the uploaded file name.
	 */
	private static final DateFormat TIMESTAMP_FORMATTER = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

	public DataSourcePicPrestazione(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	public void savePic(CitrusPicOnlinePrestazione pic) {
		try {
			// Costruzione del JSON
			JSONObject json = new JSONObject();
			if (pic.getTipoPic() != null) {
				json.put("tipologia", pic.getTipoPic());
			}
			// Nominativo, struttura, prestazione and prescrizione are all dereferenced directly,
			// so each must be non-null; only medico is checked for null.
			CitrusNominativo denominativo = pic.getNominativo();
			if (denominativo.getDenCognome() != null) {
				json.put("cognomeBeneficiario", denominativo.getDenCognome());
			}
			if (denominativo.getDenNome() != null) {
				json.put("nomeBeneficiario", denominativo.getDenNome());
			}
			if (denominativo instanceof CitrusFamiliare) {
				json.put("legameParentela", ((CitrusFamiliare) denominativo).getTipoLegame());
			}
			{
				// Unlike DataSourcePic, only codNominativo and codiceSede are sent; no convention
				// code goes into struttura.
				JSONObject struttura = new JSONObject();
				CitrusStrutturaSanitaria strutturaSanitaria = pic.getStruttura();
				if (strutturaSanitaria.getCodNominativo() != null) {
					struttura.put("codNominativo", strutturaSanitaria.getCodNominativo());
				}
				if (strutturaSanitaria.getCodiceSede() != null) {
					struttura.put("codiceSede", strutturaSanitaria.getCodiceSede());
				}
				json.put("struttura", struttura);
			}
			{
				if (pic.getMedico() != null) {
					JSONObject medico = new JSONObject();
					if (pic.getMedico().getDenCognome() != null) {
						medico.put("cognome", pic.getMedico().getDenCognome());
					}
					if (pic.getMedico().getDenNome() != null) {
						medico.put("nome", pic.getMedico().getDenNome());
					}
					if (pic.getMedico().isInserimetoManuale()) {
						medico.put("custom", true);
					}
					json.put("medico", medico);
				}
			}
			{
				// The values come from descPrestazione and codPrestazione but go under the same
				// descrizione and codice keys that the other form uses.
				JSONObject prestazione = new JSONObject();
				if (pic.getPrestazione().getDescPrestazione() != null) {
					prestazione.put("descrizione", pic.getPrestazione().getDescPrestazione());
				}
				if (pic.getPrestazione().getCodPrestazione() != null) {
					prestazione.put("codice", pic.getPrestazione().getCodPrestazione());
				}
				json.put("prestazione", prestazione);
			}
			if (denominativo.getDenEmail() != null) {
				json.put("emailConferma", denominativo.getDenEmail());
			}
			if (denominativo.getDenCellulare() != null) {
				json.put("cellulareConferma", denominativo.getDenCellulare());
			}
			CitrusPrescrizione prescrizione = pic.getPrescrizione();
			if (prescrizione.getDiagnosi() != null) {
				json.put("prescrizione", prescrizione.getDiagnosi());
			}
			if (prescrizione.getDataPrescrizione() != null) {
				json.put("dataPrescrizione", dateToString(prescrizione.getDataPrescrizione()));
			}
			if (prescrizione.getMedico() != null) {
				json.put("medicoPrescrizione", prescrizione.getMedico());
			}
			if (prescrizione.getNumeroPrescrizione() != null) {
				json.put("numeroPrescrizione", prescrizione.getNumeroPrescrizione());
			}
			if (pic.isSecondaCopertura()) {
				json.put("secondaCopertura", true);
			}
			// The days the member chose (the first is the appointment asked for), their slots and the note.
			ArrayList<Date> giorni = pic.getDateDisponibilita();
			// The dates follow list order, not sorted order. For days d1, d2, d3, the appointment
			// date and the preference start are both d1 and the end is d3; a single day fills all
			// three keys with the same date. No oraAppuntamento is sent.
			if (giorni != null && !giorni.isEmpty()) {
				json.put("dataAppuntamento", dateToString(giorni.get(0)));
				json.put("dataInizioPreferenzaAppuntamento", dateToString(giorni.get(0)));
				json.put("dataFinePreferenzaAppuntamento", dateToString(giorni.get(giorni.size() - 1)));
			}
			if (pic.getOrariDisponibilita() != null) {
				// The slots are wrapped in a JSONArray, one array entry per element.
				json.put("orariDisponibilita", new JSONArray(pic.getOrariDisponibilita()));
			}
			if (pic.getNote() != null) {
				json.put("noteAppuntamento", pic.getNote());
			}

			// Preparazione del body multipart
			String boundary = "______" + System.currentTimeMillis() + "______";
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			StringBuilder sb = new StringBuilder();
			sb.append("\r\n--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"pic\"\r\n");
			sb.append("Content-Type: application/json\r\n\r\n");
			sb.append(json.toString());
			buffer.write(sb.toString().getBytes());
			// The image parts depend on the URI being set, but the bytes come from
			// getImageByteArray.
			if (prescrizione.getImageUri() != null) {
				sb.setLength(0);
				sb.append("\r\n--").append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"file_name\"\r\n\r\n");
				String timestamps = TIMESTAMP_FORMATTER.format(new Date());
				// With number 123 the file name is Prescrizione 123 followed directly by the
				// dd/MM/yyyy HH:mm:ss stamp, with no space between them.
				sb.append("Prescrizione ")
						.append(prescrizione.getNumeroPrescrizione())
						.append(timestamps);
				sb.append("\r\n--").append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"file\"\r\n");
				sb.append("Content-Type: image/jpeg").append("\r\n\r\n");
				buffer.write(sb.toString().getBytes());
				buffer.write(prescrizione.getImageByteArray());
			}
			sb.setLength(0);
			// The trailing dashes close the multipart body after the last part.
			sb.append("\r\n--").append(boundary).append("--\r\n");
			buffer.write(sb.toString().getBytes());

			// Invio del servizio
			connector.callService(SERVICE_SAVE_PIC, "application/json", "multipart/form-data; boundary=" + boundary, buffer.toByteArray());
		} catch (JSONException e) {
			endWithError(e.getMessage());
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}

	public Response<CitrusPratica> getResponse() {
		Response<CitrusPratica> response = null;
		try {
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
			// The messages are read first. A missing payload leaves the response without a
			// pratica, and a JSON or date error from buildPratica makes the result null after
			// endWithError.
			response = buildResponseMessages(json);
			JSONObjectWrapper payload = json.getJSONObject("payload");
			if (payload != null) {
				CitrusPratica pratica = DataSourcePratiche.buildPratica(payload);
				response.setPayload(pratica);
			}
		} catch (JSONException e) {
			endWithError(e.getMessage());
			response = null;
		} catch (ParseException e) {
			endWithError(e.getMessage());
			response = null;
		}
		return response;
	}

}
