/*
 * Fetches pratiche through DataSourcePratiche and, on success, builds an ordered map of
 * CitrusStrutturaMedico that it hands to StatisticaIntf.elaboraStatistica. The data behind the map
 * is all DIRETTA pratiche plus any CONCLUSA ones whose type is DIRETTA. When a structure is passed
 * to the constructor, its entry is placed first. startRequest and endWithError do nothing, so no
 * loader is shown and failures produce no callback to the caller.
 */
package it.melvaro.claim.mobile.fragment.pic.delegate;

import android.app.Activity;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.bean.CitrusStrutturaMedico;
import it.melvaro.claim.mobile.datasource.DataSourcePratiche;
import it.melvaro.claim.mobile.fragment.pic.StatisticaIntf;
import it.melvaro.claim.mobile.utils.RecentiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class StatisticaPraticheDelegate implements WebServiceConnector.EventDelegate{
	
	private DataSourcePratiche dataSource;
	private StatisticaIntf stat;
	private Activity act;
	private CitrusStrutturaMedico strFromPicPrestazione;
	
	public StatisticaPraticheDelegate(StatisticaIntf aStat, Activity caller) {
		this.dataSource = new DataSourcePratiche(this);
		this.stat = aStat;
		this.act = caller;
	}
	
	/**
	 * Supplies a structure that endSuccess moves to the front of the result. The two-argument
	 * constructor leaves it null, which skips that step.
	 */
	public StatisticaPraticheDelegate(StatisticaIntf aStat, Activity caller, CitrusStrutturaMedico strutturaMedico) {
		this.dataSource = new DataSourcePratiche(this);
		this.stat = aStat;
		this.act = caller;
		this.strFromPicPrestazione = strutturaMedico;
	}
	
	public void recuperaStatisticheMedicoStruttura(){
		dataSource.call();
	}

	@Override
	public void endSuccess() {
		HashMap<String, List<CitrusPratica>> listaPratiche = dataSource.getResponse();
		List<CitrusPratica> praticaList = new ArrayList<CitrusPratica>();
		// Example: DIRETTA [A, B] and CONCLUSA [C of type DIRETTA, D of another type] give [A, B,
		// C].
		praticaList.addAll(listaPratiche.get("DIRETTA"));
		
		for (CitrusPratica tmp : listaPratiche.get("CONCLUSA")) {
			if (tmp.getTipoPratica().equals("DIRETTA"))
				praticaList.add(tmp);
		}
		
		HashMap<String, CitrusStrutturaMedico> csmMap = RecentiUtils.getStruttureMedici(praticaList);
		
		LinkedHashMap<String, CitrusStrutturaMedico> linkedHashMap = new LinkedHashMap<String, CitrusStrutturaMedico>();
		
		// The grouped map is cached under STATISTICHE_CACHE before the passed structure is
		// reordered.
		CacheMap.getInstance(act).addElement("STATISTICHE_CACHE", csmMap);
		
		// The structure is looked up by its DenRagioneSociale. Removing a matching fetched entry
		// keeps the passed object as the value; otherwise putAll would replace it with the fetched
		// one in first position.
		if(strFromPicPrestazione!=null && strFromPicPrestazione.getStruttura() != null){
			if(csmMap.get(strFromPicPrestazione.getStruttura().getDenRagioneSociale()) == null){
				linkedHashMap.put(strFromPicPrestazione.getStruttura().getDenRagioneSociale(), strFromPicPrestazione);
			}
			else{
				csmMap.remove(strFromPicPrestazione.getStruttura().getDenRagioneSociale());
				linkedHashMap.put(strFromPicPrestazione.getStruttura().getDenRagioneSociale(), strFromPicPrestazione);
			}
		}
		
		// The remaining entries follow in csmMap's iteration order, which HashMap does not fix.
		linkedHashMap.putAll(csmMap);
		
		stat.elaboraStatistica(linkedHashMap);
	}

	@Override
	public void endWithError(String error) {
	}

	@Override
	public void startRequest() {
	}

	@Override
	public void cancel() {
		dataSource.cancel();
	}
	

}
