/*
 * Submits a pic as a multipart POST and parses the resulting pratica. savePic flattens the
 * CitrusPicOnline bean into one JSON object, wraps it in a multipart body with an optional
 * prescription image, and posts it to one of two endpoints. getResponse then turns the reply into
 * a Response whose payload is a CitrusPratica built by DataSourcePratiche. JSON, I/O and URI
 * errors are all routed to endWithError.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusFamiliare;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.bean.CitrusPrescrizione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSourcePic extends AbstractDataSource {

	private static final String SERVICE_SAVE_PIC = "mobile/user/pic";
	private static final String SERVICE_SAVE_PIC_SEMPLICE = "mobile/user/pic-semplice";
	/**
	 * Shared by every savePic call; it only stamps the uploaded file name and is not used for any
	 * JSON field.
	 */
	private static final DateFormat TIMESTAMP_FORMATTER = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

	public DataSourcePic(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	public void savePic(CitrusPicOnline pic) {
		try {
			// Costruzione del JSON
			JSONObject json = new JSONObject();
			if (pic.getTipoPic() != null) {
				json.put("tipologia", pic.getTipoPic());
			}
			// Nominativo, struttura and prestazione are dereferenced without a null check, so the
			// bean must supply all three; medico and prescrizione may be null.
			CitrusNominativo denominativo = pic.getNominativo();
			if (denominativo.getDenCognome() != null) {
				json.put("cognomeBeneficiario", denominativo.getDenCognome());
			}
			if (denominativo.getDenNome() != null) {
				json.put("nomeBeneficiario", denominativo.getDenNome());
			}
			// Only a CitrusFamiliare carries a relationship; for any other nominativo the
			// legameParentela key is left out.
			if (denominativo instanceof CitrusFamiliare) {
				json.put("legameParentela", ((CitrusFamiliare) denominativo).getTipoLegame());
			}
			{
				JSONObject struttura = new JSONObject();
				CitrusStrutturaSanitaria strutturaSanitaria = pic.getStruttura();
				if (strutturaSanitaria.getCodNominativo() != null) {
					struttura.put("codNominativo", strutturaSanitaria.getCodNominativo());
				}
				if (strutturaSanitaria.getCodiceSede() != null) {
					struttura.put("codiceSede", strutturaSanitaria.getCodiceSede());
				}
				if (strutturaSanitaria.getCodConvenzione() != null) {
					struttura.put("codConvenzione", strutturaSanitaria.getCodConvenzione());
				}
				// struttura is always sent, even as an empty object when none of its three codes
				// is set.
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
					// custom is written only when the flag is true; when it is false the key is
					// absent rather than set to false.
					if (pic.getMedico().isInserimetoManuale()) {
						medico.put("custom", true);
					}
					json.put("medico", medico);
				}
			}
			{
				JSONObject prestazione = new JSONObject();
				if (pic.getPrestazione().getDescrizione() != null) {
					prestazione.put("descrizione", pic.getPrestazione().getDescrizione());
				}
				if (pic.getPrestazione().getConvenzione() != null) {
					prestazione.put("convenzione", pic.getPrestazione().getConvenzione());
				}
				if (pic.getPrestazione().getCodice() != null) {
					prestazione.put("codice", pic.getPrestazione().getCodice());
				}
				json.put("prestazione", prestazione);
			}
			if (pic.getDataAppuntamento() != null) {
				// Type "RI" sends the date as dataInizioRicovero and sets dataAppuntamento to
				// null; a null getTipoPic is treated as not "RI".
				if ("RI".equalsIgnoreCase(pic.getTipoPic())) {
					json.put("dataInizioRicovero", dateToString(pic.getDataAppuntamento()));
					json.put("dataAppuntamento", null);
				} else {
					json.put("dataAppuntamento", dateToString(pic.getDataAppuntamento()));
				}
				// The hour is taken from the same Date, so the appointment must carry its time of
				// day. This value may be replaced further down by the preference start hour.
				json.put("oraAppuntamento", dateToHourString(pic.getDataAppuntamento()));
			}
			if (pic.getTipoMessaggio() != null) {
				json.put("tipoMessaggioConferma", pic.getTipoMessaggio());
			}
			if (denominativo.getDenEmail() != null) {
				json.put("emailConferma", denominativo.getDenEmail());
			}
			if (denominativo.getDenCellulare() != null) {
				json.put("cellulareConferma", denominativo.getDenCellulare());
			}
			CitrusPrescrizione prescrizione = pic.getPrescrizione();
			if (prescrizione != null) {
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
			}
			if (pic.isSecondaCopertura()) {
				json.put("secondaCopertura", true);
			}
			if (pic.getTokenPacchettoPrestazione() != null) {
				json.put("tokenPacchettoPrestazione", pic.getTokenPacchettoPrestazione());
			}
			// put overwrites oraAppuntamento, so when both dates are set the hour of the
			// preference start wins over the appointment hour.
			if (pic.getDataInizioPreferenzaAppuntamento() != null) {
				json.put("dataInizioPreferenzaAppuntamento", dateToString(pic.getDataInizioPreferenzaAppuntamento()));
				json.put("oraAppuntamento", dateToHourString(pic.getDataInizioPreferenzaAppuntamento()));
			}
			if (pic.getDataFinePreferenzaAppuntamento() != null) {
				json.put("dataFinePreferenzaAppuntamento", dateToString(pic.getDataFinePreferenzaAppuntamento()));
			}
			if (pic.getNotePreferenza() != null) {
				json.put("noteAppuntamento", pic.getNotePreferenza());
			}

			// Preparazione del body multipart
			String boundary = "______" + System.currentTimeMillis() + "______";
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			StringBuilder sb = new StringBuilder();
			// The body opens with CRLF before the first delimiter. Each text chunk is turned into
			// bytes with the platform default charset.
			sb.append("\r\n--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"pic\"\r\n");
			sb.append("Content-Type: application/json\r\n\r\n");
			sb.append(json.toString());
			buffer.write(sb.toString().getBytes());
			// The file parts are added only when an image URI is set, but the bytes written come
			// from getImageByteArray, so both must describe the same image.
			if (prescrizione != null && prescrizione.getImageUri() != null) {
				sb.setLength(0);
				sb.append("\r\n--").append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"file_name\"\r\n\r\n");
				String timestamps = TIMESTAMP_FORMATTER.format(new Date());
				// The parts are joined with no separator: number 123 gives Prescrizione 123
				// followed directly by a dd/MM/yyyy HH:mm:ss stamp.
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
			// The closing delimiter ends with two dashes, which marks the last part.
			sb.append("\r\n--").append(boundary).append("--\r\n");
			buffer.write(sb.toString().getBytes());

			// Invio del servizio
			if (pic.getDataInizioPreferenzaAppuntamento() != null || "RI".equalsIgnoreCase(pic.getTipoPic())) {
				connector.callService(SERVICE_SAVE_PIC_SEMPLICE, "application/json", "multipart/form-data; boundary=" + boundary, buffer.toByteArray());
			} else {
				connector.callService(SERVICE_SAVE_PIC, "application/json", "multipart/form-data; boundary=" + boundary, buffer.toByteArray());
			}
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
			// buildResponseMessages fills the response before the payload is read. A null payload
			// returns that response without a pratica, and any JSON or date error returns null.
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
