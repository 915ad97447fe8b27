/*
 * Fetches a person's record and a household configuration from two JSON services and maps each
 * reply into bean objects. The call methods only start a request through the inherited connector
 * and report request failures through endWithError. Once the inherited data holds the reply,
 * getResponse or getResponseNucleoConfig parses it, so each parse must follow its matching call.
 * Parse errors go to the event delegate and make the parser return null. The static
 * buildNominativo holds the whole person mapping, and DataSourceNominativoSave reuses it for its
 * payload.
 */
package it.melvaro.claim.mobile.datasource;

import android.app.Application;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusConfig;
import it.melvaro.claim.mobile.bean.CitrusFamiliare;
import it.melvaro.claim.mobile.bean.CitrusFamiliareConfig;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusNominativoConfig;
import it.melvaro.claim.mobile.bean.CitrusPmedCard;
import it.melvaro.claim.mobile.bean.CitrusPolizza;
import it.melvaro.claim.mobile.bean.CitrusRecapito;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DataSourceNominativo extends AbstractDataSource {
	/**
	 * Relative service paths given to the connector: the first reply is read by getResponse, the
	 * second by getResponseNucleoConfig.
	 */
	private static final String SERVICE_NOMINATIVO = "mobile/user/nominativo";
	private static final String SERVICE_NUCLEO_CONFIG = "mobile/user/nucleoConfig";
	
	/**
	 * The delegate passes to the base class, and getResponse and getResponseNucleoConfig later use
	 * it through eventDelegate to report parse failures.
	 */
	public DataSourceNominativo(WebServiceConnector.EventDelegate eventDelegate) {
		super(eventDelegate);
	}

	/**
	 * Only delegates to the base class; it is kept as a place to hook extra setup.
	 */
	@Override
	public void init(Application application) {
		super.init(application);
	}

    /**
     * Request failures are reported through endWithError instead of thrown, so a caller sees
     * errors only through the delegate.
     */
    public void call() {
    	try {
			connector.callJSONService(SERVICE_NOMINATIVO);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
    }
    
    public void callNominativoConfig() {
    	try {
			connector.callJSONService(SERVICE_NUCLEO_CONFIG);
		} catch (IOException e) {
			endWithError(e.getMessage());
		} catch (URISyntaxException e) {
			endWithError(e.getMessage());
		}
    }

    /**
     * Returns null in three cases: no data, a JSON error or a ParseException. Only the last two
     * are reported. The result stays null on error because it is assigned only after
     * buildNominativo returns.
     */
    public CitrusNominativo getResponse() {
    	CitrusNominativo nominativo = null;
    	try {
    		if (data != null) {
    			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
    			nominativo = buildNominativo(json);
    		} else {
    			nominativo = null;
    		}
    	} catch (JSONException e) {
    		eventDelegate.endWithError(e.getMessage());
    	} catch (ParseException e) {
    		eventDelegate.endWithError(e.getMessage());
    	}
    	return nominativo;
    }

	/**
	 * Package-private and static so DataSourceNominativoSave can map its payload with it. It
	 * catches nothing, so the caller decides how to report a JSONException or ParseException.
	 */
	final static CitrusNominativo buildNominativo(JSONObjectWrapper json)
			throws ParseException, JSONException {
		CitrusNominativo nominativo = new CitrusNominativo();
		// A card object is always attached, so the person never has a null card. An absent JSON
		// card only marks it "HIDDEN".
		CitrusPmedCard pmedCard = new CitrusPmedCard();
		nominativo.setDenCognome(json.getString("denCognome"));
		nominativo.setDenNome(json.getString("denNome"));
		nominativo.setTipoSesso(json.getString("tipoSesso"));
		// A privacy value of "C", in any letter case, is stored as null, and any other value is
		// kept as it is. Putting the literal first keeps a null value from throwing.
		if("C".equalsIgnoreCase(json.getString("tipoPrivacy"))){
			nominativo.setTipoPrivacy(null);
		}else{
			nominativo.setTipoPrivacy(json.getString("tipoPrivacy"));
		}
		nominativo.setCodFiscale(json.getString("codFiscale"));
		nominativo.setDataNascita(json.getDate("dataNascita"));
		nominativo.setDenTelefono(json.getString("denTelefono"));
		nominativo.setDenEmail(json.getString("denEmail"));
		nominativo.setDenCellulare(json.getString("denCellulare"));
		nominativo.setIban(json.getString("iban"));
		// The JSON key "opzione" fills the gestione field.
		nominativo.setGestione(json.getString("opzione"));
		nominativo.setDataDecorrenzaCassa(json
				.getDate("dataDecorrenzaCassa"));
		nominativo.setDataScadenzaCassa(json.getDate("dataScadenzaCassa"));
		
		// Pacchetto Prevenzione
		nominativo.setFgPacchettoPrevenzione(json
				.getBoolean("fgPacchettoPrevenzione"));

		// Pmedcard
		JSONObjectWrapper card = json.getJSONObject("card");
		// With no card object, only fieldState is set to "HIDDEN", and the other card fields keep
		// their defaults.
		if (card != null) {
			pmedCard.setCodCard(card.getString("codCard"));
			pmedCard.setMessage(card.getString("message"));
			pmedCard.setDataDecorrenza(card.getDate("dataDecorrenza"));
			pmedCard.setDataDecorrenzaContratto(card
					.getDate("dataDecorrenzaContratto"));
			pmedCard.setDataEmissione(card.getDate("dataEmissione"));
			pmedCard.setDataScadenza(card.getDate("dataScadenza"));
			pmedCard.setFieldState(card.getString("fieldState"));
		} else {
			pmedCard.setFieldState("HIDDEN");
		}
		nominativo.setPmedCard(pmedCard);

		// familiari
		JSONArrayWrapper familiari = json.getJSONArray("familiari");
		// Each array is optional. When it is absent, the matching list is left as CitrusNominativo
		// created it. Items are appended to the list the getter returns, so that getter must
		// return a mutable list.
		if (familiari != null) {
			for (int i = 0; i < familiari.length(); i++) {
				JSONObjectWrapper fam = familiari.getJSONObject(i);
				CitrusFamiliare familiare = new CitrusFamiliare();
				CitrusPmedCard pmedCardFam = new CitrusPmedCard();
				familiare.setTipoLegame(fam.getString("tipoLegame"));
				familiare.setDenCognome(fam.getString("denCognome"));
				familiare.setDenNome(fam.getString("denNome"));
				// Email and mobile number come from the holder, not from the family entry, so
				// these lines must run after the holder fields above are set.
				familiare.setDenEmail(nominativo.getDenEmail());
				familiare.setTipoSesso(fam.getString("tipoSesso"));
				familiare.setDenCellulare(nominativo.getDenCellulare());
				// Pacchetto Prevenzione
				familiare.setFgPacchettoPrevenzione(fam
						.getBoolean("fgPacchettoPrevenzione"));

				// Pmedcard
				JSONObjectWrapper cardFam = fam.getJSONObject("card");
				// Each family member follows the same rule as the holder: no card object means a
				// card whose only setting is "HIDDEN".
				if (cardFam != null) {
					pmedCardFam.setCodCard(cardFam.getString("codCard"));
					pmedCardFam.setMessage(cardFam.getString("message"));
					pmedCardFam.setDataDecorrenza(cardFam
							.getDate("dataDecorrenza"));
					pmedCardFam.setDataDecorrenzaContratto(cardFam
							.getDate("dataDecorrenzaContratto"));
					pmedCardFam.setDataEmissione(cardFam
							.getDate("dataEmissione"));
					pmedCardFam.setDataScadenza(cardFam.getDate("dataScadenza"));
					pmedCardFam.setFieldState(cardFam.getString("fieldState"));
				} else {
					pmedCardFam.setFieldState("HIDDEN");
				}
				familiare.setPmedCard(pmedCardFam);

				nominativo.getListaFamiliari().add(familiare);
			}
		}

		// recapiti
		JSONArrayWrapper recapiti = json.getJSONArray("recapiti");
		if (recapiti != null) {
			for (int i = 0; i < recapiti.length(); i++) {
				JSONObjectWrapper rec = recapiti
						.getJSONObject(i);
				CitrusRecapito recapito = new CitrusRecapito();
				// The code string is mapped to the enum by TipoRecapito.lookup, and its result is
				// stored as returned.
				CitrusRecapito.TipoRecapito tipoRecapito = CitrusRecapito.TipoRecapito.lookup(rec.getString("tipoRecapito"));
				recapito.setTipoRecapito(tipoRecapito);
				// JSON keys and bean fields differ: indirizzo goes to DenIndirizzo, cap to CodCap,
				// localita to DenComune, provincia to CodProvincia. DataSourceNominativoSave sends
				// addresses back under these same JSON keys.
				recapito.setDenIndirizzo(rec.getString("indirizzo"));
				recapito.setCodCap(rec.getString("cap"));
				recapito.setDenComune(rec.getString("localita"));
				recapito.setCodProvincia(rec.getString("provincia"));
				nominativo.getListaRecapiti().add(recapito);
			}
		}

		// polizze
		JSONArrayWrapper polizze = json.getJSONArray("polizze");
		if (polizze != null) {
			for (int i = 0; i < polizze.length(); i++) {
				JSONObjectWrapper pol = polizze
						.getJSONObject(i);
				CitrusPolizza polizza = new CitrusPolizza();
				polizza.setCodNumPolizza(pol.getString("numPolizza"));
				polizza.setDenOpzione(pol.getString("opzione"));
				polizza.setDataDecorrenzaContratto(pol
						.getDate("dataDecorrenza"));
				polizza.setDataScadenzaContratto(pol.getDate("dataScadenza"));

				JSONArrayWrapper opzioni = pol.getJSONArray("opzioni");
				List<String> opzList = new ArrayList<String>();
				// Options are set only when the array exists and has items. For "opzioni": []
				// setOpzioni is not called, and the policy keeps its default value.
				if (opzioni != null && opzioni.length() > 0) {
					for (int j = 0; j < opzioni.length(); j++) {
						opzList.add(opzioni.getString(j));
					}
					polizza.setOpzioni(opzList);
				}
				nominativo.getListaPolizze().add(polizza);
			}
		}

		return nominativo;
	}
	
	/**
	 * Parses the household-configuration reply. On a JSONException or ParseException the error is
	 * reported, and null is returned in place of the partly built object.
	 */
	public CitrusNominativoConfig getResponseNucleoConfig() {
    	CitrusNominativoConfig config = null;
    	try {
			JSONObjectWrapper json = new JSONObjectWrapper(new String(data));

			config = new CitrusNominativoConfig();
			CitrusConfig config1 = new CitrusConfig();
			config.setDenCognome(json.getString("denCognome"));
			config.setDenNome(json.getString("denNome"));
			config.setTipoSesso(json.getString("tipoSesso"));
			config.setCodFiscale(json.getString("codFiscale"));
			config.setDataNascita(json.getDate("dataNascita"));
			config.setDenEmail(json.getString("denEmail"));
			
			// The config's telephone field is filled from the JSON key "denCellulare".
			config.setDenTelefono(json.getString("denCellulare"));
			
			// The "pic" and "ddr" sections are each optional. When one is absent, the default pic
			// or ddr object inside CitrusConfig stays untouched.
			JSONObjectWrapper configDic = json.getJSONObject("config");
			JSONObjectWrapper picDic = configDic.getJSONObject("pic");
			JSONObjectWrapper ddrDic = configDic.getJSONObject("ddr");
			if(picDic != null){
				Integer oreIntervallo = picDic.getInteger("numOreIntervallo");
				boolean fgWelfareVisible = picDic.getBoolean("fgWelfareVisible");
				boolean fgWelfareDefaultSelected = picDic.getBoolean("fgWelfareDefaultSelected");
				String fgWelfareCodText = picDic.getString("fgWelfareCodText");
				// Pacchetto Prevenzione: read but not stored
				picDic.getBoolean("fgPacchettoPrevenzione");
				
				boolean fgVaciniamo = picDic.getBoolean("fgVaciniamo");
				boolean fgAlwaysSalute = picDic.getBoolean("fgAlwaysSalute");
				boolean fgDonnaInSalute = picDic.getBoolean("fgDonnaInSalute");
				boolean fgManagerInSalute = picDic.getBoolean("fgManagerInSalute");
				
				// Values are written straight into the pic object exposed as a field of
				// CitrusConfig, after all reads have succeeded.
				config1.pic.setOreIntervallo(oreIntervallo);
				config1.pic.setFgWelfareVisible(fgWelfareVisible);
				config1.pic.setFgWelfareDefaultSelected(fgWelfareDefaultSelected);
				config1.pic.setFgWelfareCodText(fgWelfareCodText);
				
				config1.pic.setFgVaciniamo(fgVaciniamo);
				config1.pic.setFgAlwaysSalute(fgAlwaysSalute);
				config1.pic.setFgDonnaInSalute(fgDonnaInSalute);
				config1.pic.setFgManagerInSalute(fgManagerInSalute);
			}
			if(ddrDic != null){
				boolean fgWelfareVisible = ddrDic.getBoolean("fgWelfareVisible");
				boolean fgWelfareDefaultSelected = ddrDic.getBoolean("fgWelfareDefaultSelected");
				String fgWelfareCodText = ddrDic.getString("fgWelfareCodText");
				
				config1.ddr.setFgWelfareVisible(fgWelfareVisible);
				config1.ddr.setFgWelfareDefaultSelected(fgWelfareDefaultSelected);
				config1.ddr.setFgWelfareCodText(fgWelfareCodText);
			}
			// The holder's config is attached before the family loop, so an error there still sets
			// config to null in the catch blocks.
			config.setConfig(config1);

		  // familiari
		  JSONArrayWrapper familiariConfig = json.getJSONArray("listaFamiliariConfig");
		  if (familiariConfig != null) {
		    for (int i = 0; i < familiariConfig.length(); i++) {
		      JSONObjectWrapper fam = familiariConfig.getJSONObject(i);
		      CitrusFamiliareConfig familiare = new CitrusFamiliareConfig();
		      familiare.setTipoLegame(fam.getString("tipoLegame"));
		      familiare.setDenCognome(fam.getString("denCognome"));
		      familiare.setDenNome(fam.getString("denNome"));
		      familiare.setCodFiscale(fam.getString("codFiscale"));
		      familiare.setTipoSesso(fam.getString("tipoSesso"));
		      familiare.setDenEmail(json.getString("denEmail"));
		      familiare.setDenTelefono(json.getString("denCellulare"));
		      
		      JSONObjectWrapper configFamDic = fam.getJSONObject("config");
		      JSONObjectWrapper picFamDic = configFamDic.getJSONObject("pic");
		      JSONObjectWrapper ddrFamDic = configFamDic.getJSONObject("ddr");
		      
		      // Each member gets its own CitrusConfig, so no settings object is shared with the
		      // holder's config1 or with other members.
		      CitrusConfig configFam = new CitrusConfig();
		      
		      if(picFamDic != null){
		    	  Integer oreIntervallo = picFamDic.getInteger("numOreIntervallo");
		    	  boolean fgWelfareVisible = picFamDic.getBoolean("fgWelfareVisible");
		    	  boolean fgWelfareDefaultSelected = picFamDic.getBoolean("fgWelfareDefaultSelected");
		    	  String fgWelfareCodText = picFamDic.getString("fgWelfareCodText");
		    	  // Pacchetto Prevenzione: read but not stored
		    	  picFamDic.getBoolean("fgPacchettoPrevenzione");
		    	  
		    	  boolean fgVaciniamo = picFamDic.getBoolean("fgVaciniamo");
		    	  boolean fgAlwaysSalute = picFamDic.getBoolean("fgAlwaysSalute");
		    	  boolean fgDonnaInSalute = picFamDic.getBoolean("fgDonnaInSalute");
		    	  boolean fgManagerInSalute = picFamDic.getBoolean("fgManagerInSalute");
		    	  
		    	  configFam.pic.setOreIntervallo(oreIntervallo);
		    	  configFam.pic.setFgWelfareVisible(fgWelfareVisible);
		    	  configFam.pic.setFgWelfareDefaultSelected(fgWelfareDefaultSelected);
		    	  configFam.pic.setFgWelfareCodText(fgWelfareCodText);
		    	  
		    	  configFam.pic.setFgVaciniamo(fgVaciniamo);
		    	  configFam.pic.setFgAlwaysSalute(fgAlwaysSalute);
		    	  configFam.pic.setFgDonnaInSalute(fgDonnaInSalute);
		    	  configFam.pic.setFgManagerInSalute(fgManagerInSalute);
		      }
		      
		      if(ddrFamDic != null){
		    	  boolean fgWelfareVisible = ddrFamDic.getBoolean("fgWelfareVisible");
		    	  boolean fgWelfareDefaultSelected = ddrFamDic.getBoolean("fgWelfareDefaultSelected");
		    	  String fgWelfareCodText = ddrFamDic.getString("fgWelfareCodText");
		    	  
		    	  configFam.ddr.setFgWelfareVisible(fgWelfareVisible);
		    	  configFam.ddr.setFgWelfareDefaultSelected(fgWelfareDefaultSelected);
		    	  configFam.ddr.setFgWelfareCodText(fgWelfareCodText);
		      }
		      
		      familiare.setConfig(configFam);

		      config.getListaFamiliariConfig().add(familiare);
		    }
		  }
		}catch (JSONException e) {
    		eventDelegate.endWithError(e.getMessage());
    		config = null;
    	} catch (ParseException e) {
    		eventDelegate.endWithError(e.getMessage());
    		config = null;
    	}
    	return config;
    }
}
