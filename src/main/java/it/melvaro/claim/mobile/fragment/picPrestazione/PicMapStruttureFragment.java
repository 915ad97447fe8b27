/*
 * Shows the given facilities as markers on a Google map and opens a facility's detail from a
 * marker tap. onCreateView reads the list and the shared CitrusPicOnlinePrestazione, reuses or
 * creates a child SupportMapFragment, and requests the map. onMapReady then places the markers and
 * sets the camera. Tapping a marker matches it back to a facility by truncated coordinates and
 * shows a dialog whose button opens DetailPicStrutture; MAP_FROM decides whether the list and map
 * buttons show.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.bean.CitrusNotifica;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.datasource.DataSourceNotifiche;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PicMapStruttureFragment extends Fragment implements
OnMapReadyCallback, GoogleMap.OnMarkerClickListener{
	
	private ArrayList<CitrusStrutturaSanitaria> listaStrutture;
	private LayoutInflater inflater;
	private static final String FUNCTION_NAME = "PIC_PREST_MAP_STR";
	private String fromMap;
	/**
	 * Child map fragment that delivers the GoogleMap asynchronously to onMapReady.
	 */
	SupportMapFragment mMapFragment;
	CitrusNotifica notifica;
	private View rootView;
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
	DataSourceNotifiche dataSource;

	@Override
	public View onCreateView(final LayoutInflater ainflater,
			ViewGroup container, Bundle savedInstanceState) {
		inflater = ainflater;
		
		rootView = inflater.inflate(R.layout.activity_map_struttura,
				container, false);
		Bundle args = getArguments();
		listaStrutture = (ArrayList<CitrusStrutturaSanitaria>) args
				.getSerializable("it.melvaro.claim.mobile.listaStruttureActivity");
		
		
		((PicActivity) getActivity()).setFunctionFragDisplayed(FUNCTION_NAME);	
		
		citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) args.getSerializable("citrus_pic");

		// Reuses a map fragment already sitting in R.id.map in the child manager, so recreating
		// the view does not add a second one.
		mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
		if (mMapFragment == null) {
			mMapFragment = SupportMapFragment.newInstance();
			FragmentTransaction fragmentTransaction =
					getChildFragmentManager().beginTransaction();
			// The map fragment is added through this fragment's child manager into R.id.map, and the map is
			// populated only once onMapReady delivers it.
			fragmentTransaction.add(R.id.map, mMapFragment);
			fragmentTransaction.commit();
		}
				
		fromMap = (String) args.getSerializable("MAP_FROM");
		// Arriving from a detail or street view hides both buttons while keeping their space. A
		// missing MAP_FROM gives null, which equalsIgnoreCase treats as no match, so the buttons
		// stay visible.
		if("DETAIL".equalsIgnoreCase(fromMap) ||
				"STREET_VIEW".equalsIgnoreCase(fromMap)){
			rootView.findViewById(R.id.btn_lista).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.btn_map).setVisibility(View.INVISIBLE);
		}		
		
		// Must run after mMapFragment is set above, because it asks that fragment for the map.
		caricaMappa();
		
		Button vai_list = (Button) rootView.findViewById(R.id.btn_lista);
		vai_list.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				lista_click();
			}
		});
				
		return rootView;
	}
	
	/**
	 * Il metodo aggiunge alla mappa un marker per ogni struttura con
	 * coordinate e centra la visuale sui marker aggiunti
	 * 
	 * @param mappa
	 */
	private void popolaMarker(GoogleMap mappa) {		
		
		Iterator<CitrusStrutturaSanitaria> struttureIterator = listaStrutture.iterator(); 
		List<Marker> markerList = new ArrayList<Marker>();
				
		
		while (struttureIterator.hasNext()) {
			CitrusStrutturaSanitaria struttura = struttureIterator.next();
			
			// Facilities lacking either coordinate get no marker and are left out of the camera
			// fit.
			if (struttura.getLatitude() == null || struttura.getLongitude() == null)
				continue;
			Marker markerAdded = mappa.addMarker(new MarkerOptions()
			.position(new LatLng(struttura.getLatitude().doubleValue(), struttura.getLongitude().doubleValue())));
			markerList.add(markerAdded);			
		}
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// With one marker the camera animates to it at zoom 12; with several it fits all of them
		// in a bounding box; with none it stays where it was.
		if (markerList.size() == 1) {
			mappa.animateCamera(CameraUpdateFactory
					.newLatLngZoom(
							new LatLng(markerList.get(0).getPosition().latitude, markerList.get(0).getPosition().longitude), 
							12.0F));
		}else if (markerList.size() > 1) {
			for (Marker marker : markerList) {
			    builder.include(marker.getPosition());
			}
			//bounding box
			LatLngBounds bounds = builder.build();
			int padding = 0; // offset from edges of the map in pixels
			// The explicit 480 by 640 pixel size lets the bounds update be built without the map
			// view's laid-out size; the real view can differ, so the fit is approximate.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 480, 640, padding);
			mappa.moveCamera(cu);
		}
		

		// Marker taps are routed to onMarkerClick.
		mappa.setOnMarkerClickListener(this);
	}
	
	public void lista_click() {
		// Pops back stack entries up to and including one named "fragMap". The back press then
		// returns to the previous screen, which is the list when the map was opened from
		// PicListaStrutture.
		getActivity().getSupportFragmentManager().popBackStack(
				"fragMap", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getActivity().onBackPressed();
	}
	
	private void caricaMappa() {
		// inizializzo la mappa
		mMapFragment.getMapAsync(this);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// carica dialog per avviso

		// le coordinate sono confrontate sui primi 7 caratteri
		String markerLat = "" + marker.getPosition().latitude;
		// For example, 45.4642035 becomes "45.4642", while -9.1393366 becomes "-9.1393" because
		// the sign takes one of the seven characters. Shorter strings are kept whole.
		markerLat = markerLat.substring(0, Math.min(7, markerLat.length()));
		String markerLon = "" + marker.getPosition().longitude;
		markerLon = markerLon.substring(0, Math.min(7, markerLon.length()));

		CitrusStrutturaSanitaria struttura = null;
		Iterator<CitrusStrutturaSanitaria> struttureIterator = listaStrutture.iterator();
		
		while (struttureIterator.hasNext()) {
			CitrusStrutturaSanitaria str = struttureIterator.next();				
			if (str.getLatitude() == null || str.getLongitude() == null)
				continue;
			// This string comes from the stored value's toString, while the marker was placed from
			// its doubleValue, so both must print the same leading characters to match.
			String lat = "" + str.getLatitude();
			lat = lat.substring(0, Math.min(7, lat.length()));
			String lon = "" + str.getLongitude();
			lon = lon.substring(0, Math.min(7, lon.length()));
			// There is no break, so when several facilities share the truncated coordinates, the
			// last one in the list wins.
			if (lat.equals(markerLat) && lon.equals(markerLon))
				struttura = str;
		}
		
	    
	    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	    alertDialog.setTitle(getResources().getString(R.string.title_str_sanitaria));

	    // A match shows the facility name and a DETTAGLIO button that stores it on the shared
	    // object and opens its detail. Otherwise a not-identified message appears with an OK
	    // button that only closes the dialog.
	    if(struttura != null){
	    	final CitrusStrutturaSanitaria strutturaSanitaria = struttura;
	    	alertDialog.setMessage(struttura.getDenRagioneSociale());
		    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "DETTAGLIO",
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		    				DetailPicStrutture smf = new DetailPicStrutture();				
		    				Bundle args = new Bundle();
		    				citrusPicOnlinePrestazione.setStruttura(strutturaSanitaria);

		    				args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
		    				smf.setArguments(args);
		    				FragmentManager fm = getActivity().getSupportFragmentManager();
		    				FragmentTransaction ft = fm.beginTransaction();
		    				ft.replace(R.id.main_activity_pic, smf, "detail_str");
		    				ft.addToBackStack(null);
		    				ft.commit();
		                    return;
		                }
		            });
		    
	    } else{
	    	alertDialog.setMessage(getResources().getString(R.string.title_str_sanitaria_no_identify));
		    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	return;
		                }
		            });
	    }


	    alertDialog.show();
		
		
		
		// Returning false keeps the map's default marker behaviour, so the camera also centres on
		// the tapped marker and any info window is shown.
		return false;


	
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Markers are placed only when a map was actually delivered.
		if (googleMap != null) {
			popolaMarker(googleMap);
		}
		
	}

}
