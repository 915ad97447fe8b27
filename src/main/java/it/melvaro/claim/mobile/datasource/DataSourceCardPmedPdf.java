/*
 * Requests the card PDF for a given code and exposes the raw bytes the connector stored through
 * setData.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * Recupera da web service il PDF della card.
 */
public class DataSourceCardPmedPdf extends AbstractDataSource
{

    private static final String SERVICE_GET_DOCUMENTO = "mobile/user/pdf/card";

    public DataSourceCardPmedPdf(final WebServiceConnector.EventDelegate eventDelegate)
    {
        super(eventDelegate);
    }
    /**
     * chiama il web service per recuperare il PDF della card indicata
     */
    public void call(final String codice)
    {
        final Map<String, String> params = new HashMap<String, String>(1);
        // The card code is sent as the only parameter, codCard.
        params.put("codCard", codice);

        try
        {
            connector.callPDFService(SERVICE_GET_DOCUMENTO, params);
        } catch (final IOException e)
        {
            // IO or URI failures reach the delegate as an error carrying the exception message.
            this.endWithError(e.getMessage());
        } catch (final URISyntaxException e)
        {
            this.endWithError(e.getMessage());
        }
    }

    public byte[] getResponse()
    {
        // Null until a response has been stored; each call's response replaces the previous one.
        return this.data;
    }

}
