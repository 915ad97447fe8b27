/*
 * Loads the user's claims (pratiche) and groups them into named lists. call sends a request with
 * no parameters. getResponse and getResponseFsi each parse the same JSON in the inherited data
 * buffer, build every claim with the static buildPratica, and sort the claims by type, state name
 * and appointment date into a HashMap keyed by fixed strings. Any JSONException, ParseException or
 * NullPointerException while parsing is reported to eventDelegate, and the method returns null in
 * place of a map.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusDanno;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.enumeration.CitrusElementoStatoPratica;
import it.melvaro.claim.mobile.enumeration.CitrusStatoPratica;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class DataSourcePratiche extends AbstractDataSource {

	public DataSourcePratiche(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	private static final String SERVICE_LISTA_PRATICHE = "mobile/user/pratiche";

	/**
	 * Only errors raised while the request is sent are reported here, through endWithError.
	 */
	public void call() {
		try {
			connector.callJSONService(SERVICE_LISTA_PRATICHE);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}

	/**
	 * Splits claims into three lists. DIRETTA holds open direct claims whose appointment is unset
	 * or still in the future. INDIRETTA holds open indirect claims. CONCLUSA holds every CONCLUSA
	 * or RESPINTA claim, plus direct claims whose appointment has already passed. An open claim
	 * whose type is neither DIRETTA nor INDIRETTA goes into no list. Example: a direct claim in
	 * state INSERITA with an appointment yesterday goes to CONCLUSA.
	 */
	public HashMap<String, List<CitrusPratica>> getResponse() {
		HashMap<String, List<CitrusPratica>> dict;
		try {
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
			JSONArrayWrapper pratiche = json.getJSONArray("pratiche");

			List<CitrusPratica> praticheChiuse = new ArrayList<CitrusPratica>();
			List<CitrusPratica> praticheIndirette = new ArrayList<CitrusPratica>();
			List<CitrusPratica> praticheDirette = new ArrayList<CitrusPratica>();

			for (int i = 0; i < pratiche.length(); i++) {
				JSONObjectWrapper praticaIn = pratiche.getJSONObject(i);
				CitrusPratica pratica = buildPratica(praticaIn);

				// A claim with no state or no type throws a NullPointerException here. The catch
				// below turns it into an error callback with a null message and a null result.
				if (!pratica.getStatoPratica().getNome()
						.equals("CONCLUSA")
						&& !pratica.getStatoPratica().getNome()
								.equals("RESPINTA")) {
					if (pratica.getTipoPratica().equals("DIRETTA")) {
						// Each claim is compared with the current instant, so an appointment whose
						// timestamp is earlier than now counts as passed, even if it falls today.
						Date oggi = new Date();
						if (pratica.getDataAppuntamento() == null
								|| pratica.getDataAppuntamento().after(oggi)) {
							praticheDirette.add(pratica);
						} else {
							praticheChiuse.add(pratica);
						}
					} else if (pratica.getTipoPratica().equals("INDIRETTA")) {
						praticheIndirette.add(pratica);
					}

				} else {
					praticheChiuse.add(pratica);
				}
			}

			// On success all three keys are present, even when their lists are empty.
			dict = new HashMap<String, List<CitrusPratica>>();
			dict.put("DIRETTA", praticheDirette);
			dict.put("INDIRETTA", praticheIndirette);
			dict.put("CONCLUSA", praticheChiuse);

		} catch (JSONException e) {
			eventDelegate.endWithError(e.getMessage());
			dict = null;
		} catch (ParseException e) {
			eventDelegate.endWithError(e.getMessage());
			dict = null;
		} catch (NullPointerException e) {
			eventDelegate.endWithError(null);
			dict = null;
		}

		return dict;
	}

	/**
	 * Splits claims six ways. A direct claim in state CONCLUSA or RESPINTA goes to PRECEDENTI. Any
	 * other direct claim with an appointment that is unset or in the future goes to AUTORIZZAZIONI
	 * when its authorization confirmation date is null, and to APPUNTAMENTI otherwise. A direct
	 * claim whose appointment has passed also goes to PRECEDENTI. An indirect claim goes to
	 * RESPINTE_SOSPESE when SOSPESA or RESPINTA, to INVIATE when INSERITA and to LIQUIDATE when
	 * CONCLUSA. An indirect claim in any other state, or a claim of any other type, is dropped.
	 */
	public HashMap<String, List<CitrusPratica>> getResponseFsi() {
		HashMap<String, List<CitrusPratica>> dict;

		try {
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
			JSONArrayWrapper pratiche = json.getJSONArray("pratiche");

			List<CitrusPratica> appuntamenti = new ArrayList<CitrusPratica>();
			List<CitrusPratica> autorizzazioni = new ArrayList<CitrusPratica>();
			List<CitrusPratica> pratichePrec = new ArrayList<CitrusPratica>();
			List<CitrusPratica> inviate = new ArrayList<CitrusPratica>();
			List<CitrusPratica> liquidate = new ArrayList<CitrusPratica>();
			List<CitrusPratica> respinteSospese = new ArrayList<CitrusPratica>();

			for (int i = 0; i < pratiche.length(); i++) {
				JSONObjectWrapper praticaIn = pratiche.getJSONObject(i);
				CitrusPratica pratica = buildPratica(praticaIn);

				Date oggi = new Date();
				if (pratica.getTipoPratica().equals("DIRETTA")) {
					if (pratica.getStatoPratica().getNome().equals("CONCLUSA")
							|| pratica.getStatoPratica().getNome()
									.equals("RESPINTA")) {

						pratichePrec.add(pratica);

					} else if (pratica.getDataAppuntamento() == null
							|| pratica.getDataAppuntamento().after(oggi)) {
						// Example: a direct INSERITA claim with an appointment next week and no
						// confirmation date goes to AUTORIZZAZIONI. Once the confirmation date is
						// set, it moves to APPUNTAMENTI.
						if (pratica.getDataConfermaAutorizzazione() == null) {
							autorizzazioni.add(pratica);
						} else {
							appuntamenti.add(pratica);
						}

					} else {
						pratichePrec.add(pratica);
					}
				} else if (pratica.getTipoPratica().equals("INDIRETTA")) {
					if (pratica.getStatoPratica().getNome().equals("SOSPESA")
							|| pratica.getStatoPratica().getNome()
									.equals("RESPINTA")) {

						respinteSospese.add(pratica);

					} else if (pratica.getStatoPratica().getNome()
							.equals("INSERITA")) {
						inviate.add(pratica);
					} else if (pratica.getStatoPratica().getNome()
							.equals("CONCLUSA")) {
						liquidate.add(pratica);
					}
				}
			}

			// On success all six keys are present, even when their lists are empty.
			dict = new HashMap<String, List<CitrusPratica>>();
			dict.put("APPUNTAMENTI", appuntamenti);
			dict.put("AUTORIZZAZIONI", autorizzazioni);
			dict.put("PRECEDENTI", pratichePrec);
			dict.put("INVIATE", inviate);
			dict.put("LIQUIDATE", liquidate);
			dict.put("RESPINTE_SOSPESE", respinteSospese);

		} catch (JSONException e) {
			eventDelegate.endWithError(e.getMessage());
			dict = null;
		} catch (ParseException e) {
			eventDelegate.endWithError(e.getMessage());
			dict = null;
		} catch (NullPointerException e) {
			eventDelegate.endWithError(null);
			dict = null;
		}

		return dict;
	}

	/**
	 * Maps one claim JSON object onto a CitrusPratica. Type and state are set only when the
	 * strings are non-null, and the state name is resolved through
	 * CitrusStatoPratica.getDescrittoreStato. Dates are read with getDate, which can throw
	 * ParseException, and amounts are read as BigDecimal. The nested struttura object is built by
	 * DataSourceStrutture.buildStruttura.
	 */
	public static final CitrusPratica buildPratica(JSONObjectWrapper json)
			throws JSONException, ParseException {
		CitrusPratica pratica = new CitrusPratica();
		pratica.setNumeroPratica(json.getString("codNumPratica"));
		String tipoPratica = json.getString("tipoPratica");
		if (tipoPratica != null) {
			pratica.setTipoPratica(tipoPratica);
		}
		String statoPratica = json.getString("statoPratica");

		if (statoPratica != null) {
			CitrusElementoStatoPratica elStatoPratica = CitrusStatoPratica
					.getDescrittoreStato(statoPratica);
			pratica.setStatoPratica(elStatoPratica);
		}

		pratica.setDataRichiesta(json.getDate("dataRichiesta"));
		pratica.setDataConfermaAutorizzazione(json
				.getDate("dataConfermaAutorizzazione"));
		pratica.setCognomeBeneficiario(json.getString("cognomeBeneficiario"));
		pratica.setNomeBeneficiario(json.getString("nomeBeneficiario"));
		pratica.setMotivoRifiuto(json.getString("motivoRifiuto"));
		pratica.setDataAppuntamento(json.getDate("dataAppuntamento"));
		pratica.setOra(json.getString("oraAppuntamento"));
		pratica.setMedico(json.getString("descMedico"));
		pratica.setDataPagamento(json.getDate("dataPagamento"));
		boolean bb = json.getBoolean("medicoPersonalizzato");
		pratica.setMedicoPersonalizzato(bb);
		pratica.setNote(json.getString("note"));

		List<CitrusDanno> danni = new ArrayList<CitrusDanno>();
		JSONArrayWrapper danniIn = json.getJSONArray("danni");

		// If danni is null, the claim gets an empty damage list instead of null.
		if (danniIn != null) {
			for (int i = 0; i < danniIn.length(); i++) {
				JSONObjectWrapper dannoIn = danniIn.getJSONObject(i);
				CitrusDanno danno = new CitrusDanno();
				danno.setDescrizione(dannoIn.getString("prestazione"));
				danno.setMotivoRifiuto(dannoIn.getString("motivoRifiuto"));
				danno.setImportoRichiesta(dannoIn.getBigDecimal("impRichiesto"));
				danno.setImportoLiquidato(dannoIn.getBigDecimal("impAttuale"));
				danno.setImportoDifferito(dannoIn.getBigDecimal("impDifferito"));
				danno.setImpDannoCalc1(dannoIn.getBigDecimal("impDannoCalc1"));
				danno.setDataFattura(json.getDate("dataFattura"));
				danno.setPercettore(json.getString("percettore"));
				danno.setDataPagamentoDifferito(json
						.getDate("dataPagamentoDifferito"));
				danni.add(danno);
			}
		}
		pratica.setListaDanni(danni);
		JSONObjectWrapper struttura = json.getJSONObject("struttura");
		pratica.setStruttura(DataSourceStrutture.buildStruttura(struttura));

		return pratica;
	}
}
