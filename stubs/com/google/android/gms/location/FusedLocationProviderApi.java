// Stand-in for Google Play services location (com.google.android.gms.location), not the real library: the location calls the code makes through LocationServices.FusedLocationApi.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);

    /**
     * Play services returns a PendingResult<Status> from this call and from removeLocationUpdates;
     * this stub returns nothing.
     */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
