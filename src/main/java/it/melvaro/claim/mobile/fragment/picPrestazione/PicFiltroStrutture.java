/*
 * Lets the member pick one search criterion for health structures offering the chosen service, and
 * hands the results to PicListaStrutture. onCreateView reads the booking from the "citrus_pic"
 * argument, fills the province spinner and wires four radio buttons by hand, and cerca then
 * branches on the checked one. Name and province searches go straight to startSearch. A residence
 * search first loads the profile and geocodes the address, and a position search first obtains
 * location permission. Every remote call shows a LoaderDialog held in the shared dialog field,
 * which the delegates dismiss on the UI thread before showing an error, a warning or the list.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.datasource.DataSourceStrutture;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogWarning;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.pic.CitrusPicPrestazioneFragment;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Structure filter of the service booking: the structures that give the chosen service, searched
 * by name, province, the member's residence or the current position (within 50 km); the results
 * open the structure list.
 */
public class PicFiltroStrutture extends Fragment implements CitrusPicPrestazioneFragment {

	/**
	 * Reported to PicActivity as the function on screen each time the view is built.
	 */
	private static final String FUNCTION_NAME = "PIC_PREST_FILTRO_STR";
	/**
	 * Radius in km, sent with coordinate searches only; startSearch passes null for name, province
	 * and postcode searches.
	 */
	private static final int DISTANCE = 50;
	private View rootView;
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
	/**
	 * Province codes by spinner position: index i holds the code of the i-th name shown, so cerca
	 * can turn a selection into a code.
	 */
	private final List<String> codiciProvince = new ArrayList<String>();
	private DataSourceStrutture dataSource;
	private DataSourceNominativo dataSourceNominativo;
	/**
	 * Loader of the request in flight; each new request replaces it, so the delegates and
	 * erroreConnessione dismiss the latest one.
	 */
	private LoaderDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pic_fragment_filtro_struttura_sw, container, false);
		((PicActivity) getActivity()).setFunctionFragDisplayed(FUNCTION_NAME);
		// Must be present, since startSearch reads the service code from it.
		citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) getArguments().getSerializable("citrus_pic");
		caricaProvince();

		// A click checks the tapped radio and unchecks the other three, and only the province or
		// name panel that matches it stays visible.
		final int[] radios = {R.id.geolocate, R.id.address, R.id.provincia, R.id.name};
		for (final int id : radios) {
			rootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int other : radios) {
						((RadioButton) rootView.findViewById(other)).setChecked(other == id);
					}
					rootView.findViewById(R.id.provincia_layout).setVisibility(id == R.id.provincia ? View.VISIBLE : View.GONE);
					rootView.findViewById(R.id.name_layout).setVisibility(id == R.id.name ? View.VISIBLE : View.GONE);
				}
			});
		}
		// Both input panels start hidden, matching a state where neither province nor name is
		// chosen.
		rootView.findViewById(R.id.provincia_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.name_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.button_cerca).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cerca();
			}
		});
		return rootView;
	}

	private boolean checked(int id) {
		return ((RadioButton) rootView.findViewById(id)).isChecked();
	}

	/** Starts the search of the checked criterion, or says what is missing. */
	public void cerca() {
		if (checked(R.id.name)) {
			// Trimmed, so a name of blanks alone counts as empty and shows the error instead of
			// searching.
			String name = ((EditText) rootView.findViewById(R.id.name_text)).getText().toString().trim();
			if (name.isEmpty()) {
				MessageUtils.createErrorView(R.string.prescrizione_name_label, getActivity());
			} else {
				// Upper-cased with the device locale, e.g. "san raffaele" is sent as "SAN
				// RAFFAELE".
				startSearch(name.toUpperCase(getResources().getConfiguration().locale), null, null, null, null);
			}
		} else if (checked(R.id.provincia)) {
			int pos = ((Spinner) rootView.findViewById(R.id.provincia_spinner)).getSelectedItemPosition();
			// Rejects no selection (-1), a position past the loaded codes (e.g. when province.xml
			// could not be read) and an entry with an empty code.
			if (pos < 0 || pos >= codiciProvince.size() || codiciProvince.get(pos).isEmpty()) {
				MessageUtils.createErrorView(R.string.prescrizione_provincia_label, getActivity());
			} else {
				startSearch(null, codiciProvince.get(pos), null, null, null);
			}
		} else if (checked(R.id.address)) {
			cercaDaResidenza();
		} else if (checked(R.id.geolocate)) {
			cercaDaPosizione();
		} else {
			MessageUtils.createErrorView(R.string.mess_criterio_ricerca, getActivity());
		}
	}

	/**
	 * Needs fine location; without it the permission request ends this call, and
	 * onRequestPermissionsResult calls back here once permission is granted.
	 */
	private void cercaDaPosizione() {
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
					CitrusConstants.PERMISSION_LOCATION);
			return;
		}
		LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// The network provider comes first, and GPS is used only if the network is disabled or has
		// no last known fix; no fresh fix is requested, so a device with no cached position gets
		// geo_error.
		for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
			if (location == null && manager.isProviderEnabled(provider)) {
				location = manager.getLastKnownLocation(provider);
			}
		}
		if (location == null) {
			mostraErrore(getString(R.string.geo_error));
		} else {
			startSearch(null, null, null, location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the last result is checked, which is fine location, the last permission asked for;
		// e.g. coarse granted and fine denied gives no search.
		if (requestCode == CitrusConstants.PERMISSION_LOCATION && grantResults.length > 0
				&& grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
			cercaDaPosizione();
		}
	}

	/** Loads the member's profile, then searches around the residence (by coordinates when the address resolves, else by postcode). */
	private void cercaDaResidenza() {
		WebServiceConnector.EventDelegate profiloDelegate = new WebServiceConnector.EventDelegate() {
			@Override
			public void startRequest() {
			}

			@Override
			public void endSuccess() {
				final CitrusNominativo profilo = dataSourceNominativo.getResponse();
				CitrusRecapito residenza = null;
				// When several contacts have type RESIDENZA, the last one in the list wins.
				if (profilo != null && profilo.getListaRecapiti() != null) {
					for (CitrusRecapito recapito : profilo.getListaRecapiti()) {
						if (recapito.getTipoRecapito() != null && "RESIDENZA".equals(recapito.getTipoRecapito().codice)) {
							residenza = recapito;
						}
					}
				}
				final CitrusRecapito trovata = residenza;
				// Geocoding runs here, before switching to the UI thread.
				final Address address = trovata == null ? null : geocode(trovata);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// With no residence the member gets geo_error; a resolved address gives a
						// coordinate search with the 50 km radius; an unresolved one gives a
						// search by the residence postcode alone.
						if (trovata == null) {
							mostraErrore(getString(R.string.geo_error));
						} else if (address != null) {
							startSearch(null, null, null, address.getLatitude(), address.getLongitude());
						} else {
							startSearch(null, null, trovata.getCodCap(), null, null);
						}
					}
				});
			}

			@Override
			public void endWithError(String msg) {
				erroreConnessione();
			}

			@Override
			public void cancel() {
				// Called through the loader's delegate to stop the profile request.
				dataSourceNominativo.cancel();
			}
		};
		dataSourceNominativo = new DataSourceNominativo(profiloDelegate);
		dialog = new LoaderDialog(getActivity());
		dialog.setEventDelegate(profiloDelegate);
		dialog.show();
		dataSourceNominativo.call();
	}

	private Address geocode(CitrusRecapito recapito) {
		try {
			// Builds a query such as "Via Roma 1, 20100 Milano MI" and asks for one match; any
			// failure or empty answer yields null, which makes the caller fall back to the
			// postcode.
			List<Address> list = new Geocoder(getActivity()).getFromLocationName(recapito.getDenIndirizzo() + ", "
					+ recapito.getCodCap() + " " + recapito.getDenComune() + " " + recapito.getCodProvincia(), 1);
			return list != null && !list.isEmpty() ? list.get(0) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private void startSearch(String name, String provincia, String cap, Double latitude, Double longitude) {
		SearchDelegate delegate = new SearchDelegate();
		dataSource = new DataSourceStrutture(delegate);
		dialog = new LoaderDialog(getActivity());
		dialog.setEventDelegate(delegate);
		dialog.show();
		// Radius only with coordinates: a position search sends 50, while a province search sends
		// null.
		Integer distance = latitude != null ? DISTANCE : null;
		// Arguments this filter never sets are passed as null, and the service code comes from the
		// booking.
		dataSource.callListaStrutture(name, provincia, cap, null, latitude, longitude, distance, null,
				citrusPicOnlinePrestazione.getPrestazione().getCodPrestazione(), null);
	}

	/** From the connector's thread: closes the loader and tells there is no connection. */
	private void erroreConnessione() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				mostraErrore(getString(R.string.no_signal));
			}
		});
	}

	private void mostraErrore(String message) {
		// Skips the dialog when the fragment is no longer attached, because showing it needs the
		// activity's fragment manager.
		if (isAdded()) {
			DialogError erDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error", message);
			erDialog.setArguments(args);
			erDialog.show(getActivity().getSupportFragmentManager(), "errCon");
		}
	}

	/** Province names into the spinner, their codes (the first child of each entry in province.xml) kept aside. */
	private void caricaProvince() {
		List<String> nomi = new ArrayList<String>();
		try {
			// Parses the bundled province.xml asset and keeps the element children of every
			// provincia node, skipping whitespace text nodes.
			NodeList province = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(getActivity().getAssets().open("province.xml")).getElementsByTagName("provincia");
			for (int i = 0; i < province.getLength(); i++) {
				List<String> valori = new ArrayList<String>();
				NodeList figli = province.item(i).getChildNodes();
				for (int j = 0; j < figli.getLength(); j++) {
					if (figli.item(j).getNodeType() == Node.ELEMENT_NODE) {
						valori.add(((Element) figli.item(j)).getTextContent().trim());
					}
				}
				// Entries with fewer than two element children are dropped from both lists
				// together, which keeps codes and names aligned by position.
				if (valori.size() >= 2) {
					codiciProvince.add(valori.get(0));
					nomi.add(valori.get(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((Spinner) rootView.findViewById(R.id.provincia_spinner)).setAdapter(
				new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, nomi));
	}

	private class SearchDelegate implements WebServiceConnector.EventDelegate {
		@Override
		public void startRequest() {
		}

		@Override
		public void endSuccess() {
			final List<CitrusStrutturaSanitaria> lista = dataSource.getResponse();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					// An empty result stays on the filter with a warning instead of opening an
					// empty list.
					if (lista.isEmpty()) {
						DialogWarning warning = new DialogWarning();
						Bundle args = new Bundle();
						args.putString("warning", getString(R.string.no_structures));
						warning.setArguments(args);
						warning.show(getActivity().getSupportFragmentManager(), "errCon");
						return;
					}
					PicListaStrutture smf = new PicListaStrutture();
					Bundle args = new Bundle();
					// Copied into an ArrayList so the list can go into the Bundle as Serializable.
					args.putSerializable("it.melvaro.claim.mobile.listaStruttureActivity", new ArrayList<CitrusStrutturaSanitaria>(lista));
					args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
					smf.setArguments(args);
					// Added to the back stack, so back returns to this filter.
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.main_activity_pic, smf, "lista_str").addToBackStack(null).commit();
				}
			});
		}

		@Override
		public void endWithError(String msg) {
			erroreConnessione();
		}

		@Override
		public void cancel() {
			dataSource.cancel();
		}
	}
}
