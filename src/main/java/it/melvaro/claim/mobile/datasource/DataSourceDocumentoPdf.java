/*
 * Downloads a document as raw bytes. call asks the documento-pratica service through
 * callPDFService with the token as its only parameter, and getResponse hands back the inherited
 * data array itself, without parsing or copying.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class DataSourceDocumentoPdf extends AbstractDataSource {
    private static final String SERVICE_GET_DOCUMENTO_PRATICA = "mobile/user/documento-pratica";

    public DataSourceDocumentoPdf(WebServiceConnector.EventDelegate eventDelegate) {
        super(eventDelegate);
    }

    public void call(String token){
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("token", token);

        try {
            connector.callPDFService(SERVICE_GET_DOCUMENTO_PRATICA, params);
        } catch (IOException e) {
            endWithError(e.getMessage());
        } catch (URISyntaxException e) {
            endWithError(e.getMessage());
        }
    }
    
    /**
     * Returns whatever data currently holds, null included, so callers must check for it.
     */
    public byte[] getResponse(){
    	return data;
    }
}
