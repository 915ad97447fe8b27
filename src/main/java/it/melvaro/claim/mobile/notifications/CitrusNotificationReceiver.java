/*
 * Ties the GCMReceiver base to CitrusNotificationService by returning that class from
 * getServiceClass.
 */
package it.melvaro.claim.mobile.notifications;

import it.melvaro.android.utils.notifications.GCMReceiver;
import it.melvaro.android.utils.notifications.GCMService;

public class CitrusNotificationReceiver extends GCMReceiver
{

    @Override
    public Class<? extends GCMService> getServiceClass()
    {
        return CitrusNotificationService.class;
    }

}
