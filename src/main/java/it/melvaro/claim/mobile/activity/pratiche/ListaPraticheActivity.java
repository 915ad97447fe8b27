/*
 * Loads the member's claims and shows them in a ListaPratiche fragment. onCreate calls
 * login(this). startInitialization, overriding BaseActivity's, shows the cached map at once or
 * starts DataSourcePratiche. The request's callbacks arrive off the main thread. endSuccess caches
 * the map and posts it to the UI; endWithError posts a DialogError. Both first end the wait
 * started by super.startInitialization.
 */
package it.melvaro.claim.mobile.activity.pratiche;

import android.content.Context;
import android.os.Bundle;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.datasource.DataSourcePratiche;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.fragment.pratiche.ListaPratiche;

import java.util.HashMap;
import java.util.List;

/**
 * The member's claims grouped as DIRETTA, INDIRETTA and CONCLUSA (DataSourcePratiche.getResponse)
 * and shown by ListaPratiche. The grouping is kept in the shared cache under MAPPA_PRATICHE, except
 * for FSI4ALL, whose cached map holds the other grouping (getResponseFsi).
 */
public class ListaPraticheActivity extends BaseActivity implements WebServiceConnector.EventDelegate {

    /**
     * Passed to setFunctionDisplayed in onCreate.
     */
    private static final String FUNCTION_NAME = "LISTA_PRATICHE_LIST";
    /**
     * Argument key under which the map is given to ListaPratiche.
     */
    private static final String KEY_LISTA = "it.melvaro.claim.mobile.activity.pratiche.ListaPratiche";

    private DataSourcePratiche dataSource;
    /**
     * False only when APP_CATEGORY equals FSI4ALL ignoring case; the shared cache is then neither
     * read nor written here.
     */
    private boolean usaCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFunctionDisplayed(FUNCTION_NAME);
        setContentView(R.layout.activity_pratiche_container);
        usaCache = !"FSI4ALL".equalsIgnoreCase(getString(R.string.APP_CATEGORY));
        login(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void startInitialization(Context aContext) {
        // Stays null when caching is off or nothing is cached, which leads to the network request.
        HashMap<String, List<CitrusPratica>> mappa = null;
        if (usaCache) {
            mappa = (HashMap<String, List<CitrusPratica>>) CacheMap.getInstance(this).getElement(CitrusConstants.KEY_MAPPA_PRATICHE);
        }
        if (mappa != null) {
            mostraPratiche(mappa);
        } else {
            // Starts the wait before the request; stopInitialization(false) in endSuccess and
            // endWithError ends it.
            super.startInitialization(this, this);
            dataSource = new DataSourcePratiche(this);
            dataSource.call();
        }
    }

    private void mostraPratiche(HashMap<String, List<CitrusPratica>> mappa) {
        // Both the cache path and the network callback reach this point. The network response may
        // arrive after the screen is gone.
        if (destroyed || isFinishing()) {
            return;
        }
        ListaPratiche lista = new ListaPratiche();
        Bundle args = new Bundle();
        args.putSerializable(KEY_LISTA, mappa);
        lista.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_pratiche, lista)
                .commitAllowingStateLoss();
    }

    @Override
    public void startRequest() {
    }

    /** Runs on the request's background thread; a parse error was already reported by getResponse. */
    @Override
    public void endSuccess() {
        final HashMap<String, List<CitrusPratica>> mappa = dataSource.getResponse();
        stopInitialization(false);
        // Nothing is cached on a null map, so the next opening requests the claims again.
        if (mappa == null) {
            return;
        }
        if (usaCache) {
            // The map is cached before it is shown, so later openings skip the request.
            CacheMap.getInstance(this).addElement(CitrusConstants.KEY_MAPPA_PRATICHE, mappa);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mostraPratiche(mappa);
            }
        });
    }

    @Override
    public void endWithError(final String error) {
        stopInitialization(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed || isFinishing()) {
                    return;
                }
                DialogError erDialog = new DialogError();
                Bundle args = new Bundle();
                // A null error falls back to the no_signal text.
                args.putString(DialogError.ERROR, error != null ? error : getString(R.string.no_signal));
                erDialog.setArguments(args);
                erDialog.show(getSupportFragmentManager(), "errCon");
            }
        });
    }

    @Override
    public void cancel() {
        dataSource.cancel();
    }
}
