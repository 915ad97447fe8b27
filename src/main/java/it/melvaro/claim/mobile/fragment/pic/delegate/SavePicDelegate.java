/*
 * Sends a CitrusPicOnline to DataSourcePic and handles the WebServiceConnector.EventDelegate
 * callbacks that come back for it. startRequest shows a LoaderDialog. endSuccess either opens
 * DettaglioAppuntamentoActivity with the returned CitrusPratica or lists the response messages in
 * a DialogError. endWithError picks a dialog from the error text. The loader field is assigned
 * only in startRequest and is dismissed in both end callbacks, so those callbacks depend on
 * startRequest having run first. On success the saved pratica is also put first in the cached
 * MAPPA_PRATICHE map, under a key chosen from the APP_CATEGORY resource.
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
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.datasource.DataSourcePic;
import it.melvaro.claim.mobile.datasource.Response;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogTimeout;
import it.melvaro.claim.mobile.dialog.LoaderDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavePicDelegate implements WebServiceConnector.EventDelegate {
	
	private FragmentManager fm;
	private LoaderDialog loader;
	private Activity act;
	private DataSourcePic dataSource;
	/**
	 * Sent as the FROM_FUNCTION extra so the detail screen can tell it was opened after this save.
	 */
	private String FROM_PIC_ONLINE = "FROM_PIC_ONLINE";
	/**
	 * Read once in the constructor. A case-insensitive match with "FSI4ALL" sends the saved
	 * pratica to the APPUNTAMENTI cache list instead of DIRETTA.
	 */
	private String appCategory;
	
	
	public SavePicDelegate(Activity act, FragmentManager fm) {
		super();
		// The data source receives this delegate, which is how its request events reach the
		// methods below.
		this.dataSource = new DataSourcePic(this);
		this.fm = fm;
		this.act = act;
		this.appCategory = act.getResources().getString(R.string.APP_CATEGORY);
	}
	
	public void salvaPic(CitrusPicOnline pic){
		dataSource.savePic(pic);
	}


	@Override
	public void startRequest() {
		// A new dialog is created for every request and given this delegate.
		loader = new LoaderDialog(act);
		loader.setEventDelegate(this);
		loader.show();
	}


	@Override
	public void endSuccess() {
		
		Response<CitrusPratica> pratica = dataSource.getResponse();
		loader.dismiss();
		
		// A response without a payload counts as a failure, and its messages are shown instead of
		// navigating.
		if (pratica.getPayload() != null) {
			CitrusPratica savedPratica = pratica.getPayload();
        	Intent showPratica = new Intent(act, DettaglioAppuntamentoActivity.class);
			showPratica.putExtra("citrus.appuntamento.key", savedPratica);
        	showPratica.putExtra("FROM_FUNCTION", FROM_PIC_ONLINE);
        	// For example, a category of "fsi4all" goes to addToCacheFsi, and any other value goes
        	// to addToCache.
        	if ("FSI4ALL".equalsIgnoreCase(this.appCategory))
        		addToCacheFsi(savedPratica);
			else addToCache(savedPratica);
        	PicPrestazioneUtils.removeFileXml(act);
        	// finish runs after startActivity, so the detail screen replaces this one rather than
        	// stacking on top of it.
        	act.startActivity(showPratica);
        	act.finish();
        	
		} else {
			loader.dismiss();
			DialogError error = new DialogError();
			Bundle args = new Bundle();
			// The cast assumes the message list returned by getMessaggio is Serializable.
			// Otherwise putSerializable fails with a ClassCastException here.
			args.putSerializable("error_list",
					(Serializable) pratica.getMessaggio());
			error.setArguments(args);
			error.show(fm, null);

		}
	}


	@Override
	public void endWithError(String error) {
		
		loader.dismiss();
		// Without an activity the string resources cannot be read, so the fixed Italian message is
		// used.
		if(act != null) {
			
			// A null error is shown as the no_signal message. The exact text "Read timed out", in
			// any letter case, gets a DialogTimeout. Any other text gets the generic message.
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
		else {
			DialogError erDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error", "Si è verificato un errore, ripetere l'operazione o contattare l'assistenza");
			erDialog.setArguments(args);
			erDialog.show(fm, "errCon");
		}
	}


	@Override
	public void cancel() {
		// Forwards cancellation to the data source that owns the request.
		dataSource.cancel();
	}
	
	@SuppressWarnings("unchecked")
	private void addToCache(CitrusPratica prPrec) {

		CacheMap cache = CacheMap.getInstance(act);
		// If MAPPA_PRATICHE is not cached, nothing is stored. An existing map is updated through
		// the reference the cache returns.
		if (cache.getElement("MAPPA_PRATICHE") != null) {

			HashMap<String, List<CitrusPratica>> mappaPratiche = (HashMap<String, List<CitrusPratica>>) cache
					.getElement("MAPPA_PRATICHE");
			if (mappaPratiche.get("DIRETTA") != null) {
				// Inserting at index 0 keeps the newest pratica first: [A, B] becomes [new, A, B].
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
	
	@SuppressWarnings("unchecked")
	private void addToCacheFsi(CitrusPratica prPrec) {

		CacheMap cache = CacheMap.getInstance(act);
		if (cache.getElement("MAPPA_PRATICHE") != null) {

			HashMap<String, List<CitrusPratica>> mappaPratiche = (HashMap<String, List<CitrusPratica>>) cache
					.getElement("MAPPA_PRATICHE");
			// Same logic as addToCache, but under the APPUNTAMENTI key. A missing list is created
			// holding just the new pratica.
			if (mappaPratiche.get("APPUNTAMENTI") != null) {
				mappaPratiche.get("APPUNTAMENTI").add(0,
						prPrec);
			} else {
				List<CitrusPratica> praticaList = new ArrayList<CitrusPratica>();
				praticaList.add(prPrec);
				mappaPratiche.put("APPUNTAMENTI",
						praticaList);
			}
		}
	}

}
