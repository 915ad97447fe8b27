/*
 * Map marker item for the clustering library. It holds a fixed position and icon, plus a title, a
 * snippet and a key built from the facility and site codes.
 */
package it.melvaro.claim.mobile.prenotazione.util.map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MapClusterItem implements ClusterItem {
    private final LatLng position;
    private String title;
    private String snippet;
    private final BitmapDescriptor icon;
    private final String codiceUnivoco;

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getCodiceUnivoco() {
        return codiceUnivoco;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    public MapClusterItem(String codiceStruttura, String codiceSede, double lat, double lng, String title, String snippet, BitmapDescriptor icon) {
        position = new LatLng(lat, lng);
        this.title = title;
        this.snippet = snippet;
        this.icon = icon;
        // The key is the two codes joined with no separator: for example, S01 and A2 give S01A2.
        // String.concat throws NullPointerException if either code is null.
        this.codiceUnivoco = codiceStruttura.concat(codiceSede);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
