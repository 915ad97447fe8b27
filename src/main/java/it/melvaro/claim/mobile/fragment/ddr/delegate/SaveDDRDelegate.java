/*
 * Submits a DDR through DataSourceDDR and reacts to the callbacks that data source makes on it as
 * its WebServiceConnector.EventDelegate. startRequest shows a loader. endSuccess either opens the
 * saved claim's detail screen, adding the claim to the cached lists and closing the current
 * activity, or it shows the server's messages. endWithError picks a dialog from the error text.
 * The loader is created only in startRequest, so both end callbacks rely on it having run first.
 */
package it.melvaro.claim.mobile.fragment.ddr.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.DettaglioRimborsiActivity;
import it.melvaro.claim.mobile.bean.CitrusDDR;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.datasource.DataSourceDDR;
import it.melvaro.claim.mobile.datasource.Response;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogTimeout;
import it.melvaro.claim.mobile.dialog.LoaderDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaveDDRDelegate implements WebServiceConnector.EventDelegate
{
    /**
     * Built with this object as delegate, so its callbacks come back to the methods below.
     */
    private DataSourceDDR dataSource = new DataSourceDDR(this);
    private LoaderDialog loader;
    private Activity act;
    private FragmentManager fm;    
    private String appCategory;
    
    public SaveDDRDelegate(Activity act, FragmentManager fm)
    {
        this.fm = fm;
        this.act = act;
        // Read once here; endSuccess uses it to choose which cached list receives the saved claim.
        this.appCategory = act.getResources().getString(R.string.APP_CATEGORY);
    }


    public void salvaDDR(CitrusDDR ddr)
    {
        // Only starts the request; the outcome arrives later through startRequest and one of the
        // end callbacks.
        dataSource.saveDDR(ddr);
    }

    public void startRequest()
    {
        loader = new LoaderDialog(act);
        // Hands this delegate to the loader, which links the dialog to cancel below.
        loader.setEventDelegate(this);
        loader.show();
    }

    public void endSuccess()
    {
        Response<CitrusPratica> pratica = dataSource.getResponse();
        loader.dismiss();
        // A non-null payload counts as success; a null payload means the server answered with
        // messages instead of a claim.
        if(pratica.getPayload()!=null)
        {
            CitrusPratica savedPratica = pratica.getPayload();
            Intent showPratica = new Intent(act,DettaglioRimborsiActivity.class);
            showPratica.putExtra("citrus.rimborso.key", savedPratica);
            // Compared ignoring case, so "fsi4all" also selects the "INVIATE" list, while any
            // other category selects "INDIRETTA".
            if ("FSI4ALL".equalsIgnoreCase(appCategory))
            {
                addToCacheFsi(savedPratica);
            }
            else
            {
                addToCache(savedPratica);
            }
            act.startActivity(showPratica);
            // Closing the current activity takes it off the back stack, so going back from the
            // detail screen does not return to it.
            act.finish();
        }
        else
        {
            loader.dismiss();
            DialogError error = new DialogError();
            Bundle args = new Bundle();
            // The cast throws ClassCastException unless the message object is Serializable at
            // runtime.
            args.putSerializable("error_list", (Serializable)pratica.getMessaggio());
            error.setArguments(args);
            error.show(fm, null);
        }
    }

    public void endWithError(String msg)
    {
        loader.dismiss();
        if(act!=null)
        {
            // A null message is treated as a lost connection and shows the no-signal text.
            if(msg == null)
            {
                DialogError erDialog = new DialogError();
                Bundle args = new Bundle();
                args.putString("error", act.getResources().getString(R.string.no_signal));
                erDialog.setArguments(args);
                erDialog.show(fm, "errCon");
            }
            else if(msg.equalsIgnoreCase("Read timed out"))
            {
                DialogTimeout erDialog = new DialogTimeout();
                Bundle args = new Bundle();
                args.putString("timeout", act.getResources().getString(R.string.time_out));
                erDialog.setArguments(args);
                erDialog.show(fm, "errCon");
            }
            else
            {
                DialogError erDialog = new DialogError();
                Bundle args = new Bundle();
                args.putString("error", "Si è verificato un errore, ripetere l'operazione o contattare l'assistenza");
                erDialog.setArguments(args);
                erDialog.show(fm, "errCon");
            }
        }
        else
        {
            // Without an activity there are no resources to read, so the fixed generic message is
            // used.
            DialogError erDialog = new DialogError();
            Bundle args = new Bundle();
            args.putString("error", "Si è verificato un errore, ripetere l'operazione o contattare l'assistenza");
            erDialog.setArguments(args);
            erDialog.show(fm, "errCon");
        }
    }


    public void cancel()
    {
        dataSource.cancel();
    }

    /**
     * Does nothing unless "MAPPA_PRATICHE" is already cached. The claim is inserted at index 0 so
     * the newest comes first, and a missing "INDIRETTA" list is created with just this claim. The
     * map obtained from the cache is edited directly and nothing is written back.
     */
    private void addToCache(CitrusPratica savedPratica)
    {
        CacheMap cache = CacheMap.getInstance(act);
        if(cache.getElement("MAPPA_PRATICHE") != null)
        {
            @SuppressWarnings("unchecked")
            HashMap<String, List<CitrusPratica>> mappaPratiche = (HashMap<String, List<CitrusPratica>>)cache.getElement("MAPPA_PRATICHE");
            if(mappaPratiche.get("INDIRETTA")!=null)
            {
                mappaPratiche.get("INDIRETTA").add(0,savedPratica);
            }
            else
            {
                List<CitrusPratica> praticaList = new ArrayList<>();
                praticaList.add(savedPratica);
                mappaPratiche.put("INDIRETTA", praticaList);
            }
        }
    }

    /**
     * Same steps as addToCache, but under the "INVIATE" key, used for the FSI4ALL category.
     */
    private void addToCacheFsi(CitrusPratica savedPratica)
    {
        CacheMap cache = CacheMap.getInstance(this.act);
        
        if(cache.getElement("MAPPA_PRATICHE") != null)
        {
            @SuppressWarnings("unchecked")
            HashMap<String, List<CitrusPratica>> mappaPratiche = (HashMap<String, List<CitrusPratica>>)cache.getElement("MAPPA_PRATICHE");
            if(mappaPratiche.get("INVIATE")!=null)
            {
                mappaPratiche.get("INVIATE").add(0,savedPratica);
            }
            else
            {
                List<CitrusPratica> praticaList = new ArrayList<>();
                praticaList.add(savedPratica);
                mappaPratiche.put("INVIATE", praticaList);
            }
        }
    }
}
