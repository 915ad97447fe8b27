/*
 * Saves a CitrusPicOnlinePrestazione through DataSourcePicPrestazione, using the same callback
 * flow as the plain PIC save. startRequest shows a LoaderDialog, and the two end callbacks dismiss
 * it. They therefore rely on startRequest having run first. On success the returned CitrusPratica
 * opens DettaglioAppuntamentoActivity, is added first to the DIRETTA list in the cached
 * MAPPA_PRATICHE map, and the XML file kept by PicPrestazioneUtils is removed before the activity
 * finishes. Unlike the plain PIC save, the cache key does not depend on the app category.
 */
package it.melvaro.claim.mobile.fragment.pic.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.PicPrestazioneUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.DettaglioAppuntamentoActivity;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.datasource.DataSourcePicPrestazione;
import it.melvaro.claim.mobile.datasource.Response;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogTimeout;
import it.melvaro.claim.mobile.dialog.LoaderDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavePicPrestazioneDelegate implements WebServiceConnector.EventDelegate {
	
	private FragmentManager fm;
	private LoaderDialog loader;
	private Activity act;
	private DataSourcePicPrestazione dataSource;
	/**
	 * Passed as the FROM_FUNCTION extra to mark where the detail screen was opened from.
	 */
	private String FROM_PIC_ONLINE = "FROM_PIC_ONLINE";
	
	
	public SavePicPrestazioneDelegate(Activity act, FragmentManager fm) {
		super();
		// The data source keeps this delegate so that its events come back to the methods below.
		this.dataSource = new DataSourcePicPrestazione(this);
		this.fm = fm;
		this.act = act;
	}
	
	public void salvaPic(CitrusPicOnlinePrestazione pic){
		dataSource.savePic(pic);
	}


	@Override
	public void startRequest() {
		// A new loader is created for each request, and it is the one the end callbacks dismiss.
		loader = new LoaderDialog(act);
		loader.setEventDelegate(this);
		loader.show();
	}


	@Override
	public void endSuccess() {
		
		Response<CitrusPratica> pratica = dataSource.getResponse();
		loader.dismiss();
		
		// A null payload means the save failed. The response messages are then shown instead of
		// navigating.
		if (pratica.getPayload() != null) {
			CitrusPratica savedPratica = pratica.getPayload();
        	Intent showPratica = new Intent(act, DettaglioAppuntamentoActivity.class);
			showPratica.putExtra("citrus.appuntamento.key", savedPratica);
        	showPratica.putExtra("FROM_FUNCTION", FROM_PIC_ONLINE);
        	// The pratica is cached before the activity finishes, so screens reading
        	// MAPPA_PRATICHE afterwards already see it.
        	addToCache(savedPratica);
        	PicPrestazioneUtils.removeFileXml(act);
        	act.startActivity(showPratica);
        	act.finish();
        	
		} else {
			loader.dismiss();
			DialogError error = new DialogError();
			Bundle args = new Bundle();
			args.putSerializable("error_list",
					(Serializable) pratica.getMessaggio());
			error.setArguments(args);
			error.show(fm, null);

		}
	}


	@Override
	public void endWithError(String error) {
		
		loader.dismiss();
		// Unlike the plain PIC save, act is not checked here: act.getResources() is called
		// directly for the null-error and timeout cases.
		if (error == null) {

			DialogError erDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error", act.getResources().getString(R.string.no_signal));
			erDialog.setArguments(args);
			erDialog.show(fm, "errCon");

		} else if (error.equalsIgnoreCase("Read timed out")) {
			DialogTimeout erDialog = new DialogTimeout();
			Bundle args = new Bundle();
			args.putString("timeout", act.getResources().getString(R.string.time_out));
			erDialog.setArguments(args);
			erDialog.show(fm, "errCon");
		} else {
			DialogError erDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error", "Si è verificato un errore, ripetere l'operazione o contattare l'assistenza");
			erDialog.setArguments(args);
			erDialog.show(fm, "errCon");
		}
	}


	@Override
	public void cancel() {
		// Cancellation is handed to the data source that runs the request.
		dataSource.cancel();
	}
	
	@SuppressWarnings("unchecked")
	private void addToCache(CitrusPratica prPrec) {

		CacheMap cache = CacheMap.getInstance(act);
		// When MAPPA_PRATICHE is absent, nothing is cached.
		if (cache.getElement("MAPPA_PRATICHE") != null) {

			HashMap<String, List<CitrusPratica>> mappaPratiche = (HashMap<String, List<CitrusPratica>>) cache
					.getElement("MAPPA_PRATICHE");
			if (mappaPratiche.get("DIRETTA") != null) {
				// Adding at index 0 keeps the newest pratica first: [A] becomes [new, A].
				mappaPratiche.get("DIRETTA").add(0,
						prPrec);
			} else {
				List<CitrusPratica> praticaList = new ArrayList<CitrusPratica>();
				praticaList.add(prPrec);
				mappaPratiche.put("DIRETTA",
						praticaList);
			}
		}
	}

}
