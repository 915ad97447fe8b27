/*
 * Loads the user's practices as a map from String keys to lists of CitrusPratica. It takes them
 * from CacheMap under MAPPA_PRATICHE when present, otherwise from a DataSourcePratiche request
 * whose result is then cached. Two buttons swap the list container for a fragment that receives
 * the current map as a serializable argument. The paused, loaded and first flags tie together
 * onSaveInstanceState, onPostResume, startInitialization and onBackPressed. Error dialogs use the
 * static fm, which the instance that set it clears on destroy.
 */
package it.melvaro.fsiforall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.datasource.DataSourcePratiche;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogTimeout;
import it.melvaro.claim.mobile.tutorial.PraticheDialog;
import it.melvaro.fsiforall.fragment.ListaPraticheAssConvenzionata;
import it.melvaro.fsiforall.fragment.ListaPraticheRimborsi;

import java.util.HashMap;
import java.util.List;

public class ListaPraticheActivity extends BaseActivity implements WebServiceConnector.EventDelegate{
	/**
	 * Created only when startInitialization finds no usable cached data; cancel depends on it.
	 */
	private DataSourcePratiche dataSource;
    /**
     * Null until the cache or a response supplies it.
     */
    private HashMap<String, List<CitrusPratica>> listaPratiche;
    /**
     * Passed to setFunctionDisplayed in the base class.
     */
    private static final String FUNCTION_NAME = "LISTA_PRATICHE_LIST";
    /**
     * Static; it is cleared when the instance that set it is destroyed, and the error dialogs
     * prefer it over the current manager.
     */
    private static FragmentManager fm;
    private SharedPreferences pref;
    
    /**
     * paused is set once state is saved, so results arriving then are stored but not applied, which
     * would fail after onSaveInstanceState.
     */
    boolean paused = false;
    /**
     * Set once cached data is applied while not paused; from then on no cache reload or new
     * request happens.
     */
    boolean loaded = false;
    /**
     * Stays true until a tab button replaces the container; onBackPressed branches on it.
     */
    boolean first = true;
    
    
    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setFunctionDisplayed(FUNCTION_NAME);
		setContentView(R.layout.activity_lista_pratiche);
		fm = getSupportFragmentManager();
		Intent i = getIntent();
		String firstPage = i.getStringExtra("FirstTime");
		pref = getSharedPreferences("it.melvaro.claim.mobile", Context.MODE_PRIVATE);
		login(this);
		
		Button assistenza = (Button) findViewById(R.id.button_assistenza);
		assistenza.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refreshed on each click because the static may have been cleared or overwritten
				// by another instance.
				fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ListaPraticheAssConvenzionata listaPraticheFragment = new ListaPraticheAssConvenzionata();
                Bundle args = new Bundle();
                // Passes the current map, which is still null if no data has arrived yet.
                args.putSerializable(
                		"it.melvaro.claim.mobile.activity.pratiche.ListaPratiche", listaPratiche);
                listaPraticheFragment.setArguments(args);
                LinearLayout lv = (LinearLayout) findViewById(R.id.container_pratiche);
                // Empties the container of any existing views before the fragment replaces its
                // content.
                lv.removeAllViews();
        		// From now on, back restarts this screen instead of leaving it.
        		first = false;
                ft.replace(R.id.container_pratiche, listaPraticheFragment);
                ft.commit();
				
			}
		});
		
		Button rimborsi = (Button) findViewById(R.id.button_rimborsi);
		rimborsi.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ListaPraticheRimborsi listaPraticheFragment = new ListaPraticheRimborsi();
                Bundle args = new Bundle();
                args.putSerializable(
                		"it.melvaro.claim.mobile.activity.pratiche.ListaPratiche", listaPratiche);
                listaPraticheFragment.setArguments(args);
                LinearLayout lv = (LinearLayout) findViewById(R.id.container_pratiche);
                lv.removeAllViews();
        		first = false;
                ft.replace(R.id.container_pratiche, listaPraticheFragment);
                ft.commit();
				
			}
		});
				
	}

	public void startRequest() {
	}

	public void endSuccess() {
			// Cached at once, so a later startInitialization or onPostResume finds the data
			// without a new request.
			listaPratiche = dataSource.getResponseFsi();
			CacheMap cache = CacheMap.getInstance(this);
            cache.addElement("MAPPA_PRATICHE", listaPratiche);
			if(!paused){
                Bundle args = new Bundle();
				args.putSerializable(
						"it.melvaro.claim.mobile.activity.pratiche.ListaPratiche", listaPratiche);
			}
            stopInitialization(false);

	}

	/**
	 * Three outcomes: a null err shows the no_signal text, "Read timed out" in any case shows
	 * DialogTimeout, and anything else shows a fixed message. All use the tag errCon.
	 */
	public void endWithError(String err) {
		stopInitialization(false);
		if (err == null) {
			DialogError erDialog = new DialogError();
            Bundle args = new Bundle();
            args.putString("error", this.getResources().getString(R.string.no_signal));
            erDialog.setArguments(args);
            // The static manager is preferred; the current one is the fallback.
            if(fm != null){
                erDialog.show(fm, "errCon");
            }
            else if(getSupportFragmentManager()!= null)
                erDialog.show(getSupportFragmentManager(), "errCon");
        }
		else if(err.equalsIgnoreCase("Read timed out")){
			DialogTimeout erDialog = new DialogTimeout();
			Bundle args = new Bundle();
			args.putString("timeout",  this.getResources().getString(R.string.error_prestazioni_ddr));
			erDialog.setArguments(args);
			if(fm != null){
				erDialog.show(fm, "errCon");
			}
			else if(getSupportFragmentManager()!= null)
				erDialog.show(getSupportFragmentManager(), "errCon");
		}
        else{
            DialogError erDialog = new DialogError();
            Bundle args = new Bundle();
            args.putString("error",  "Si è verificato un errore, ripetere l'operazione o contattare l'assistenza");
            erDialog.setArguments(args);
            if(fm != null)
                erDialog.show(fm, "errCon");
            else if(getSupportFragmentManager()!= null){
                erDialog.show(getSupportFragmentManager(), "errCon");
            }
        }
	}
	
	private void initView(Bundle args){
		
		
	}

	@Override
    protected void startInitialization(Context aContext) {
		// Skips the network on a cache hit or after data is loaded. For example, reopening after a
		// successful load finds MAPPA_PRATICHE and issues no request. A cache hit while paused
		// returns false, so a request still goes out.
		if(!loadDataFromCache() && !loaded){
			super.startInitialization(this, this);
			dataSource = new DataSourcePratiche(this);
	        dataSource.call();   
		}
	}

	public void cancel() {
		dataSource.cancel();	
	}
	
	@Override
	public void onPostResume() {
		super.onPostResume();
		// Clears paused and retries the cache if an earlier attempt was deferred.
		paused = false;
		if(!loaded)
			loadDataFromCache();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, ListaPraticheActivity.class);

		// When a tab fragment is showing, back starts ListaPraticheActivity again with
		// FLAG_ACTIVITY_CLEAR_TOP rather than finishing.
		if (!first) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static only if it still points at this instance, so a newer instance's
		// manager survives.
		if (fm == getSupportFragmentManager())
			fm = null;
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Set after state is saved; cached data is then not applied until onPostResume.
		paused = true;
	}
	
	private boolean loadDataFromCache(){
        CacheMap cache = CacheMap.getInstance(this);

        // On a hit while paused the map is kept but the method returns false and loaded stays
        // false, leaving the retry to onPostResume.
        if(cache.getElement("MAPPA_PRATICHE") != null){
        	listaPratiche = (HashMap<String, List<CitrusPratica>>) cache.getElement("MAPPA_PRATICHE");
        	Bundle args = new Bundle();
			args.putSerializable(
					"it.melvaro.claim.mobile.activity.pratiche.ListaPratiche", listaPratiche);
        	if(!paused){
        		initView(args);
        		loaded = true;
        		return true;	
        	}        	
        }
        return false;

    }
	
	/**
	 * Crea il tutorial di login se per l'utente è il primo accesso
	 */
	private void creteTutorial(){ 
		boolean tuto = pref.getBoolean("login_tutorial", true); 
       	if(tuto){
       		PraticheDialog tut = new PraticheDialog();
            tut.show(getSupportFragmentManager(), "loginT");
       	}
		
    }
    
	
	
}
