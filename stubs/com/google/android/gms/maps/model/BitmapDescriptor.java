// Stand-in for Google Play services maps (com.google.android.gms.maps), not the real library: a marker icon, kept as the drawable resource it names (nothing is drawn).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
