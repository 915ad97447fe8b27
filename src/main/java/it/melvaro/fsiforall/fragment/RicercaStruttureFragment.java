/*
 * Shows a search form for health facilities, turns its fields into search criteria and runs a
 * remote facility search whose non-empty result list replaces the form. onCreateView wires the
 * buttons; cerca_click reads name, province, town, radius and facility type into fields, finds a
 * centre point from the typed place, the residence address in the cached profile or the device
 * location, then calls getLocation or startSearch. startSearch either runs DataSourceStrutture
 * through SearchDelegate, or first loads the profile through ProfiloDelegate, which geocodes the
 * residence and then runs the same search. The criteria fields, coordinates and the pd loader are
 * shared by all these steps, so the fields must be set before startSearch reads them.
 */
package it.melvaro.fsiforall.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.datasource.DataSourceStrutture;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogWarning;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.RicercaFragment;
import it.melvaro.claim.mobile.fragment.strutture.ListaStruttureFragment;
import it.melvaro.claim.mobile.fragment.strutture.RicercaMediciFragment;
import it.melvaro.claim.mobile.utils.Utils;
import it.melvaro.fsiforall.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * Fragment che contiene maschera di ricerca per strutture
 */
public class RicercaStruttureFragment extends RicercaFragment implements
		LocationListener {

	/**
	 * Flags track which button was last clicked: a second click on an already chosen position
	 * button clears the whole group. The type flags are only bookkeeping; cerca_click reads
	 * isChecked directly.
	 */
	private boolean status_attualeCheck = false;
	private boolean status_recapitoCheck = false;
	private boolean status_dentistaCheck = false;
	private boolean status_otticoCheck = false;
	private boolean status_diagnosticaCheck = false;
	private boolean status_visitaCheck = false;

	/**
	 * Centre point passed to the search; null means no geographic centre. It is filled by
	 * geocoding, by the device location or by caricaRecapiti.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Search radius taken from the radius buttons. It is not reset at the start of cerca_click, so
	 * when no radius button is checked it keeps the value from the previous search.
	 */
	private Integer distance;

	/**
	 * Text criteria passed to callListaStrutture. cap and indirizzo are written only by
	 * ProfiloDelegate.caricaRecapiti, which can also clear them again.
	 */
	private String nome = null;
	/**
	 * Facility type code for the search; null means every type.
	 */
	private String tipoStrutturaRB;
	private String provincia = null;
	private String cap = null;
	private String localita = null;
	private String indirizzo = null;

	private RadioGroup radioGroup;

	/**
	 * Loader created in onCreateView, shown by startSearch and dismissed by the delegates when the
	 * request ends.
	 */
	private LoaderDialog pd;

	LocationManager locationManager;
	Location location;
	DataSourceStrutture dataSource;

	/**
	 * Thresholds for requestLocationUpdates: 10 metres of movement and 1000 * 60 * 1 = 60,000 ms,
	 * that is one minute, between updates.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;

	/**
	 * Profile of the assisted person, taken from the cache in cerca_click or from the service
	 * response in ProfiloDelegate.
	 */
	private CitrusNominativo element;
	/**
	 * Set by cerca_click when the residence position is needed but no usable cached profile
	 * exists; startSearch then loads the profile before searching.
	 */
	private boolean richiediProfilo = false;

	/**
	 * Questa flag individua se il gps è abilitato
	 */
	boolean isGPSEnabled = false;

	/**
	 * Questa flag individua se la rete è abilitata
	 */
	boolean isNetworkEnabled = false;

	/**
	 * Questa flag individua se risulta o meno possibile ottenere la
	 * localizzazione con i sistemi disponibili
	 */
	boolean canGetLocation = false;

	/**
	 * Questa rappresenta la classe della struttura selezionata
	 */
	CitrusStrutturaSanitaria struttura;

	/**
	 * Questa rappresenta la classe per la lettura dei dati nominativo
	 * dell'assistito
	 */
	DataSourceNominativo dataSourceNominativo;

	/**
	 * Questa rappresenta la classe per la prestazione che si intente aggiungere
	 * al PIC
	 */
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;

	/**
	 * Questo rappresenta la view iniziale
	 */
	private View rootView;

	/**
	 * Costruttore
	 */
	public RicercaStruttureFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Created anew for each view, so the delegates always dismiss the loader that belongs to
		// the current view.
		pd = new LoaderDialog(getActivity());
		richiediProfilo = false;
		rootView = inflater.inflate(R.layout.activity_ricerca_strutture,
				container, false);

		final Button medici = (Button) rootView.findViewById(R.id.button_medici);

		// initView looks up views in rootView, so it can only run after the inflate above.
		initView();

		// A user who is not logged in cannot search around the residence or search doctors.
		// INVISIBLE keeps the button's space in the layout, while GONE removes the doctor button
		// from it.
		if (!CitrusUserInfo.getInstance().isLogged()) {
			RadioButton radio_posRecapito = (RadioButton) rootView
					.findViewById(R.id.radio_posRecapito);
			radio_posRecapito.setVisibility(View.INVISIBLE);

			medici.setVisibility(View.GONE);
		}

		final Button radio_posAttuale = (Button) rootView
				.findViewById(R.id.radio_posAttuale);
		final Button radio_posRecapito = (Button) rootView
				.findViewById(R.id.radio_posRecapito);
		final Button cerca = (Button) rootView.findViewById(R.id.button_cerca);

		// The arguments Bundle must be set; a missing flag key reads as false.
		Bundle arguments = getArguments();
		// In both flows that add to the PIC the doctor search is hidden, so the user stays in the
		// facility search.
		if (arguments.getBoolean("add_to_pic")
				|| arguments.getBoolean("add_to_pic_prestazione")) {
			medici.setVisibility(View.GONE);
		}

		radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup2);

		// The position and search handlers only forward to the public click methods below.
		radio_posAttuale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				radio_posAttuale_click(v);

			}
		});

		radio_posRecapito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				radio_posRecapito_click(v);

			}
		});

		cerca.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				cerca_click(v);

			}
		});

		// Replaces the whole activity layout with base_linear_container and puts the doctor search
		// there with empty arguments; no back stack entry is added.
		medici.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle args = new Bundle();

				RicercaStruttureFragment.this.getActivity().setContentView(
						R.layout.base_linear_container);
				FragmentManager fm = RicercaStruttureFragment.this.getActivity()
						.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				RicercaMediciFragment cs = new RicercaMediciFragment();
				cs.setArguments(args);

				ft.replace(R.id.base_linear_container, cs, "medici");
				ft.commit();

			}
		});

		// The four type buttons are handled by hand: each click handler unchecks the other three
		// and records the choice in the status flags.
		final RadioButton radio_dentisti = (RadioButton) rootView
				.findViewById(R.id.dentista);
		final RadioButton radio_tutte = (RadioButton) rootView
				.findViewById(R.id.tutte);
		final RadioButton radio_diagnostica = (RadioButton) rootView
				.findViewById(R.id.diagnostica);
		final RadioButton radio_visite = (RadioButton) rootView
				.findViewById(R.id.visita);

		// All types is the default, so a search with no type click sends a null type.
		radio_tutte.setChecked(true);

		// Both branches end in the same state; the first one also forces the clicked button to
		// stay checked when it is clicked again.
		radio_dentisti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (status_dentistaCheck == true) {

					radio_dentisti.setChecked(true);
					radio_tutte.setChecked(false);
					radio_diagnostica.setChecked(false);
					radio_visite.setChecked(false);
					status_dentistaCheck = true;
					status_otticoCheck = false;
					status_diagnosticaCheck = false;
					status_visitaCheck = false;

				} else {
					status_dentistaCheck = true;
					status_otticoCheck = false;
					status_diagnosticaCheck = false;
					status_visitaCheck = false;

					radio_tutte.setChecked(false);
					radio_diagnostica.setChecked(false);
					radio_visite.setChecked(false);

				}
			}
		});

		// The all-types button keeps its state in status_otticoCheck.
		radio_tutte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (status_otticoCheck == true) {
					radio_dentisti.setChecked(false);
					radio_tutte.setChecked(true);
					radio_diagnostica.setChecked(false);
					radio_visite.setChecked(false);
					status_dentistaCheck = false;
					status_otticoCheck = true;
					status_diagnosticaCheck = false;
					status_visitaCheck = false;

				} else {
					status_dentistaCheck = false;
					status_otticoCheck = true;
					status_diagnosticaCheck = false;
					status_visitaCheck = false;

					radio_dentisti.setChecked(false);
					radio_diagnostica.setChecked(false);
					radio_visite.setChecked(false);
				}
			}
		});

		radio_diagnostica.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (status_diagnosticaCheck == true) {

					radio_dentisti.setChecked(false);
					radio_tutte.setChecked(false);
					radio_diagnostica.setChecked(true);
					radio_visite.setChecked(false);

					status_dentistaCheck = false;
					status_otticoCheck = false;
					status_diagnosticaCheck = true;
					status_visitaCheck = false;

				} else {

					status_dentistaCheck = false;
					status_otticoCheck = false;
					status_diagnosticaCheck = true;
					status_visitaCheck = false;

					radio_dentisti.setChecked(false);
					radio_tutte.setChecked(false);
					radio_visite.setChecked(false);
				}
			}
		});

		radio_visite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (status_visitaCheck == true) {

					radio_dentisti.setChecked(false);
					radio_tutte.setChecked(false);
					radio_diagnostica.setChecked(false);
					radio_visite.setChecked(true);

					status_dentistaCheck = false;
					status_otticoCheck = false;
					status_diagnosticaCheck = false;
					status_visitaCheck = true;

				} else {
					status_dentistaCheck = false;
					status_otticoCheck = false;
					status_diagnosticaCheck = false;
					status_visitaCheck = true;

					radio_dentisti.setChecked(false);
					radio_tutte.setChecked(false);
					radio_diagnostica.setChecked(false);
				}
			}
		});

		// Keeps the keyboard hidden when the form opens, even with text fields present.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return rootView;
	}

	/**
	 * Questo metodo inizializza la pagina
	 */
	private void initView() {
		// Enables the search button every time the form is built.
		final Button cerca = (Button) rootView.findViewById(R.id.button_cerca);
		cerca.setEnabled(true);
		caricaComboBoxProv();
	}

	/**
	 * Questo metodo carica le provincie nella combobox
	 */
	private void caricaComboBoxProv() {

		// Reads province.xml from the assets on each call and fills the province spinner with one
		// display name per provincia element.
		Spinner spinner = (Spinner) rootView
				.findViewById(R.id.provincia_spinner);

		DocumentBuilderFactory strumentiDati = DocumentBuilderFactory
				.newInstance();

		final List<String> elements = new ArrayList<String>();

		try {
			DocumentBuilder manipoloDati = strumentiDati.newDocumentBuilder();
			Document doc = manipoloDati.parse(getActivity().getAssets().open(
					"province.xml"));
			doc.getDocumentElement().normalize();

			// item(3) is a position in the full child-node list, which also counts text nodes, so
			// the lookup relies on the exact layout of the asset.
			NodeList provinciaNode = doc.getElementsByTagName("provincia");
			for (int i = 0; i < provinciaNode.getLength(); i++) {

				Node nodoProv = provinciaNode.item(i);

				if (nodoProv.getNodeType() == Node.ELEMENT_NODE) {
					Element elemento = (Element) nodoProv;

					String value2 = elemento.getChildNodes().item(3)
							.getTextContent();
					// The entry named PROVINCIA, in any case, is shown with the localized
					// placeholder text.
					if ("PROVINCIA".equalsIgnoreCase(value2)) {
						elements.add(getResources().getString(
								R.string.provincia_text));
					} else {
						elements.add(value2);
					}
				}
			}
		} catch (ParserConfigurationException e) {
			// A parse or read error is only logged; the spinner then gets the entries read so far,
			// possibly none.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, elements);

		spinner.setAdapter(adapter);

	}

	/**
	 * Questo metodo gestisce il click sul campo posAttuale
	 * 
	 * @param v
	 */
	public void radio_posAttuale_click(View v) {

		// First click selects current position and drops the residence choice; a click while
		// already selected unchecks both position buttons.
		if (status_attualeCheck == true) {
			radioGroup.clearCheck();
			status_attualeCheck = false;
			status_recapitoCheck = false;
		} else {
			status_attualeCheck = true;
			status_recapitoCheck = false;
		}

	}

	/**
	 * Questo metodo gestisce il click sul campo PosRecapito
	 * 
	 * @param v
	 */
	public void radio_posRecapito_click(View v) {

		// Same toggle as radio_posAttuale_click, but for the residence position.
		if (status_recapitoCheck == true) {
			radioGroup.clearCheck();
			status_recapitoCheck = false;
			status_attualeCheck = false;
		} else {
			status_recapitoCheck = true;
			status_attualeCheck = false;
		}
	}

	/**
	 * Questo metodo gestisce il click sul campo 1Km
	 * 
	 * @param v
	 */
	public void radio_1km_click(View v) {

	}

	/**
	 * Questo metodo gestisce il click sul campo 2Km
	 * 
	 * @param v
	 */
	public void radio_2km_click(View v) {

	}

	/**
	 * Questo metodo gestisce il click sul campo 3km
	 * 
	 * @param v
	 */
	public void radio_3km_click(View v) {

	}

	/**
	 * Questo metodo gestisce il click sul campo 4km
	 * 
	 * @param v
	 */
	public void radio_4km_click(View v) {

	}

	/**
	 * Questo metodo gestisce il click sul campo 5km
	 * 
	 * @param v
	 */
	public void radio_5km_click(View v) {

	}

	/**
	 * Questo metodo gestisce il click sul pulsante cerca
	 * 
	 * @param v
	 */
	public void cerca_click(View v) {

		// Reset so that only this search decides whether the profile must be loaded.
		richiediProfilo = false;

		// Name and town are upper-cased with the device locale before they are sent.
		nome = ((EditText) rootView.findViewById(R.id.struttura_edit)).getText()
				.toString().toUpperCase(
						getActivity().getResources().getConfiguration().locale);
		// getCodProv gives null for the name PROVINCIA, the province code when the name matches
		// the asset, and an empty string otherwise.
		provincia = getCodProv(((Spinner) rootView
				.findViewById(R.id.provincia_spinner)).getSelectedItem()
				.toString());
		localita = ((EditText) rootView.findViewById(R.id.comune_edit))
				.getText().toString().toUpperCase(
						getActivity().getResources().getConfiguration().locale);

		// Radius buttons map to values: radio_1km gives 10, radio_2km 25, radio_3km 50, radio_4km
		// 100 and radio_5km null, meaning no radius. For example radio_3km checked leaves distance
		// at 50.
		if (((RadioButton) rootView.findViewById(R.id.radio_1km)).isChecked()) {
			distance = 10;
		}
		if (((RadioButton) rootView.findViewById(R.id.radio_2km)).isChecked()) {
			distance = 25;
		}
		if (((RadioButton) rootView.findViewById(R.id.radio_3km)).isChecked()) {
			distance = 50;
		}
		if (((RadioButton) rootView.findViewById(R.id.radio_4km)).isChecked()) {
			distance = 100;
		}
		if (((RadioButton) rootView.findViewById(R.id.radio_5km)).isChecked()) {
			distance = null;
		}

		// Type buttons map to codes: dentista to DENTISTI, diagnostica to DIAGNOSTICA, visita to
		// VISITE and tutte to null.
		if (((RadioButton) rootView.findViewById(R.id.dentista)).isChecked()) {
			tipoStrutturaRB = "DENTISTI";
		}
		if (((RadioButton) rootView.findViewById(R.id.tutte)).isChecked()) {
			tipoStrutturaRB = null;
		}
		if (((RadioButton) rootView.findViewById(R.id.diagnostica))
				.isChecked()) {
			tipoStrutturaRB = "DIAGNOSTICA";
		}
		if (((RadioButton) rootView.findViewById(R.id.visita))
				.isChecked()) {
			tipoStrutturaRB = "VISITE";
		}

		// At least one criterion is required: a non-empty name, province, postal code or town, or
		// a radius. With none of them the else branch shows the criteria message.
		if ((((nome != null) && (!nome.equals(""))) || ((provincia != null) && (!provincia
				.equals(""))))
				|| (((cap != null) && (!cap.equals(""))) || ((localita != null) && (!localita
						.equals("")))) || ((distance != null))) {

			// A radius needs a centre. With a radius but neither position button, an empty
			// province and an empty town, the same criteria message is shown; for example radius
			// 25 with blank fields ends here.
			if ((distance != null)
					&& (((((RadioButton) rootView
							.findViewById(R.id.radio_posAttuale)).isChecked() == false) && ((((RadioButton) rootView
							.findViewById(R.id.radio_posRecapito)).isChecked() == false)))
							&& ((provincia == null) || ("".equals(provincia)))
							&& ((localita == null) || ("".equalsIgnoreCase(localita))))) {

				AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
						.create();
				alertDialog.setTitle(getResources().getString(
						R.string.ricerca_strutture));
				alertDialog.setMessage(getResources().getString(
						R.string.mess_criterio_ricerca));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alertDialog.show();

			} else {

				// A radius with neither position button uses the typed place as centre. The query
				// uses the displayed province name, not its code; when geocoding fails or finds
				// nothing, latitude and longitude keep their earlier values.
				if ((distance != null)
						&& ((((RadioButton) rootView
								.findViewById(R.id.radio_posAttuale))
								.isChecked() == false) && ((((RadioButton) rootView
								.findViewById(R.id.radio_posRecapito))
								.isChecked() == false)))
						&& (((provincia != null) || ((localita != null))))) {

					Geocoder gc = new Geocoder(getActivity());

					try {

						List<Address> list = gc.getFromLocationName(
								(cap + " " + localita
										+ " "
										+ ((Spinner) rootView
												.findViewById(R.id.provincia_spinner))
												.getSelectedItem().toString())
										.toString(), 1);

						if (list.size() > 0) {

							Address address = list.get(0);
							latitude = address.getLatitude();

							longitude = address.getLongitude();

						}

					} catch (IOException e) {

						e.printStackTrace();

					}

				}

				// Residence position needs a cached profile that Utils.cashActive accepts; each
				// recapito whose type code is RESIDENZA is geocoded and sets the centre.
				if ((distance != null)
						&& ((RadioButton) rootView
								.findViewById(R.id.radio_posRecapito))
								.isChecked()) {

					CacheMap cache = CacheMap.getInstance(getActivity());

					if (cache.getElement("PROFILO_CACHE") != null
							&& Utils.cashActive((CitrusNominativo) cache
									.getElement("PROFILO_CACHE"))) {

						element = (CitrusNominativo) cache
								.getElement("PROFILO_CACHE");

						Iterator<CitrusRecapito> iterator = element
								.getListaRecapiti().iterator();
						while (iterator.hasNext()) {

							CitrusRecapito citrusRecapito = (CitrusRecapito) iterator
									.next();

							if (citrusRecapito.getTipoRecapito().codice
									.equals("RESIDENZA")) {

								// cap_res stays empty, so the query string begins directly with
								// the street address.
								String cap_res = "";
								String provincia_res = citrusRecapito
										.getCodProvincia();
								String localita_res = citrusRecapito
										.getDenComune();
								String indirizzo_res = citrusRecapito
										.getDenIndirizzo();

								Geocoder gc = new Geocoder(getActivity());

								try {

									List<Address> list = gc
											.getFromLocationName(
													(cap_res + "" + indirizzo_res
															+ " " + localita_res + " " + provincia_res)
															.toString(), 1);

									if (list.size() > 0) {
										Address address = list.get(0);
										latitude = address.getLatitude();
										longitude = address.getLongitude();

									} else {
										// No geocoding result for the residence stops the search
										// and shows the no_indirizzo warning instead.
										pd.dismiss();
										DialogWarning erDialog = new DialogWarning();
										Bundle args = new Bundle();
										args.putString(
												"warning",
												getResources()
														.getString(
																R.string.no_indirizzo));
										erDialog.setArguments(args);

										erDialog.show(getActivity()
												.getSupportFragmentManager(),
												"errCon");

										return;

									}
								} catch (IOException e) {

									// When the platform Geocoder throws, the same address is sent
									// to the web geocoding service, with newlines turned into
									// spaces and spaces into %20 for the query string.
									String fromAddress = cap_res
											+ " " + indirizzo_res
											+ " "
											+ localita_res
											+ " "
											+ provincia_res;

									ArrayList<Double> srcGeoPoint = getGeoPointInBackground(fromAddress
											.replace("\n", " ").replace(" ",
													"%20"));
									// getGeoPoint always returns two entries, latitude first; they
									// are 0.0 when the response has no result.
									latitude = srcGeoPoint.get(0);
									longitude = srcGeoPoint.get(1);

								}
							}
						}
					} else {
						// Without a usable cached profile, startSearch loads the profile first and
						// caricaRecapiti sets the centre.
						richiediProfilo = true;
					}
				}

				// Current position goes through getLocation, which calls startSearch only when it
				// gets coordinates; every other case searches at once.
				if (((RadioButton) rootView.findViewById(R.id.radio_posAttuale))
						.isChecked()) {

					getLocation();

				} else {

					startSearch();
				}
			}
		} else {

			// Shown when the form has no criterion at all.
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
					.create();
			alertDialog.setTitle(getResources().getString(
					R.string.ricerca_strutture));
			alertDialog.setMessage(getResources().getString(
					R.string.mess_criterio_ricerca));
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.show();

		}
	}

	/**
	 * Metodo che restituisce una stringa in base alla provincia scelta nella
	 * combobox
	 * 
	 * @param deProv
	 */
	private String getCodProv(String deProv) {

		// Parses province.xml again and maps a display name to its code. item(1) holds the code
		// and item(3) the name, both as positions in the full child-node list.
		DocumentBuilderFactory strumentiDati = DocumentBuilderFactory
				.newInstance();

		String s;

		// The raw placeholder name means no province filter and gives null.
		if (deProv.equals("PROVINCIA")) {
			s = null;
		} else {
			try {
				DocumentBuilder manipoloDati = strumentiDati
						.newDocumentBuilder();
				Document doc = manipoloDati.parse(getActivity().getAssets()
						.open("province.xml"));
				doc.getDocumentElement().normalize();
				NodeList provinciaNode = doc.getElementsByTagName("provincia");
				for (int i = 0; i < provinciaNode.getLength(); i++) {

					Node nodoProv = provinciaNode.item(i);
					if (nodoProv.getNodeType() == Node.ELEMENT_NODE) {
						Element elemento = (Element) nodoProv;
						NodeList nodi = elemento.getChildNodes();

						s = nodi.item(1).getTextContent();

						String value2 = nodi.item(3).getTextContent();

						// The name match ignores case, and the first matching element wins.
						if (deProv.equalsIgnoreCase(value2)) {
							return s;
						}
					}
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached when no element matches or parsing fails. The empty string counts as no
			// province in the checks of cerca_click; for example an unknown name gives "".
			s = "";

		}

		return s;
	}

	/**
	 * Metodo che avviare la ricerca
	 */
	protected void startSearch() {

		// Arguments are read here and passed on, so SearchDelegate carries the PIC flags into the
		// result list.
		final Bundle args = getArguments();

		// Runs on the UI thread because it shows the loader, whichever thread calls startSearch.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				if (richiediProfilo) {
					// The loader's delegate is the ProfiloDelegate here, but the data source in
					// the other branch, so cancelling the loader reaches the running request.
					ProfiloDelegate profiloDeleagate = new ProfiloDelegate();
					dataSourceNominativo = new DataSourceNominativo(
							profiloDeleagate);
					pd.setEventDelegate(profiloDeleagate);
					pd.show();
					dataSourceNominativo.call();

				} else {

					SearchDelegate strDelegate = new SearchDelegate(args);
					dataSource = new DataSourceStrutture(strDelegate);
					pd.setEventDelegate(dataSource);
					pd.show();

					// The search reads the shared criteria fields as they are at this moment; the
					// last two criteria are always null here.
					dataSource.callListaStrutture(nome, provincia, cap,
							localita, latitude, longitude, distance,
							tipoStrutturaRB, null, null);
				}
			}
		});
	}

	/**
	 * Metodo che restituisce l'ultima posizione conosciuta
	 */
	public void getLocation() {

		try {

			// Tries the network provider first and uses GPS only when the network gave no last
			// known location. Both register this fragment for updates, but onLocationChanged is
			// empty, so only last known positions are used.
			locationManager = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);

			// Flag del Gps
			isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// Flag della Network
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isGPSEnabled && !isNetworkEnabled) {

				AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
						.create();
				alertDialog.setTitle(getResources().getString(
						R.string.ricerca_strutture));
				alertDialog.setMessage(getResources().getString(
						R.string.mess_geolocalizzazione_non_attiva));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alertDialog.show();

			} else {

				// canGetLocation is set here but not read anywhere in this class.
				this.canGetLocation = true;
				location = null;
				latitude = null;
				longitude = null;
				// Ottengo la posizione dalla Network
				if (isNetworkEnabled) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

						if (location != null) {

							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				}
				// Ottengo la posizione dal GPS
				if (isGPSEnabled) {
					if (location == null) {

						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);

						if (location != null) {

							latitude = location.getLatitude();
							longitude = location.getLongitude();
							// Updates are removed here only for GPS; network registrations stay
							// until onDestroy.
							locationManager.removeUpdates(this);
						}
					}
				}

				// latitude and longitude are cleared above, so only a fix found here starts the
				// search.
				if (latitude == null || longitude == null) {

					// No provider gave a last known position, so the geo_error dialog is shown and
					// no search starts.
					DialogError erDialog = new DialogError();
					Bundle args = new Bundle();
					args.putString("error", getResources().getString(
							R.string.geo_error));
					erDialog.setArguments(args);

					erDialog.show(getActivity().getSupportFragmentManager(),
							"errGeo");
				} else {

					this.startSearch();
				}
			}
		} catch (Exception e) {

			// Any exception, for example one thrown by the location service, ends in the same
			// geo_error dialog.
			DialogError erDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error", getResources().getString(R.string.geo_error));
			erDialog.setArguments(args);

			erDialog.show(getActivity().getSupportFragmentManager(), "errGeo");
		}
	}

	@Override
	public void onDestroy() {
		// Drops every update registration made by getLocation so the location service no longer
		// holds this fragment.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}

	/**
	 * The LocationListener callbacks do nothing; the search relies only on positions read in
	 * getLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Metodo che restituisce le informazioni riguardanti la location
	 * 
	 * @param address
	 */
	public static JSONObject getLocationInfo(String address) {

		// The address must already be escaped for a query string by the caller, as
		// getGeoPointInBackground's callers do with %20.
		HttpGet httpGet = new HttpGet(
				"http://maps.google.com/maps/api/geocode/json?address="
						+ address + "&ka&sensor=false");
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			// The body is read one byte at a time, each byte appended as one char. Network errors
			// are swallowed, leaving the builder empty.
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		// Always returns an object: an empty or invalid body makes parsing fail and leaves the
		// empty JSONObject.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return jsonObject;
	}

	/** getLocationInfo's HTTP call runs on a worker thread; the caller waits for its result. */
	private static ArrayList<Double> getGeoPointInBackground(final String address) {
		// The worker thread fills this list; join makes its contents visible to the caller once
		// the thread ends.
		final ArrayList<Double> srcGeoPoint = new ArrayList<Double>();
		Thread geoThread = new Thread(new Runnable() {
			public void run() {
				srcGeoPoint.addAll(getGeoPoint(getLocationInfo(address)));
			}
		});
		geoThread.start();
		try {
			// join blocks the calling thread until the HTTP call and parsing finish.
			geoThread.join();
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
		return srcGeoPoint;
	}

	/**
	 * Metodo che restituisce le geometrie
	 * 
	 * @param jsonObject
	 */
	public static ArrayList<Double> getGeoPoint(JSONObject jsonObject) {

		// Defaults of 0 mean a response without results yields the point 0.0, 0.0 instead of an
		// error.
		Double lon = new Double(0);
		Double lat = new Double(0);
		ArrayList<Double> ret = new ArrayList<Double>();

		try {

			// Only the first result is used; lng and lat are read from its geometry location.
			lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lng");

			lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lat");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Order is latitude then longitude; callers read get(0) as latitude and get(1) as
		// longitude.
		ret.add(lat);
		ret.add(lon);

		return ret;
	}

	/**
	 * classe privata che rappresenta l'esecuzione del servizio per la ricerca
	 * della struttura
	 * 
	 */
	private class SearchDelegate implements WebServiceConnector.EventDelegate {

		/**
		 * PIC flags copied from the fragment arguments at construction, so they reach the result
		 * list fragment.
		 */
		private boolean addToPic = false;
		private boolean addToPicPrestazione = false;

		/**
		 * The no-argument form keeps both flags false; ProfiloDelegate uses it only to show
		 * errors.
		 */
		public SearchDelegate() {
		}

        /**
         *
         * @param args
         */
		public SearchDelegate(Bundle args) {

			addToPic = args.getBoolean("add_to_pic");
			addToPicPrestazione = args.getBoolean("add_to_pic_prestazione");
			if (addToPicPrestazione) {
				// Stores the prestazione in the outer field, so endSuccess can pass it on to the
				// result list.
				citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) args
						.getSerializable("citrus_pic");
			}
		}

		public void startRequest() {
		}

		@Override
		public void endSuccess() {

			// Once the fragment is detached, only the loader is closed, because no fragment
			// transaction or dialog can use it.
			if (!RicercaStruttureFragment.this.isAdded()) {
				pd.dismiss();
				return;
			}

			// Reads the outer dataSource field, which must be the DataSourceStrutture created with
			// this delegate; ProfiloDelegate assigns it before searching.
			@SuppressWarnings("unchecked")
			ArrayList<CitrusStrutturaSanitaria> listaStrutture = (ArrayList<CitrusStrutturaSanitaria>) dataSource
					.getResponse();

			if (!listaStrutture.isEmpty()) {

				ListaStruttureFragment smf = new ListaStruttureFragment();
				Bundle args = new Bundle();
				// The result list gets the structures plus the same PIC flags and prestazione this
				// search received.
				args.putSerializable(
						"it.melvaro.claim.mobile.listaStruttureActivity",
						listaStrutture);

				args.putBoolean("add_to_pic", addToPic);
				args.putBoolean("add_to_pic_prestazione", addToPicPrestazione);
				if (addToPicPrestazione) {
					args.putSerializable("citrus_pic",
							citrusPicOnlinePrestazione);
				}

				smf.setArguments(args);

				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				// The prestazione flow shows results in main_activity_pic, every other flow in
				// base_linear_container. The back stack entry lets Back return to the form.
				if (addToPicPrestazione) {
					ft.replace(R.id.main_activity_pic, smf, "lista_str");
				} else {
					ft.replace(R.id.base_linear_container, smf, "lista_str");
				}
				ft.addToBackStack(null);

				ft.commit();

				pd.dismiss();
			} else {

				// An empty result shows the no_structures warning and keeps the form in place.
				pd.dismiss();

				DialogWarning erDialog = new DialogWarning();
				Bundle args = new Bundle();
				args.putString(
						"warning",
						getResources().getString(R.string.no_structures));
				erDialog.setArguments(args);

				erDialog.show(getActivity().getSupportFragmentManager(),
						"errCon");

			}
		}

		@Override
		public void endWithError(String msg) {

			// The loader is closed even when the fragment is detached; dialogs are shown only
			// while it is attached.
			pd.dismiss();

			if (RicercaStruttureFragment.this.isAdded()) {
				// A null message shows no_signal; any other message shows a fixed generic text,
				// and msg itself is not displayed.
				if (msg == null) {
					DialogError erDialog = new DialogError();
					Bundle args = new Bundle();
					args.putString("error", getResources().getString(
							R.string.no_signal));
					erDialog.setArguments(args);

					erDialog.show(getActivity().getSupportFragmentManager(),
							"errCon");

				} else {

					DialogError erDialog = new DialogError();
					Bundle args = new Bundle();
					args.putString("error", "Si è verificato un errore, "
							+ "ripetere l'operazione o contattare l'assistenza");
					erDialog.setArguments(args);

					erDialog.show(getActivity().getSupportFragmentManager(),
							"errCon");
				}
			}
		}

		/**
		 * Called through the loader's delegate; it cancels the request held in the outer
		 * dataSource field.
		 */
		public void cancel() {

			dataSource.cancel();

		}
	}

	/**
	 * classe privata che rappresenta l'esecuzione del servizio per la ricerca
	 * del profilo
	 * 
	 */
	private class ProfiloDelegate implements WebServiceConnector.EventDelegate {

		public ProfiloDelegate() {

		}

		public void startRequest() {
		}

		@Override
		public void endSuccess() {

			// The profile response sets element, and caricaRecapiti turns the residence into
			// criteria before the search starts. The loader shown by startSearch stays open until
			// SearchDelegate closes it.
			element = dataSourceNominativo.getResponse();
			caricaRecapiti();

			// A fresh SearchDelegate built from the fragment arguments keeps the PIC flags for the
			// result list.
			dataSource = new DataSourceStrutture(new SearchDelegate(getArguments()));
			dataSource.callListaStrutture(nome, provincia, cap, localita,
					latitude, longitude, distance, tipoStrutturaRB, null, null);
		}

		@Override
		public void cancel() {

		}

		@Override
		public void endWithError(String msg) {

			// Error display goes through a SearchDelegate with default flags, which closes the
			// loader and shows the dialog.
			new SearchDelegate().endWithError(msg);
		}

		/**
		 * Metodo che individua l'indirizzo di recapito
		 */
		public void caricaRecapiti() {

			// Each RESIDENZA recapito overwrites the criteria, so with several of them the last
			// one wins.
			Iterator<CitrusRecapito> iterator = element.getListaRecapiti()
					.iterator();

			while (iterator.hasNext()) {

				CitrusRecapito citrusRecapito = (CitrusRecapito) iterator
						.next();

				if (citrusRecapito.getTipoRecapito().codice
						.equals("RESIDENZA")) {

					cap = citrusRecapito.getCodCap();
					provincia = citrusRecapito.getCodProvincia();
					localita = citrusRecapito.getDenComune();
					indirizzo = citrusRecapito.getDenIndirizzo();

					Geocoder gc = new Geocoder(getActivity());

					try {

						List<Address> list = gc.getFromLocationName((cap + " "
								+ indirizzo + " " + localita + " " + provincia)
								.toString(), 1);

						// When geocoding succeeds, the text criteria are cleared so the search
						// uses only the coordinates and the radius. With no result the residence
						// text fields stay as the criteria.
						if (list.size() > 0) {

							Address address = list.get(0);
							latitude = address.getLatitude();
							longitude = address.getLongitude();
							cap = null;
							provincia = null;
							localita = null;
							indirizzo = null;
						}
					} catch (IOException e) {

						// Same web fallback as in cerca_click. The address fields are cleared
						// afterwards even when the service returned the 0.0, 0.0 default.
						String fromAddress = cap
								+ " " + indirizzo
								+ " " + localita
								+ " " + provincia;

						ArrayList<Double> srcGeoPoint = getGeoPointInBackground(fromAddress
								.replace("\n", " ").replace(" ", "%20"));
						latitude = srcGeoPoint.get(0);
						longitude = srcGeoPoint.get(1);
						cap = null;
						provincia = null;
						localita = null;
						indirizzo = null;
					}
				}
			}
		}
	}
}
