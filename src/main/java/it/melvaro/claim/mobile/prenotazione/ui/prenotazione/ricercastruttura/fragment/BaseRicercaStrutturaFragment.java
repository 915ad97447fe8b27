/*
 * Base for the struttura search screens that need the device location: it asks for fine location
 * permission, creates and connects a Google Play services client, and keeps the last known
 * position. The flow runs checkLocationPermission, then onRequestPermissionsResult, which builds
 * the client if absent and calls the subclass hook onPermissionSuccess. Once connected,
 * onConnected starts periodic updates and caches the last location. onPause stops the updates, and
 * onDestroy disconnects and drops the client so a later build makes a fresh one. It also ties the
 * step to the booking's RicercaStrutturaVm and holds the argument keys its subclasses share.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.RicercaStrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

public abstract class BaseRicercaStrutturaFragment extends BaseStepFragment<RicercaStrutturaVm>
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise this request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private GoogleApiClient googleApiClient = null;
    /**
     * Set only in onConnected; onLocationChanged does nothing, so later updates never refresh it
     * and it stays null until a connection made with permission.
     */
    private Location lastLocation;

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    protected boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    protected void checkLocationPermission() {
        if (!hasFineLocationPermission()) {
            // True when the user has refused before; the dialog explains the need first and asks
            // again only when OK is pressed.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.ricerca_permission_map_title))
                        .setMessage(R.string.ricerca_permission_map_detail)
                        .setPositiveButton(getContext().getString(R.string.ok),
                                (dialogInterface, which) -> requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION))
                        .create()
                        .show();
            } else {
                // No explanation needed; request the permission
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Called after a granted request, once the client exists, so subclasses can switch on their
     * location features.
     */
    protected abstract void onPermissionSuccess();

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Uses 5000 ms normal and 1000 ms fastest intervals at balanced power. Updates and the
        // cached last location are taken only if permission is still granted at connect time.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000); // Update location every 5 seconds
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onPause() {
        super.onPause();

        //stop location updates when the fragment is paused
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    @Override
    public void onDestroy() {
        // Disconnects before super.onDestroy and nulls the field, so buildGoogleApiClient would
        // create and connect a new client.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // if request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasFineLocationPermission()) {
                        // Keeps a second client from being built when onMapReady already made one.
                        if (getGoogleApiClient() == null) {
                            buildGoogleApiClient();
                        }
                        onPermissionSuccess();
                    }

                } else {
                    // permission denied
                    Toast.makeText(getContext(), getContext().getString(R.string.permesso_gps_negato), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * The null check inside a synchronized method keeps it to one client per fragment. connect()
     * is asynchronous and reports back through onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            googleApiClient.connect();
        }
    }

    @Override
    protected RicercaStrutturaVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getRicercaStruttura();
    }

    @Override
    public void setViewModel(Prenotazione prenotazione, RicercaStrutturaVm ricercaStruttura) {
        prenotazione.setRicercaStruttura(ricercaStruttura);
    }

    /**
     * False when the fragment has no arguments, so callers need no separate null check.
     */
    protected boolean isKeyInArguments(String key) {
        return getArguments() != null && getArguments().containsKey(key);
    }

    /**
     * Bundle keys shared by the subclasses' newInstance and onCreate; the code that writes a value
     * and the code that reads it must use the same constant.
     */
    protected static class Argument {
        static final String ARGS_STRUTTURA_SEARCH_PARAMETER = "strutturaSearchParameter";
        static final String ARGS_STRUTTURA_SEARCH_TYPE = "strutturaSearchType";
        static final String ARGS_STRUTTURA_DATA_LIST = "strutturaList";
    }
}
