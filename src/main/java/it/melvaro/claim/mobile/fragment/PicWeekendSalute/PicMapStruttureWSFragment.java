/*
 * Shows the health facilities from the arguments as markers on a Google map and opens a facility's
 * summary from a marker. onCreateView reads the list, the pic request and the MAP_FROM origin,
 * adds a SupportMapFragment to its child manager when one is absent, and requests the map
 * asynchronously. onMapReady then places a marker for each facility that has coordinates and
 * frames the camera on them. Tapping a marker finds the facility by comparing truncated coordinate
 * strings and shows a dialog; its button replaces the content area with PicWSRiepilogo. The list
 * button returns to the previous screen.
 */
package it.melvaro.claim.mobile.fragment.PicWeekendSalute;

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
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.datasource.DataSourceNotifiche;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PicMapStruttureWSFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener
{
	/**
	 * Child map fragment placed in R.id.map; caricaMappa asks it for the map.
	 */
	SupportMapFragment mMapFragment;
	DataSourceNotifiche dataSource;
	CitrusNotifica notifica;
	private LayoutInflater inflater;
	/**
	 * Read in onCreateView and used by both popolaMarker and onMarkerClick, so it must be set
	 * before the map callback arrives.
	 */
	private ArrayList<CitrusStrutturaSanitaria> listaStrutture;
	/**
	 * Code registered with PicActivity to mark the map step as the one on screen.
	 */
	private static final String FUNCTION_NAME = "PIC_PREST_MAP_STR";
	private CitrusPicOnline pic;
	private View rootView;
	private String fromMap; // indica da dove sono arrivato alla mappa

	@Override
	public View onCreateView (LayoutInflater ainflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		inflater = ainflater;
		rootView = inflater.inflate (R.layout.activity_map_struttura, container, false);
		
		Bundle args = getArguments ();
		// Assigned before caricaMappa runs further down, because the map-ready callback iterates
		// this list.
		listaStrutture = (ArrayList<CitrusStrutturaSanitaria>) args.getSerializable ("it.melvaro.claim.mobile.listaStruttureActivity");
		((PicActivity) getActivity ()).setFunctionFragDisplayed(FUNCTION_NAME);

		pic = (CitrusPicOnline) args.getSerializable ("citrus_pic");

		// The map fragment is added once into R.id.map through this fragment's child manager.
		mMapFragment = (SupportMapFragment) getChildFragmentManager ().findFragmentById (R.id.map);
		if (mMapFragment == null) {
			mMapFragment = SupportMapFragment.newInstance ();
			FragmentTransaction fragmentTransaction =
			 getChildFragmentManager ().beginTransaction ();

			fragmentTransaction.add (R.id.map, mMapFragment);
			fragmentTransaction.commit ();
		}
		fromMap = (String) args.getSerializable ("MAP_FROM");
		
		// When the map is reached from a detail or street view screen, the list and map buttons
		// are hidden; from LIST they stay visible.
		if ("DETAIL".equalsIgnoreCase(fromMap) || "STREET_VIEW".equalsIgnoreCase(fromMap)) {
			// nascondo i pulsanti lista e mappa
			rootView.findViewById (R.id.btn_lista).setVisibility (View.INVISIBLE);
			rootView.findViewById (R.id.btn_map).setVisibility (View.INVISIBLE);
		}

		// Returns at once; markers are added later, in onMapReady, once the map is ready.
		caricaMappa ();

		final Button vai_list = (Button) rootView.findViewById (R.id.btn_lista);
		vai_list.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View view)
			{
				lista_click ();
			}
		});

		return rootView;
	}

	/**
	 * crea un marker per ogni struttura sanitaria estratta
	 */
	private void popolaMarker (GoogleMap mappa)
	{
		Marker singoloMarker;
		Iterator<CitrusStrutturaSanitaria> struttureIterator = listaStrutture.iterator ();
		List<Marker> markerList = new ArrayList<Marker> ();
		while (struttureIterator.hasNext ())
		{
			CitrusStrutturaSanitaria struttura = struttureIterator.next ();

			// Facilities missing either coordinate get no marker, so markerList can be shorter
			// than the list, or empty.
			if (struttura.getLatitude () != null && struttura.getLongitude () != null)
			{

				singoloMarker =
				 mappa.addMarker (
				  new MarkerOptions ().position (new LatLng (struttura.getLatitude ().doubleValue (), 
						  									struttura.getLongitude ().doubleValue ())));
				markerList.add (singoloMarker);
			}
		}

		/** centro la mappa delle diverse posizioni .... */
		LatLngBounds.Builder builder = new LatLngBounds.Builder ();
		// With no markers, neither branch runs and the camera keeps its default position.
		if (markerList.size () == 1)
		{
			// One point gives no area to fit, so the camera centres on it at a fixed zoom of 12.
			mappa.animateCamera (CameraUpdateFactory.newLatLngZoom (new LatLng (markerList.get (0).getPosition ().latitude,
			 markerList.get (0).getPosition ().longitude), 12.0f));
		}
		else if (markerList.size () > 1)
		{
			/** costruisco un bounds che includa tutte le posizioni specificate */
			for (Marker marker : markerList)
			{
				builder.include (marker.getPosition ());
			}
			LatLngBounds bounds = builder.build ();
			/**
			 * Creo l'oggetto che aggiorna le posizioni della mappa. L'ultimo parametro specificato
			 * rappresenta il padding (in pixel) tra gli elementi della lista visualizzati sulla mappa e i
			 * bordi della mappa.
			 */
			int padding = 0; // valore in pixel
			// The bounds are fitted into a fixed 480 by 640 pixel area rather than the map view's
			// measured size, with no padding.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds (bounds,
			 480,
			 640,
			 padding);
			// aggiorno la mappa
			mappa.moveCamera (cu);
		}	
		 // The listener is registered even when no marker was added.
		 mappa.setOnMarkerClickListener (this);
		  
	}

	/** 
	 * torno alla schermata precedente
	 */
	public void lista_click ()
	{
		// Pops back-stack entries down to and including one named fragMap, then lets the activity
		// handle Back to leave this screen.
		getActivity ().getSupportFragmentManager ().popBackStack ("fragMap", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getActivity ().onBackPressed ();
	}

	private void caricaMappa ()
	{
		mMapFragment.getMapAsync (this);
	}


	/**
	 * funzione attivata al click sul marker
	 */
	@Override
	public boolean onMarkerClick (final Marker marker)
	{
		// Markers are matched to facilities by the first seven characters of each coordinate's
		// text, e.g. 45.46421 becomes "45.4642"; shorter values, such as "45.5", are kept whole.
		String markerLat = (marker.getPosition ().latitude + "");
		markerLat = markerLat.substring (0, Math.min (7, markerLat.length ()));

		String markerLon = (marker.getPosition ().longitude + "");
		markerLon = markerLon.substring (0, Math.min (7, markerLon.length ()));

		// Stays null when no facility matches, which selects the not-identified message below.
		CitrusStrutturaSanitaria struttura = null;
		Iterator<CitrusStrutturaSanitaria> struttureIterator = listaStrutture.iterator ();
		while (struttureIterator.hasNext ())
		{
			CitrusStrutturaSanitaria str = struttureIterator.next ();
			if (str.getLatitude () != null && str.getLongitude () != null)
			{
				String lat = str.getLatitude ().toString ();
				lat = lat.substring (0, Math.min (7, lat.length ()));
				String lon = str.getLongitude ().toString ();
				lon = lon.substring (0, Math.min (7, lon.length ()));

				// The loop does not stop at a match, so if several facilities share the truncated
				// coordinates, the last one in the list is used.
				if (lat.equals (markerLat) && lon.equals (markerLon))
					struttura = str;
			}
		}

		AlertDialog alertDialog = new AlertDialog.Builder (getActivity ()).create ();
		alertDialog.setTitle (getResources ().getString (R.string.title_str_sanitaria));
		if (struttura != null)
		{
			final CitrusStrutturaSanitaria strutturaSanitaria = struttura;
			alertDialog.setMessage (struttura.getDenRagioneSociale ());
			// seleziono shortcut dettaglio
			alertDialog.setButton (AlertDialog.BUTTON_NEUTRAL, "DETTAGLIO", new DialogInterface.OnClickListener ()
			{
				public void onClick (DialogInterface dialog, int which)
				{
					PicWSRiepilogo smf = new PicWSRiepilogo ();
					Bundle args = new Bundle ();
					// Sets the chosen facility on the shared pic, which becomes the summary's only
					// argument; the back stack entry lets Back return to the map.
					pic.setStruttura(strutturaSanitaria);
					args.putSerializable ("citrus_pic", pic);
					smf.setArguments (args);
					FragmentManager fm = getActivity ().getSupportFragmentManager ();
					FragmentTransaction ft = fm.beginTransaction ();
					ft.replace (R.id.main_activity_pic, smf, "detail_str");
					ft.addToBackStack (null);
					ft.commit ();

					return;
				} 
			});
		}
		else
		{
			alertDialog.setMessage (this.getResources ().getString (R.string.title_str_sanitaria_no_identify));
			alertDialog.setButton (AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener ()
			{
				public void onClick (DialogInterface dialog, int which)
				{
					//nulla
				} 
			});
		}

		alertDialog.show ();

		// Returning false lets the map also run its default marker behaviour, centring on the
		// marker and showing any info window.
		return false;
	}

	@Override
	public void onMapReady (GoogleMap googleMap)
	{
		// Markers are placed only when a map instance was delivered.
		if (googleMap != null)
			popolaMarker (googleMap);
		
	}

}
