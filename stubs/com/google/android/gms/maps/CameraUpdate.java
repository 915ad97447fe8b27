// Stand-in for Google Play services maps (com.google.android.gms.maps), not the real library: a camera move, applied by the GoogleMap stand-in with plain Web-Mercator arithmetic.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A bounds fit keeps tilt and bearing and takes the smaller of the zooms that fit the longitude
 * span and the Mercator latitude span. For example, 360 degrees across 1024 pixels gives log2(4) =
 * 2.
 */
public final class CameraUpdate {
    /**
     * These limits are fixed here; on the real map they depend on map type and place.
     */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final double TILE = 256.0;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The camera after this update, for a map view of mapWidth x mapHeight pixels. */
    CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
        if (bounds == null) {
            LatLng newTarget = target != null ? target : current.target;
            float newZoom = zoom != null ? clamp(zoom) : current.zoom;
            return new CameraPosition(newTarget, newZoom, current.tilt, current.bearing);
        }
        int w = (width > 0 ? width : mapWidth) - 2 * padding;
        int h = (height > 0 ? height : mapHeight) - 2 * padding;
        if (w <= 0 || h <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): padding leaves no room for the bounds");
        }
        double south = mercatorY(bounds.southwest.latitude);
        double north = mercatorY(bounds.northeast.latitude);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double zoomLng = lngSpan == 0 ? MAX_ZOOM : log2(w * 360.0 / (TILE * lngSpan));
        double latFraction = (north - south) / (2 * Math.PI);
        double zoomLat = latFraction == 0 ? MAX_ZOOM : log2(h / (TILE * latFraction));
        double centerLat = Math.toDegrees(Math.atan(Math.sinh((north + south) / 2.0)));
        LatLng center = new LatLng(centerLat, bounds.getCenter().longitude);
        return new CameraPosition(center, clamp((float) Math.min(zoomLng, zoomLat)), current.tilt, current.bearing);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
