/*
 * Lists the documents of a pratica. call sends the pratica number as the single num_pratica
 * parameter. getResponse turns the "documenti" array of the reply into CitrusDocumentoPratica
 * objects with description, token and insertion date, in array order.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusDocumentoPratica;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DataSourceDocumentiPratica extends AbstractDataSource{

    private static final String SERVICE_DOCUMENTI_PRATICA = "mobile/user/documenti-pratica";

    public DataSourceDocumentiPratica(WebServiceConnector.EventDelegate eventDelegate) {
        super(eventDelegate);
    }

    public void call(String codNumPratica){

        // Capacity 1 because exactly one parameter is sent.
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("num_pratica", codNumPratica);

        try {
            connector.callJSONService(SERVICE_DOCUMENTI_PRATICA, params);
        } catch (IOException e) {
            endWithError(e.getMessage());
        } catch (URISyntaxException e) {
            endWithError(e.getMessage());
        }
    }
    
    /**
     * Returns null after a JSON or date parse error. An empty "documenti" array gives an empty
     * list. The list is named users but holds documents.
     */
    public List<CitrusDocumentoPratica> getResponse(){
    	List<CitrusDocumentoPratica> users = null;
    	
    	try {
            JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
            JSONArrayWrapper listaDocumenti = json.getJSONArray("documenti");
            
            users = new ArrayList<CitrusDocumentoPratica>(listaDocumenti.length());
            
            for (int i = 0; i < listaDocumenti.length(); i++) {
                JSONObjectWrapper d = listaDocumenti.getJSONObject(i);

                CitrusDocumentoPratica documento = new CitrusDocumentoPratica();

                documento.setDescrizione(d.getString("descrizione"));
                documento.setTokenMultipagina(d.getString("token"));
                // getDate can throw ParseException, so one badly formatted date discards the whole
                // list rather than just that entry.
                documento.setDataInserimento(d.getDate("dataInserimento"));

                users.add(documento);
            }


        } catch (JSONException e) {
            endWithError(e.getMessage());
            users = null;
        } catch (ParseException e) {
            endWithError(e.getMessage());
            users = null;
        }
    	return users;
    }
}
