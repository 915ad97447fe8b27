/*
 * Requests the user configuration service and turns its JSON reply into a CitrusConfig. call only
 * starts the request through the inherited connector. getResponse later parses the bytes in the
 * inherited data field and fills the pic and ddr sections of the config independently of each
 * other. Request failures and JSON errors are not thrown; their exception message is reported
 * through an endWithError call.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusConfig;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONException;

public class DataSourceConfig extends AbstractDataSource {

	/**
	 * Relative service path, passed to the connector as is and with no parameters.
	 */
	private static final String SERVICE_CONFIG = "mobile/user/config";

	public DataSourceConfig(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);      
	}

	/**
	 * Both checked exceptions from the connector end up in endWithError with their message, and
	 * nothing is returned, so a caller learns of a failure only through that route.
	 */
	public void call() {
		try {
			connector.callJSONService(SERVICE_CONFIG);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
	}

	/**
	 * Returns null when the JSON cannot be parsed. A section whose object is null is not touched,
	 * so it keeps whatever CitrusConfig sets up for it.
	 */
	public CitrusConfig getResponse() {
		CitrusConfig conf = null;

		try {
			// data must be non-null here, because new String(byte[]) throws on null. The bytes are
			// decoded with the platform default charset.
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
            conf = new CitrusConfig();

			JSONObjectWrapper policyicDic = json.getJSONObject("pic");

			JSONObjectWrapper ddrDic = json.getJSONObject("ddr");

			// Each section is handled only when present, so a reply that carries just "ddr" still
			// produces a config with its ddr part filled.
			if (policyicDic != null) {


                Integer numeroOre = policyicDic.getInteger("numOreIntervallo");
                boolean fgWelfareVisible = policyicDic.getBoolean("fgWelfareVisible");
                boolean fgWelfareDefaultSelected = policyicDic.getBoolean("fgWelfareDefaultSelected");
                String  fgWelfareCodText = policyicDic.getString("fgWelfareCodText");
                // read but not used: fails the parsing if the field is missing
                policyicDic.getBoolean("fgPacchettoPrevenzione");
                boolean fgVaccini = policyicDic.getBoolean("fgVaciniamo");
                boolean fgAlwaysSalute = policyicDic.getBoolean("fgAlwaysSalute");
                boolean fgDonnaInSalute = policyicDic.getBoolean("fgDonnaInSalute");
                boolean fgManagerInSalute = policyicDic.getBoolean("fgManagerInSalute");
                boolean fgOdontoiatrica = policyicDic.getBoolean("fgOdontoiatrica");
                boolean fgRicovero = policyicDic.getBoolean("fgRicovero");
                // Some keys do not match their setters: "fgOttici" goes to setFgLenti, and
                // "fgDentariePianoCura" reaches setFgDentariePianoCura through the variable
                // fgTrapianti. Keep this mapping if anything is renamed.
                boolean fgLenti = policyicDic.getBoolean("fgOttici");
                boolean fgTrapianti = policyicDic.getBoolean("fgDentariePianoCura");
                conf.pic.setOreIntervallo(numeroOre);
				conf.pic.setFgWelfareVisible(fgWelfareVisible);
				conf.pic.setFgWelfareDefaultSelected(fgWelfareDefaultSelected);
				conf.pic.setFgWelfareCodText(fgWelfareCodText);
				conf.pic.setFgVaciniamo(fgVaccini);
				conf.pic.setFgAlwaysSalute(fgAlwaysSalute);
				conf.pic.setFgDonnaInSalute(fgDonnaInSalute);
				conf.pic.setFgManagerInSalute(fgManagerInSalute);
				conf.pic.setFgOdontoiatrica(fgOdontoiatrica);
				conf.pic.setFgRicovero(fgRicovero);
				conf.pic.setFgLenti(fgLenti);
				conf.pic.setFgDentariePianoCura(fgTrapianti);
			}

			if (ddrDic != null) {
				boolean fgWelfareVisible = ddrDic.getBoolean("fgWelfareVisible");
				boolean fgWelfareDefaultSelected = ddrDic.getBoolean("fgWelfareDefaultSelected");
				String  fgWelfareCodText = ddrDic.getString("fgWelfareCodText");
				conf.ddr.setFgWelfareVisible(fgWelfareVisible);
				conf.ddr.setFgWelfareDefaultSelected(fgWelfareDefaultSelected);
				conf.ddr.setFgWelfareCodText(fgWelfareCodText);
			}

		} catch (JSONException e) {
			// Here the error is reported through eventDelegate directly. conf is reset so that a
			// partly filled config is never returned.
			eventDelegate.endWithError(e.getMessage());
			conf = null;
		}

		return conf;
	}
}
