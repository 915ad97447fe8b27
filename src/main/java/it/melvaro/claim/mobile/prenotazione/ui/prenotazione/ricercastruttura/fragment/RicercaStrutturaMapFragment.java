/*
 * Shows the struttura list from a search on a Google map with clustered markers and lets the user
 * pick one from a marker's info window. newInstance stores the arguments and onCreate reads them
 * back. onViewIsReady wires the floating button and loads a child SupportMapFragment, whose
 * onMapReady handles location permission and calls refreshMap. refreshMap builds the cluster
 * manager and markers, stores the renderer, and fits the camera to the plotted points. That
 * renderer later maps clicked markers back to items, so onInfoWindowClick can find the matching
 * StrutturaVm, store it in the view model and move to the next step.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSearchForm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.RicercaStrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.util.map.MapClusterIconRendered;
import it.melvaro.claim.mobile.prenotazione.util.map.MapClusterItem;

import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import timber.log.Timber;

public class RicercaStrutturaMapFragment extends BaseRicercaStrutturaFragment implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, ClusterManager.OnClusterItemClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Upper zoom limit applied after fitting the camera, so a single point or tightly grouped
     * points are never shown closer than level 15.
     */
    private static final float MAX_ZOOM_LEVEL_FOR_FRIENDS = 15f;

    /**
     * Search results unwrapped from the arguments; they are handed back when the button returns to
     * a list screen and scanned when an info window is clicked.
     */
    private List<StrutturaVm> strutturaList;
    private FloatingActionButton fab;
    private GoogleMap googleMap;
    private Context context;
    private StrutturaSearchForm searchForm;
    private StrutturaSearchType strutturaSearchType;
    /**
     * Set in refreshMap only when the list has entries; the marker and info window click handlers
     * use it to find the cluster item behind a marker.
     */
    private DefaultClusterRenderer defaultClusterRenderer;

    public static RicercaStrutturaMapFragment newInstance(StrutturaSearchType strutturaSearchType, List<StrutturaVm> strutturaList, StrutturaSearchForm searchForm) {
        RicercaStrutturaMapFragment fm = new RicercaStrutturaMapFragment();
        Bundle bundle = new Bundle();
        // The list goes through Parceler so it fits in the Bundle; onCreate unwraps it with
        // Parcels.unwrap under the same key.
        Parcelable strutturaListParc = Parcels.wrap(strutturaList);
        bundle.putParcelable(Argument.ARGS_STRUTTURA_DATA_LIST, strutturaListParc);
        bundle.putSerializable(Argument.ARGS_STRUTTURA_SEARCH_TYPE, strutturaSearchType);
        bundle.putSerializable(Argument.ARGS_STRUTTURA_SEARCH_PARAMETER, searchForm);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            strutturaList = Parcels.unwrap(getArguments().getParcelable(Argument.ARGS_STRUTTURA_DATA_LIST));
            searchForm = (StrutturaSearchForm) getArguments().getSerializable(Argument.ARGS_STRUTTURA_SEARCH_PARAMETER);
            // The type is read only if present, but onFabClicked dereferences it, so callers of
            // newInstance need to supply it.
            if (getArguments().containsKey(Argument.ARGS_STRUTTURA_SEARCH_TYPE)) {
                strutturaSearchType = (StrutturaSearchType) getArguments().getSerializable(Argument.ARGS_STRUTTURA_SEARCH_TYPE);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.result_map_fragment;
    }

    @Override
    public boolean isNextBtnVisibleOnAppBar(Prenotazione prenotazione) {
        return false;
    }

    @Override
    protected void bindViews(View view) {
        fab = (FloatingActionButton) view.findViewById(R.id.fab_result_map);
    }

    @Override
    protected void onViewIsReady(View view, RicercaStrutturaVm viewModel) {
        // Only sets the click listener; navigation happens when the button is pressed.
        onFabClicked(fab);

        final SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map is placed in R.id.result_map as a child fragment, and the GoogleMap instance
        // arrives later through onMapReady.
        getChildFragmentManager().beginTransaction().replace(R.id.result_map, mapFragment).commit();
        mapFragment.getMapAsync(this);

        // onMapReady and refreshMap read this context for the permission check, the cluster
        // manager and string resources.
        context = view.getContext();
    }

    private void onFabClicked(FloatingActionButton fab) {
        // SEARCH_AUTO with a LENTI package returns to RicercaStrutturaAutoFragment with the
        // current list; with any other package type it restarts RicercaStrutturaAutomaticaFragment
        // with only the search type. Every other search type returns to RicercaStrutturaFragment
        // with the type, the list and the form.
        if (strutturaSearchType.equals(StrutturaSearchType.SEARCH_AUTO)) {
            switch (listener.getPrenotazione().getPacchetto().getType()) {
                case LENTI:
                    fab.setOnClickListener(view -> getFragmentManager().beginTransaction()
                            .replace(R.id.main_content, RicercaStrutturaAutoFragment.newInstance(strutturaList))
                            .commit());
                    break;
                default:
                    fab.setOnClickListener(view -> getFragmentManager().beginTransaction()
                            .replace(R.id.main_content, RicercaStrutturaAutomaticaFragment.newInstance(StrutturaSearchType.SEARCH_AUTO))
                            .commit());
                    break;
            }
        } else {
            fab.setOnClickListener(view -> getFragmentManager().beginTransaction()
                    .replace(R.id.main_content, RicercaStrutturaFragment.newInstance(strutturaSearchType, strutturaList, searchForm))
                    .commit());
        }
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {

    }

    @Override
    protected RicercaStrutturaVm instantiateViewModel() {
        // The view model always comes from the booking through getViewModel; being asked to create
        // one is treated as an error.
        throw new RuntimeException("View model is mandatory");
    }

    @Override
    protected void onFillViewFields(View view, RicercaStrutturaVm viewModel) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Timber.d("onMapReady, Enter");
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        //use google method to check permission. If yes, then enable GPS View
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                this.googleMap.setMyLocationEnabled(true);
            } else {
                checkLocationPermission();
            }
        } else {
            buildGoogleApiClient();
            this.googleMap.setMyLocationEnabled(true);
        }
        // Markers are drawn whatever the permission outcome.
        refreshMap(this.googleMap);

        this.googleMap.setOnInfoWindowClickListener(this);
    }

    private void refreshMap(GoogleMap map) {
        // Camera idle and marker click events go to the cluster manager, which regroups markers on
        // zoom and routes item clicks to onClusterItemClick.
        ClusterManager<MapClusterItem> clusterManager = new ClusterManager<>(context, map);
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        clusterManager.setRenderer(new MapClusterIconRendered(context, map, clusterManager));

        if (strutturaList != null) {
            if (strutturaList.size() > 0) {
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                // bounds can only be built once at least one point has been included
                boolean hasBounds = false;
                for (StrutturaVm struttura : strutturaList) {
                    if (struttura.getLocation() != null) {
                        Location location = struttura.getLocation();
                        // Only points with both latitude and longitude above 1 are plotted and
                        // counted in the bounds. For example, 45.46, 9.19 is shown, while 45.46,
                        // -0.5 or a null location is skipped.
                        if (location.getLatitude() > 1 && location.getLongitude() > 1) {
                            Timber.w("refreshMap, Location %s1 %s2", location.getLatitude(), location.getLongitude());
                            boundsBuilder.include(new LatLng(location.getLatitude(), location.getLongitude()));
                            hasBounds = true;
                            // A distance of -1 shows "--"; any other value is formatted with the
                            // kilometre string resource.
                            String distanza = "--";
                            if (struttura.getDistanza() != -1)
                                distanza = String.format(context.getString(R.string.ricerca_struttura_distanza_km), struttura.getDistanza());
                            // A convention type equal to PREFERENZIALE, ignoring case, gets the
                            // preferential icon; any other value, or null, gets the standard one.
                            MapClusterItem mapClusterItem = new MapClusterItem(struttura.getCodiceStruttura(), struttura.getCodiceSede(), location.getLatitude(), location.getLongitude(), struttura.getNomeStruttura(), distanza,
                                    "PREFERENZIALE".equalsIgnoreCase(struttura.getTipoConvenzioneStruttura()) ? BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location_pref) : BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
                            clusterManager.addItem(mapClusterItem);
                            clusterManager.setOnClusterItemClickListener(this);
                        }
                    }
                }
                // Kept to translate between map markers and cluster items in the click handlers.
                defaultClusterRenderer = (DefaultClusterRenderer) clusterManager.getRenderer();
                if (hasBounds) {
                    // 150 px padding keeps edge markers off the screen border. This call needs the
                    // map already laid out, so it waits until the map has loaded.
                    map.setOnMapLoadedCallback(() -> {
                        // Fits all plotted points; if the fit zooms past
                        // MAX_ZOOM_LEVEL_FOR_FRIENDS, for example ending at 17, the camera is
                        // pulled back to 15.
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 150));
                        if (map.getCameraPosition().zoom > MAX_ZOOM_LEVEL_FOR_FRIENDS) {
                            map.moveCamera(CameraUpdateFactory.zoomTo(MAX_ZOOM_LEVEL_FOR_FRIENDS));
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onClusterItemClick(ClusterItem clusterItem) {
        Marker marker = defaultClusterRenderer.getMarker(clusterItem);
        marker.showInfoWindow();
        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs after the info window is shown.
        return false;
    }

    @Override
    protected void onPermissionSuccess() {
        Timber.i("Permission fine location ok");
        // In this fragment the permission request starts from onMapReady, so googleMap is already
        // set when this runs.
        googleMap.setMyLocationEnabled(true);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Scans the list in order, comparing the marker's code with each StrutturaVm's
        // codiceUnivoco. The first match becomes the chosen struttura and the step advances; no
        // match does nothing.
        String codiceUnivoco = getCodiceUnivocoFromClusterItem(marker);
        for (StrutturaVm struttura : strutturaList) {
            if (codiceUnivoco.equals(StrutturaVm.getCodiceUnivoco(struttura))) {
                getViewModel().setStruttura(struttura);
                goToNextStep();
                break;
            }
        }
    }

    private String getCodiceUnivocoFromClusterItem(Marker marker) {
        // The renderer maps a map marker back to the MapClusterItem created in refreshMap, which
        // carries the code.
        MapClusterItem mapClusterItem = (MapClusterItem) defaultClusterRenderer.getClusterItem(marker);
        return mapClusterItem.getCodiceUnivoco();
    }
}
