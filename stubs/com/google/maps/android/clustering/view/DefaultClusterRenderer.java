// Stand-in for android-maps-utils clustering (com.google.maps.android.clustering), not the real library: one marker per item (title and snippet from the item), with the hooks subclasses override and the marker/item look-ups.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<T, Marker> markers = new HashMap<>();
    private final Map<Marker, T> items = new HashMap<>();

    /**
     * Context and clusterManager are ignored here, while the library's renderer keeps them, for
     * drawing icons and for the manager it renders for.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    public Marker getMarker(T clusterItem) {
        return markers.get(clusterItem);
    }

    public T getClusterItem(Marker marker) {
        return items.get(marker);
    }

    /** Called by the ClusterManager stand-in: removes the markers of items gone, adds markers for new ones. */
    public void render(Collection<T> current) {
        for (T item : new ArrayList<>(markers.keySet())) {
            if (!current.contains(item)) {
                Marker marker = markers.remove(item);
                items.remove(marker);
                marker.remove();
            }
        }
        // Markers are added and removed at once on the calling thread, with no grouping or
        // animation, unlike the library's renderer.
        for (T item : current) {
            if (markers.containsKey(item)) {
                continue;
            }
            MarkerOptions options = new MarkerOptions().position(item.getPosition());
            if (item.getTitle() != null) {
                options.title(item.getTitle());
            }
            if (item.getSnippet() != null) {
                options.snippet(item.getSnippet());
            }
            onBeforeClusterItemRendered(item, options);
            Marker marker = map.addMarker(options);
            markers.put(item, marker);
            items.put(marker, item);
            onClusterItemRendered(item, marker);
        }
    }
}
