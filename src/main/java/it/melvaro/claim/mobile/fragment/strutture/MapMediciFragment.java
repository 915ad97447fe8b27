/*
 * Shows the entries of a list from the fragment arguments as markers on a map and, when a marker
 * is tapped, a dialog naming the matching entry. onCreateView reads the list, makes sure a map
 * fragment sits in R.id.map and asks it for the map asynchronously. onMapReady then hands the map
 * to popolaMarker, which places the markers, frames the camera and registers this fragment for
 * marker clicks. onMarkerClick finds the entry behind a tapped marker by comparing shortened
 * coordinate text. The list field is shared by these steps and must be set before the map callback
 * arrives.
 */
package it.melvaro.claim.mobile.fragment.strutture;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusNotifica;
import it.melvaro.claim.mobile.bean.CitrusSearchMedico;
import it.melvaro.claim.mobile.datasource.DataSourceNotifiche;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment per la visualizzazione della mappa
 *
 */


public class MapMediciFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    CitrusNotifica notifica;
    SupportMapFragment mMapFragment;
    DataSourceNotifiche dataSource;
    private View rootView;
    private String fromMap;
    private ArrayList<CitrusSearchMedico> listaStrutture;
    private LayoutInflater inflater;

    public MapMediciFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        inflater = layoutInflater;
        rootView = inflater.inflate(R.layout.activity_map_struttura, container, false);
        // The arguments must carry an ArrayList under this key. A missing Bundle makes this line
        // throw a NullPointerException, and a missing list makes popolaMarker throw one later.
        listaStrutture = (ArrayList<CitrusSearchMedico>) getArguments().getSerializable("it.melvaro.claim.mobile.listaMediciActivity");

        // The map fragment is added into R.id.map through this fragment's child manager,
        // reusing the one already there if any.
        FragmentManager childManager = getChildFragmentManager();
        mMapFragment = (SupportMapFragment) childManager.findFragmentById(R.id.map);
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction = childManager.beginTransaction();
            fragmentTransaction.add(R.id.map, mMapFragment);
            fragmentTransaction.commit();
        }

        // The map arrives later through onMapReady, so no markers are placed yet when the view is
        // returned below.
        caricaMappa();

        Button vai_list = (Button)rootView.findViewById(R.id.btn_lista);
        vai_list.setOnClickListener(v -> lista_click());

        return rootView;
    }



    /**
     * popola la mappa con i marker delle strutture
     */
    private void popolaMarker(GoogleMap mappa) {

        Iterator<CitrusSearchMedico> struttureIterator = listaStrutture.iterator();

        List<Marker> markerList = new ArrayList<Marker>();

            for (; struttureIterator.hasNext(); ) {

                CitrusSearchMedico struttura = struttureIterator.next();
                // Entries lacking either coordinate get no marker, so markerList can be shorter
                // than the list or even empty.
                if (struttura.getLatitude() != null && struttura.getLongitude() != null) {
                    markerList.add(mappa.addMarker(new MarkerOptions()
                            .position(new LatLng(struttura.getLatitude().doubleValue(), struttura.getLongitude().doubleValue()))));
                }
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // With no markers neither branch runs and the camera stays where it is. A single
            // marker is centred at a fixed zoom of 12 with an animation, instead of being fitted
            // in bounds.
            if (markerList.size() == 1) {

                mappa.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markerList.get(0).getPosition().latitude, markerList.get(0).getPosition().longitude), 12));

            } else if (markerList.size() > 1) {

                for (Marker marker : markerList) {
                    builder.include(marker.getPosition());
                }
                LatLngBounds bounds = builder.build();
                int padding = 0; // offset from edges of the map in pixels
                // The bounds are fitted to a fixed 480 by 640 pixel area, not the map view's own
                // size. moveCamera applies the result at once, unlike the animated single-marker
                // case.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 480, 640, padding);

                mappa.moveCamera(cu);
            }



        mappa.setOnMarkerClickListener(this);
    }


    /**
     * torna alla lista
     */
    public void lista_click() {

        // Pops every back-stack entry down to and including the one named "fragMap", then also
        // runs the activity's back action.
        getActivity().getSupportFragmentManager().popBackStack("fragMap", FragmentManager.POP_BACK_STACK_INCLUSIVE );
        getActivity().onBackPressed();
    }


    private void caricaMappa() {
        // Registers this fragment as the callback, and the map library later calls onMapReady with
        // the map.
        mMapFragment.getMapAsync(this);
    }

    /**
     * Keeps the first seven characters, or the whole text when it is shorter. For example, "12.5"
     * stays "12.5". testo must not be null.
     */
    private static String prefisso(String testo) {
        return testo.length() > 7 ? testo.substring(0, 7) : testo;
    }


    /**
     * It Handles OnMarkerClick event
     * it is called when a Marker icon is pressed
     *
     *
     */
    @Override
    public boolean onMarkerClick(Marker marker) {


        // The marker is matched to a list entry by the first seven characters of each coordinate's
        // text (or the whole text when shorter). For example, 45.46421 gives "45.4642". The sign and integer digits use some of
        // those seven characters, so precision drops as they grow: -122.4194 keeps only "-122.41".
        String markerLat = prefisso("" + marker.getPosition().latitude);
        String markerLon = prefisso("" + marker.getPosition().longitude);

        // Stays null when no entry matches. The loop does not stop at a match, so when several
        // entries share the same shortened coordinates, the last one in the list wins.
        CitrusSearchMedico struttura = null;


        Iterator<CitrusSearchMedico> struttureIterator = listaStrutture.iterator();

        for (; struttureIterator.hasNext(); ) {

            CitrusSearchMedico str = struttureIterator.next();
            if(str.getLatitude() != null && str.getLongitude() != null) {

                String lat = prefisso(str.getLatitude().toString());
                String lon = prefisso(str.getLongitude().toString());

                if (lat.equals(markerLat)  && lon.equals(markerLon)) {

                    struttura = str;
                }

            }

        }


        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getResources().getString(R.string.title_str_sanitaria));


        if (struttura != null) {

            alertDialog.setMessage(struttura.getDenRagioneSociale());

            // The listener does nothing itself, and pressing the button just closes the dialog, as
            // AlertDialog buttons do.
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",  (dialog, which) -> {

                        return;

                }
            );

        } else {

            // Shown when the tapped marker's shortened coordinates match no entry in the list.
            alertDialog.setMessage(getResources().getString(R.string.title_str_sanitaria_no_identify));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> {
                    return;
                }
            );
        }

        alertDialog.show();

        // Returning false lets the map also run its default marker-click behaviour after the
        // dialog is shown.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if ( googleMap != null ) {
            popolaMarker(googleMap);
        }
    }

}
