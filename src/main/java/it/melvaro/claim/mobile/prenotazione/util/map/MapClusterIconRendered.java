/*
 * Marker renderer for a ClusterManager of MapClusterItem. It keeps the default drawing of clusters
 * and replaces only the icon of the markers for single items.
 */
package it.melvaro.claim.mobile.prenotazione.util.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Draws each structure's marker with the icon its MapClusterItem carries.
 */
public class MapClusterIconRendered extends DefaultClusterRenderer<MapClusterItem> {

    public MapClusterIconRendered(Context context, GoogleMap map, ClusterManager<MapClusterItem> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(MapClusterItem item, MarkerOptions markerOptions) {
        // Items without an icon leave the marker options unchanged, so the map's default marker is
        // drawn for them.
        if (item.getIcon() != null) {
            markerOptions.icon(item.getIcon());
        }
    }
}
