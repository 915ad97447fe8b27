/*
 * Sends a CitrusDDR as a multipart/form-data body and parses the reply into a Response carrying a
 * CitrusPratica. saveDDR first builds a JSON object from the non-null fields and one entry per
 * prestazione, and writes it as the "ddr" part. Then, for each image with bytes, it writes a
 * file_name part, the raw image part and a file_meta JSON part, and closes the body with the final
 * boundary. getResponse reads the message fields through buildResponseMessages and hands the
 * payload to DataSourcePratiche.buildPratica.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusCapitoloSpesaDDR;
import it.melvaro.claim.mobile.bean.CitrusDDR;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.item.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceDDR extends AbstractDataSource {

	private static final String SERVICE_SAVE_DDR = "mobile/user/ddr";

	public DataSourceDDR(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	public void saveDDR(CitrusDDR ddr) {
		try {

			// Fields are put only when non-null, so missing values are left out of the JSON
			// instead of being sent as JSON null.
			JSONObject dict = new JSONObject();

			if (ddr.getCognomeBeneficiario() != null) {
				dict.put("cognomeBeneficiario", ddr.getCognomeBeneficiario());
			}
			if (ddr.getNomeBeneficiario() != null) {
				dict.put("nomeBeneficiario", ddr.getNomeBeneficiario());
			}
			if (ddr.getLegameParentela() != null) {
				dict.put("legameParentela", ddr.getLegameParentela());
			}
			if (ddr.getIndirizzo() != null) {
				dict.put("indirizzo", ddr.getIndirizzo());
			}
			if (ddr.getCap() != null) {
				dict.put("cap", ddr.getCap());
			}
			if (ddr.getLocalita() != null) {
				dict.put("localita", ddr.getLocalita());
			}
			if (ddr.getProvincia() != null) {
				dict.put("provincia", ddr.getProvincia());
			}
			if (ddr.getEmail() != null) {
				dict.put("email", ddr.getEmail());
			}
			if (ddr.getTelefono() != null) {
				dict.put("telefono", ddr.getTelefono());
			}
			if (ddr.getIban() != null) {
				dict.put("iban", ddr.getIban());
			}
			if (ddr.getIntestatarioIban() != null) {
				dict.put("intestatarioIban", ddr.getIntestatarioIban());
			}
			if (ddr.getSecondaCopertura() != null) {
				dict.put("secondaCopertura", ddr.getSecondaCopertura());
			}
			if (ddr.getFlagIntegrazione() != null) {
				dict.put("flagIntegrazione", ddr.getFlagIntegrazione());
			}
			
			JSONArray prestListDict = new JSONArray();

			JSONObject prestDict;

			// getPrestazioni must not return null. An empty list still sends "prestazioni" as an
			// empty array.
			for (CitrusCapitoloSpesaDDR citrusCapitoloSpesaDDR : ddr.getPrestazioni()) {

				prestDict = new JSONObject();

				if (citrusCapitoloSpesaDDR.getCodice() != null) {
					prestDict.put("codice", citrusCapitoloSpesaDDR.getCodice());
				}
				
				if (citrusCapitoloSpesaDDR.getNumeroFattura() != null) {
					prestDict.put("numeroFattura", citrusCapitoloSpesaDDR.getNumeroFattura());
				}
				
				if (citrusCapitoloSpesaDDR.getImporto() != null) {
					prestDict.put("importo", citrusCapitoloSpesaDDR.getImporto());
				}
				
				if (citrusCapitoloSpesaDDR.getImpBollo() != null) {
					prestDict.put("importoBollo", citrusCapitoloSpesaDDR.getImpBollo());
				}
				
				if (citrusCapitoloSpesaDDR.getDataFattura() != null) {
					// The date is formatted by the inherited dateToString, so its text format is
					// decided there.
					prestDict.put("dataFattura", dateToString(citrusCapitoloSpesaDDR.getDataFattura()));
				}
				
				if (citrusCapitoloSpesaDDR.getEnte() != null) {
					prestDict.put("ente", citrusCapitoloSpesaDDR.getEnte());
				}
				
				if (citrusCapitoloSpesaDDR.getPartitaIva() != null) {
					prestDict.put("partitaIva", citrusCapitoloSpesaDDR.getPartitaIva());
				}
				
				if (citrusCapitoloSpesaDDR.getPrescrizione() != null) {
					prestDict.put("prescrizione", citrusCapitoloSpesaDDR.getPrescrizione());
				}
				
				// codPrescrizione is sent under the key "codPatologia". Unlike the other fields it
				// is also skipped when it is an empty string.
				if (citrusCapitoloSpesaDDR.getCodPrescrizione() != null && !citrusCapitoloSpesaDDR.getCodPrescrizione().equals("")) {
					prestDict.put("codPatologia", citrusCapitoloSpesaDDR.getCodPrescrizione());
				}
				

				prestListDict.put(prestDict);
			}

			dict.put("prestazioni", prestListDict);

			// costruzione meta json

			JSONObject dictMetaData;

			// building multipart body
			String boundary = "______" + System.currentTimeMillis() + "______";
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			StringBuilder sb = new StringBuilder();

			// appending json payload
			sb.append("\r\n--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"ddr\"\r\n");
			sb.append("Content-Type: application/json\r\n\r\n");
			sb.append(dict.toString());
			// getBytes() uses the platform default charset, so any non-ASCII text in the JSON is
			// encoded with it.
			body.write(sb.toString().getBytes());

			// appending binary images data
			// inserting data for every attached image

			ArrayList<ImageItem> imageItemList = (ArrayList<ImageItem>) ddr.getListaDoc();

			for (ImageItem img : imageItemList) {

				// Items without image bytes produce no parts at all. Because the metadata sends
				// each item's own index, a skipped item leaves a gap in the indices rather than
				// shifting the others.
				if (img.getImage() != null) {

					sb.setLength(0);

					sb.append("\r\n--").append(boundary).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"file_name\"\r\n\r\n");
					// The same "Documento tipo <type> - Danno 1" text is sent here as the file
					// name and again as the description in file_meta.
					sb.append("Documento tipo ").append(img.getType()).append(" - Danno 1");

					sb.append("\r\n--").append(boundary).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"file\"\r\n");
					sb.append("Content-Type: image/jpeg\r\n\r\n");

					body.write(sb.toString().getBytes());

					// The image bytes are written raw, without encoding, and are always labelled
					// image/jpeg whatever their real format.
					body.write(img.getImage());

					// The builder is cleared after each flush so that text already written to body
					// is not written a second time.
					sb.setLength(0);

					// inserisce meta dati
					dictMetaData = new JSONObject();
					dictMetaData.put("description", "Documento tipo " + img.getType() + " - Danno 1");
					dictMetaData.put("index", img.getIndex());

					sb.append("\r\n--").append(boundary).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"file_meta\"\r\n");
					sb.append("Content-Type: application/json\r\n\r\n");
					sb.append(dictMetaData.toString());

					body.write(sb.toString().getBytes());

				} // end if img != null

			} // end for in imageItemList

			sb.setLength(0);
			// The closing delimiter adds "--" after the boundary to mark the end of the multipart
			// body.
			sb.append("\r\n--").append(boundary).append("--\r\n");

			body.write(sb.toString().getBytes());

			// The content type carries the same boundary string used inside the body, so the two
			// must be built from the same value.
			connector.callService(SERVICE_SAVE_DDR, "application/json", "multipart/form-data; boundary=" + boundary, body.toByteArray());

		} catch (JSONException e) {
			endWithError(e.getMessage());
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}

	/**
	 * Returns null on a JSON error or on a ParseException thrown while buildPratica reads the
	 * payload. The messages are read before the payload is looked at.
	 */
	public Response<CitrusPratica> getResponse() {
		Response<CitrusPratica> response = null;

		try {
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));

			response = buildResponseMessages(json);

			JSONObjectWrapper payload = json.getJSONObject("payload");

			// Without a payload object the Response still carries its messages but no
			// CitrusPratica.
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
