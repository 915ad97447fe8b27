// Stand-in for Google Play services maps (com.google.android.gms.maps), not the real library: callback of SupportMapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
