/*
 * Requests the user's roles from the server and copies the roles array of the response into
 * CitrusUserInfo. authenticate only starts the call; populateUserInfoRoles parses data, so it must
 * run after the response has arrived.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DataSourceAuthenticate extends AbstractDataSource
{

    private static final String SERVICE_AUTHENTICATE = "mobile/user/roles";

    public DataSourceAuthenticate(final WebServiceConnector.EventDelegate eventDelegate)
    {
        super(eventDelegate);
    }

    public void authenticate()
    {
        try
        {
            connector.callJSONService(SERVICE_AUTHENTICATE);
        } catch (final IOException e)
        {
            // Call failures go through endWithError, which forwards the exception message to the
            // caller's delegate.
            this.endWithError(e.getMessage());
        } catch (final URISyntaxException e)
        {
            this.endWithError(e.getMessage());
        }

    }

    public void populateUserInfoRoles(final CitrusUserInfo userInfo)
    {
        try
        {
            final JSONObjectWrapper jso = new JSONObjectWrapper(new String(data));
                
            final JSONArrayWrapper roles = jso.getJSONArray("roles");

            final List<String> res = new ArrayList<String>(roles.length());
            for (int i = 0; i < roles.length(); i++)
            {
                // A JSON null entry is added to the list as null.
                final String role = roles.getString(i);

                res.add(role);
            }

            userInfo.setRoles(res);
        } catch (final JSONException e)
        {
            // On a parse error the delegate is told, and the user's roles are left as they were.
            eventDelegate.endWithError(e.getMessage());
        }

    }
}
