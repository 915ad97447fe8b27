/*
 * Shows the entries of a list from the fragment arguments as map markers, optionally limited to
 * the first fifteen entries, and opens a detail screen for a tapped marker. onCreateView reads the
 * list and the limit flag, places a new map fragment in R.id.map through the activity's fragment
 * manager and requests the map. onMapReady draws the markers with popolaMarker and keeps the map
 * in mGoogleMap so the checkbox can redraw them later. mMostraSoloQuindici is the state shared
 * between the checkbox listener and popolaMarker. onMarkerClick matches the tapped marker to an
 * entry by rounded coordinates.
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
import com.rey.material.widget.CheckBox;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusNotifica;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.datasource.DataSourceNotifiche;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment per la visualizzazione della mappa
 *
 */


public class MapStruttureFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Argument key for a boolean. When it is true, the checkbox is shown and only the first
     * fifteen entries are drawn at first.
     */
    public static final String MOSTRA_SOLO_QUINDICI = "MOSTRA_SOLO_QUINDICI";
    CitrusNotifica notifica;
    SupportMapFragment mMapFragment;
    DataSourceNotifiche dataSource;
    private View rootView;
    private String fromMap;
    /**
     * Null until onMapReady, and the checkbox listener skips redrawing while it is null.
     */
    private GoogleMap mGoogleMap;

    private CheckBox mMostraTutteCb;

    /**
     * true limits popolaMarker to the first fifteen entries. The checkbox flips it before each
     * redraw.
     */
    private boolean mMostraSoloQuindici;
    private ArrayList<CitrusStrutturaSanitaria> listaStrutture;
    private LayoutInflater inflater;

    public MapStruttureFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        inflater = layoutInflater;
        rootView = inflater.inflate(R.layout.activity_map_struttura, container, false);
        Bundle args = getArguments();
        // The arguments must carry an ArrayList under this key, otherwise popolaMarker and
        // onMarkerClick throw a NullPointerException when they iterate it.
        listaStrutture = (ArrayList<CitrusStrutturaSanitaria>) args.getSerializable("it.melvaro.claim.mobile.listaStruttureActivity");

        mMostraSoloQuindici = args.getBoolean(MapStruttureFragment.MOSTRA_SOLO_QUINDICI);
        mMostraTutteCb = (CheckBox)rootView.findViewById(R.id.cb_mostra_tutte);
        // The checkbox is only offered when the limit is requested. Without it, the full list is
        // drawn and the flag never changes.
        mMostraTutteCb.setVisibility(mMostraSoloQuindici?View.VISIBLE:View.GONE);

        // A new map fragment is created on every onCreateView and goes through the activity's
        // fragment manager, not this fragment's child manager.
        mMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        // replace drops the map fragment left in R.id.map by an earlier view of this screen.
        fragmentTransaction.replace(R.id.map, mMapFragment);
        fragmentTransaction.commit();

        // The value is cast to String, so a value of another type throws ClassCastException. For
        // DETAIL or STREET_VIEW, compared ignoring case, both navigation buttons are hidden but
        // keep their layout space.
        fromMap = (String) args.getSerializable("MAP_FROM");
        if ("DETAIL".equalsIgnoreCase(fromMap) || "STREET_VIEW".equalsIgnoreCase(fromMap)) {
            rootView.findViewById(R.id.btn_lista).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.btn_map).setVisibility(View.INVISIBLE);
        }

        caricaMappa();

        Button vai_list = (Button)rootView.findViewById(R.id.btn_lista);
        vai_list.setOnClickListener(v -> lista_click(v));

        // Checked shows every entry and unchecked goes back to fifteen. Each change redraws, which
        // relies on popolaMarker clearing the old markers first.
        mMostraTutteCb.setOnCheckedChangeListener((buttonView,isChecked) -> {
                if ( isChecked ) {
                    mMostraSoloQuindici = false;
                    if (mGoogleMap != null) popolaMarker(mGoogleMap);
                } else {
                    mMostraSoloQuindici = true;
                    if (mGoogleMap != null) popolaMarker(mGoogleMap);
                }
        });

        return rootView;
    }


    /**
     * popola la mappa con i marker delle strutture, solo le prime quindici se richiesto
     */
    private void popolaMarker(GoogleMap mappa) {

            // Clearing first removes the markers of a previous call, so a redraw from the checkbox
            // does not stack duplicates.
            mappa.clear();
            Iterator<CitrusStrutturaSanitaria> struttureIterator = listaStrutture.iterator();

            List<Marker> markerList = new ArrayList<Marker>();

            if ( mMostraSoloQuindici ) {
                // The counter counts list entries, not markers, so an entry without coordinates
                // still uses up one of the fifteen slots. For example, fifteen entries with three
                // lacking coordinates give twelve markers.
                for ( int i = 15 ; struttureIterator.hasNext() && i > 0 ; i--){

                    CitrusStrutturaSanitaria struttura = struttureIterator.next();
                    if (struttura.getLatitude() != null && struttura.getLongitude() != null) {
                        markerList.add(mappa.addMarker(new MarkerOptions()
                                .position(new LatLng(struttura.getLatitude().doubleValue(), struttura.getLongitude().doubleValue()))));
                    }
                }
            } else {
                for ( ; struttureIterator.hasNext() ; ){

                    CitrusStrutturaSanitaria struttura = struttureIterator.next();
                    if (struttura.getLatitude() != null && struttura.getLongitude() != null) {
                    markerList.add(mappa.addMarker(new MarkerOptions()
                            .position(new LatLng(struttura.getLatitude().doubleValue(), struttura.getLongitude().doubleValue()))));
                    }
                }
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // With no markers the camera is left as it is. One marker is centred at zoom 12 with
            // an animation. Several are fitted with moveCamera into a fixed 480 by 640 pixel area
            // with no padding.
            if (markerList.size() == 1) {

                mappa.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markerList.get(0).getPosition().latitude, markerList.get(0).getPosition().longitude), 12));

            } else if (markerList.size() > 1) {

                for (Marker marker : markerList) {
                    builder.include(marker.getPosition());
                }
                LatLngBounds bounds = builder.build();
                int padding = 0; // offset from edges of the map in pixels
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 480, 640, padding);

                mappa.moveCamera(cu);
            }


        // Routes marker taps to onMarkerClick below.
        mappa.setOnMarkerClickListener(this);
    }


    public void lista_click(View view) {
        // Pops back-stack entries down to and including "fragMap", then also runs the activity's
        // back action. The view argument is not read.
        getActivity().getSupportFragmentManager().popBackStack("fragMap", FragmentManager.POP_BACK_STACK_INCLUSIVE );
        getActivity().onBackPressed();
    }


    private void caricaMappa() {
        // The map library later calls onMapReady with the map, which does the first draw.
        mMapFragment.getMapAsync(this);
    }



    @Override
    public boolean onMarkerClick(Marker marker) {

        // Both sides are scaled by a million and rounded, so coordinates that agree to six
        // decimals match. For example, 45.4642137 becomes 45464214.
        long markerLatLong = Math.round(marker.getPosition().latitude * 1000000);
        long markerLonLong = Math.round(marker.getPosition().longitude * 1000000);

        // Stays null when nothing matches. The loop does not stop at a match, so with duplicate
        // coordinates the last entry in the list wins.
        CitrusStrutturaSanitaria struttura = null;


        Iterator<CitrusStrutturaSanitaria> struttureIterator = listaStrutture.iterator();

        for (; struttureIterator.hasNext();) {

            CitrusStrutturaSanitaria str = struttureIterator.next();
            if(str.getLatitude() != null && str.getLongitude() != null) {

                long latLong = Math.round(str.getLatitude().doubleValue() * 1000000);
                long lonLong = Math.round(str.getLongitude().doubleValue() * 1000000);

                if (latLong == markerLatLong  && lonLong == markerLonLong) {

                    struttura = str;
                }
            }
        }


        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getResources().getString(R.string.title_str_sanitaria));


        if (struttura != null) {

            alertDialog.setMessage(struttura.getDenRagioneSociale());

            // A final copy is needed because struttura is reassigned above, so the lambda cannot
            // capture it directly.
            final CitrusStrutturaSanitaria strutturaSanitaria = struttura;
            // DETTAGLIO replaces the content of R.id.base_linear_container with the detail
            // fragment, passing the matched entry as its argument. The transaction is tagged
            // "detail_str" and added to the back stack, so going back returns to this map.
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "DETTAGLIO",  (di, i) -> {
                        DetailStruttureFragment smf = new DetailStruttureFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("it.melvaro.claim.mobile.detailStruttureActivity", strutturaSanitaria);
                        smf.setArguments(args);

                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.base_linear_container, smf, "detail_str");
                        ft.addToBackStack(null);
                        ft.commit();

                    }
            );

        } else {

            alertDialog.setMessage(getResources().getString(R.string.title_str_sanitaria_no_identify));
            // The listener does nothing itself, and pressing OK just closes the dialog.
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
            // Stored only after the first draw. Checkbox changes made before this point do not
            // redraw, but the draw here reads the flag's current value.
            mGoogleMap = googleMap;
        }
    }
}
