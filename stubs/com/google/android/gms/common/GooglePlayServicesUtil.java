// Stand-in for Google Play services common (com.google.android.gms.common), not the real library: the stand-ins are always there, so the check succeeds.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
