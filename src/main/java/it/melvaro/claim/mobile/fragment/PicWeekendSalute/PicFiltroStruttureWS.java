/*
 * Lets the user pick one way to search the structure list: current device position, the stored
 * residence address, a province from a list, or a name. onCreateView fills the province spinner
 * from the province.xml asset and wires the four radio buttons. cerca_click turns the checked
 * button into tipoRicerca and the filter fields, checks them, asks for location permission when
 * needed, and then calls getLocation or startSearch. getLocation fills latitude and longitude and
 * then calls startSearch. startSearch shows a loader and queries DataSourceStrutture, and
 * SearchDelegate either opens PicListaStruttureWS with the results or shows a warning.
 */
package it.melvaro.claim.mobile.fragment.PicWeekendSalute;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPacchettoPrevenzione;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.datasource.DataSourcePacchettoPrevenzione;
import it.melvaro.claim.mobile.datasource.DataSourceStrutture;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogWarning;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.pic.CitrusPicPrestazioneFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * LocationListener is implemented so getLocation can pass this fragment to requestLocationUpdates;
 * the four callbacks near the end have empty bodies, so coordinates come only from
 * getLastKnownLocation.
 */
public class PicFiltroStruttureWS extends Fragment implements CitrusPicPrestazioneFragment, LocationListener {

    private View rootView;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60; // 1 minute

    private DataSourceStrutture dataSource;
    /**
     * One loader is shared: startSearch creates and shows it, and the delegates dismiss it when
     * the request ends.
     */
    private LoaderDialog dialog;
    private PicActivity activity;

    protected static final String TIPO_PIC_KEY = "tipo_prestazione";
    private static final String FUNCTION_NAME = "PIC_PREST_FILTRO_STR";

    private String codPrestazioneMaster;
    private CitrusPacchettoPrevenzione citrusPP;
    private DataSourcePacchettoPrevenzione pp;
    /**
     * Coordinates sent to the search: getLocation fills them for ATTUALE, cerca_click copies the
     * residence coordinates for RECAPITO, and PROVINCIA and NAME set them to null.
     */
    private Double latitude;
    private Double longitude;
    private Location location;
    /**
     * Holds ATTUALE, RECAPITO, PROVINCIA or NAME. cerca_click never resets it, so if no radio
     * button is checked it keeps the value from the previous click.
     */
    private String tipoRicerca;
    /**
     * Only one of these filters is non-null when a search starts: a province code for PROVINCIA,
     * an upper-cased name for NAME.
     */
    private String provincia = null;
    private String name = null;
    /**
     * Passed unchanged as the distance argument of every callListaStrutture call; nothing in this
     * class changes it.
     */
    private Integer distance = 50;
    private boolean richiediProfilo = false;

    // Declaring a Location Manager
    private LocationManager locationManager;

    // flag for GPS status
    private boolean isGPSEnabled = false;

    // flag for network status
    private boolean isNetworkEnabled = false;

    // flag for location availability
    private boolean canGetLocation = false;

    /**
     * Residence coordinates. Only ProfiloDelegate.caricaRecapiti sets them, and cerca_click copies
     * them into latitude and longitude for RECAPITO.
     */
    private Double latitudeRecapito;
    private Double longitudeRecapito;
    /**
     * Carries the chosen prestazione and appointment date to the search and is passed on to the
     * result fragment.
     */
    private CitrusPicOnline pic;
    DataSourceNominativo dataSourceNominativo;
    private CitrusNominativo element;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.pic_fragment_filtro_struttura_sw, container, false);
        // The tag lets other code find this view by tag in the hierarchy.
        rootView.setTag("DDR_TAG_2");

        final TextView label1 = (TextView) rootView.findViewById(R.id.filtro_label1);

        ((PicActivity) getActivity()).setFunctionFragDisplayed(FUNCTION_NAME);

        Bundle args = getArguments();

        // The arguments must hold a CitrusPicOnline under "citrus_pic"; without them pic is null
        // and the isFromVaciniamo call below throws.
        pic = (CitrusPicOnline) args.getSerializable("citrus_pic");
        activity = (PicActivity) getActivity();

        // Must run after rootView is inflated, because it looks up the spinner inside rootView.
        caricaComboBoxProv();

        //personalizzazione testo in caso di vaccinamo
        if (pic.isFromVaciniamo()) {
            label1.setText(getResources().getString(R.string.filtro_vc_label1));
        }

        // Keeps the soft keyboard hidden when the screen opens, even though the name field exists.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final RadioButton radio_geolocate = (RadioButton) rootView.findViewById(R.id.geolocate);
        final RadioButton radio_address = (RadioButton) rootView.findViewById(R.id.address);
        final RadioButton radio_provincia = (RadioButton) rootView.findViewById(R.id.provincia);
        final LinearLayout spinner_layout = (LinearLayout) rootView.findViewById(R.id.provincia_layout);
        final RadioButton radio_name = (RadioButton) rootView.findViewById(R.id.name);
        final LinearLayout edit_name = (LinearLayout) rootView.findViewById(R.id.name_layout);

        // Both optional inputs start hidden. Only the province and name radio buttons reveal their
        // own input.
        spinner_layout.setVisibility(View.GONE);
        edit_name.setVisibility(View.GONE);

        Button cerca = (Button) rootView.findViewById(R.id.button_cerca);

        // Each listener unchecks the other three buttons by hand, so at most one is checked.
        // Geolocate and address also clear both text filters and hide both inputs.
        radio_geolocate.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        radio_address.setChecked(false);
                        radio_provincia.setChecked(false);
                        radio_name.setChecked(false);
                        provincia = null;
                        name = null;
                        spinner_layout.setVisibility(View.GONE);
                        edit_name.setVisibility(View.GONE);
                    }
                }
        );

        radio_address.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        radio_geolocate.setChecked(false);
                        radio_provincia.setChecked(false);
                        radio_name.setChecked(false);
                        provincia = null;
                        name = null;
                        spinner_layout.setVisibility(View.GONE);
                        edit_name.setVisibility(View.GONE);
                    }
                }
        );

        // Shows the spinner but leaves provincia unset, because cerca_click reads the code from
        // the spinner at search time.
        radio_provincia.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        radio_address.setChecked(false);
                        radio_geolocate.setChecked(false);
                        radio_name.setChecked(false);
                        spinner_layout.setVisibility(View.VISIBLE);
                        edit_name.setVisibility(View.GONE);
                        name = null;
                    }
                }
        );

        // Shows the name field; name itself is read from the field in cerca_click.
        radio_name.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        radio_address.setChecked(false);
                        radio_geolocate.setChecked(false);
                        radio_provincia.setChecked(false);
                        spinner_layout.setVisibility(View.GONE);
                        edit_name.setVisibility(View.VISIBLE);
                        provincia = null;
                    }
                }
        );

        // Forwards to cerca_click. The view argument is not used there, so
        // onRequestPermissionsResult can call cerca_click with null.
        cerca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerca_click(v);
            }
        });


        return rootView;
    }

    /**
     * Reads the checked radio button into tipoRicerca and the filters, validates them, and starts
     * the search. Each kind of search leaves a different set of fields non-null: ATTUALE and
     * RECAPITO use only latitude and longitude, PROVINCIA only provincia, and NAME only name. For
     * example, province "Roma" gives tipoRicerca PROVINCIA, provincia set to the code read from
     * province.xml, and null coordinates and name.
     */
    @SuppressLint("DefaultLocale") public void cerca_click(View v){

        richiediProfilo = false;

        // These checks run in order, so if several buttons were checked the last matching block
        // would win. The click listeners keep only one checked.
        if (((RadioButton) rootView.findViewById(R.id.geolocate)).isChecked()) {
            tipoRicerca = "ATTUALE";
            provincia = null;
            name = null;
        }
        if (((RadioButton) rootView.findViewById(R.id.address)).isChecked()) {
            tipoRicerca = "RECAPITO";
            provincia = null;
            name = null;
        }
        if (((RadioButton) rootView.findViewById(R.id.provincia)).isChecked()) {
            tipoRicerca = "PROVINCIA";
            // Maps the shown province name to its code. The result is null for the "PROVINCIA"
            // placeholder and "" when the name is not found, and both cases fail the check below.
            // An empty spinner makes getSelectedItem() return null, so the spinner must have a
            // selection here.
            provincia = getCodProv(((Spinner) rootView.findViewById(R.id.provincia_spinner)).getSelectedItem().toString());
            name = null;
            longitude = null;
            latitude = null;
        }
        if (((RadioButton) rootView.findViewById(R.id.name)).isChecked()) {
            tipoRicerca = "NAME";
            // Upper-cased with the device's current locale, so an empty field gives "" and
            // triggers the name warning below.
            name = ((EditText) rootView.findViewById(R.id.name_text)).getText().toString().toUpperCase(getActivity().getResources().getConfiguration().locale);
            provincia = null;
            longitude = null;
            latitude = null;
        }

        if (tipoRicerca != null && !tipoRicerca.equals("")) {
            // Both coarse and fine permission are required. If either is missing, the search does
            // not start; the dialog's button requests both, and onRequestPermissionsResult calls
            // this method again only when every result is granted.
            if (tipoRicerca.equalsIgnoreCase("ATTUALE") && (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED ||   ContextCompat.checkSelfPermission(getContext(),Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED)){

                new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getResources().getString(R.string.permissionNeeded))
                        .setMessage(getActivity().getResources().getString(R.string.permissionLocation))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},CitrusConstants.PERMISSION_LOCATION);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        .show();

            }

            else if (tipoRicerca.equalsIgnoreCase("PROVINCIA") && (provincia == null || "".equals(provincia))) {
                // OK only closes the dialog; the user must pick a real province and press search
                // again.
                AlertDialog alertDialog = new  AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle(getResources().getString(R.string.ricerca_strutture));
                alertDialog.setMessage(getResources().getString(R.string.prescrizione_provincia_label));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                alertDialog.show();
            } else if (tipoRicerca.equalsIgnoreCase("NAME") && (name == null || "".equals(name))) {
                AlertDialog alertDialog = new  AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle(getResources().getString(R.string.ricerca_strutture));
                alertDialog.setMessage(getResources().getString(R.string.prescrizione_name_label));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                alertDialog.show();
            } else {
                // RECAPITO needs no device fix. It copies the residence coordinates, which stay
                // null unless ProfiloDelegate has geocoded a residence.
                if (tipoRicerca.equalsIgnoreCase("RECAPITO")){
                    longitude = longitudeRecapito;
                    latitude = latitudeRecapito;
                }

                // ATTUALE goes through getLocation, which calls startSearch itself only after it
                // has coordinates. Every other type searches at once.
                if (tipoRicerca.equalsIgnoreCase("ATTUALE")){
                    getLocation();
                }
                else{
                    startSearch();
                }
            }


        } else {
            // Reached only when no search type has ever been chosen.
            AlertDialog alertDialog = new  AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(getResources().getString(R.string.ricerca_strutture));
            alertDialog.setMessage(getResources().getString(R.string.mess_criterio_ricerca));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {}
                    });
            alertDialog.show();
        }
    }

    /**
     * Looks up the province code for a display name by scanning every provincia element of the
     * province.xml asset and returning the code of the first name that matches, ignoring case.
     */
    private String getCodProv(String deProv){
        DocumentBuilderFactory strumentiDati = DocumentBuilderFactory.newInstance();
        String cap = null;
        // "PROVINCIA" is the placeholder entry, so it returns null without parsing the file.
        if (deProv.equals("PROVINCIA")){
            return cap;
        }
        try {
            DocumentBuilder manipoloDati = strumentiDati.newDocumentBuilder();

            Document doc = manipoloDati.parse(getActivity().getAssets().open("province.xml"));
            doc.getDocumentElement().normalize();
            NodeList provinciaNode = doc.getElementsByTagName("provincia");
            for (int i = 0; i<provinciaNode.getLength();i++) {
                Node nodoProv = provinciaNode.item(i);
                if (nodoProv.getNodeType() == Node.ELEMENT_NODE) {
                    Element elemento = (Element) nodoProv;
                    NodeList nodi = elemento.getChildNodes();
                    // Children are read by position. Index 1 is taken as the code and index 3 as
                    // the name, and these positions count whitespace text nodes, so the asset's
                    // layout decides which elements they hit. caricaComboBoxProv reads the same
                    // index 3, so spinner entries and lookups agree.
                    cap = nodi.item(1).getTextContent();
                    String value2 = nodi.item(3).getTextContent();

                    if (deProv.equalsIgnoreCase(value2))
                    {
                        return cap;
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
        // An unknown name or a parse or read failure returns "", which cerca_click treats like no
        // province chosen.
        return "";
    }

    protected void startSearch() {

        getArguments();
        // Everything runs on the UI thread so the loader and error dialogs can be shown safely
        // when this is reached from another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // A new delegate and data source are made for each search; dataSource is a field
                // so SearchDelegate can read the response and forward cancel.
                SearchDelegate strDelegate = new SearchDelegate();
                dataSource = new DataSourceStrutture(strDelegate);

                dialog = new LoaderDialog(getActivity());
                // Registering the delegate on the loader lets its cancel path reach
                // SearchDelegate.cancel and so dataSource.cancel.
                dialog.setEventDelegate(strDelegate);
                dialog.show();

                // Without a prestazione code, no request is sent. A fixed error dialog is shown
                // and the loader is closed at once.
                if (pic.getPrestazione().getCodice() == null){
                    DialogError erDialog = new DialogError();
                    Bundle args = new Bundle();
                    args.putString("error", "Funzione non disponibile, per informazioni contattare l'assistenza");
                    erDialog.setArguments(args);
                    erDialog.show(activity.getSupportFragmentManager(), "errCon");
                    dialog.dismiss();
                }
                else {
                    // Only the fields set for the chosen type are non-null. For example, a NAME
                    // search sends name, null provincia and coordinates, distance 50, the
                    // prestazione code and the appointment date.
                    dataSource.callListaStrutture(name, provincia, null, null, latitude, longitude, distance, null, pic.getPrestazione().getCodice(), pic.getDataAppuntamento());
                }
            }
        });
    }

    /**
     * Finds the device position and then starts the search. The network provider is tried first;
     * GPS is used only if no location has been obtained. A geo_error dialog is shown when no fix
     * is found or when anything throws.
     */
    public void getLocation() {
        try {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, only an informative dialog is shown and no search runs.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no provider is enabled
                AlertDialog alertDialog = new  AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle(getResources().getString(R.string.ricerca_strutture));
                alertDialog.setMessage(getResources().getString(R.string.mess_geolocalizzazione_non_attiva));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                alertDialog.show();
            } else {
                this.canGetLocation = true;

                // Both permissions are checked again here. Without them neither provider is asked,
                // and the null check below leads to the geo_error dialog unless the coordinates
                // already hold values.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED &&   ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
                    // First get location from Network Provider
                    if (isNetworkEnabled) {
                        // Registers this fragment for updates no more often than every 60000 ms or
                        // 10 m. The fix actually used comes from getLastKnownLocation, which may
                        // be null when the provider has no cached position.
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
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        // location is a field, so a value left by an earlier call also skips this
                        // branch.
                        if (location == null) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            // The GPS listener is removed once a cached fix is found; the network
                            // listener registered above is not removed here.
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();

                                //stop listener
                                locationManager.removeUpdates(PicFiltroStruttureWS.this);
                            }
                        }
                    }
                }


                // The search starts only when both coordinates are set; otherwise the user gets
                // the geo_error dialog.
                if (latitude != null && longitude != null){
                    startSearch();
                }
                else{
                    // latitude or longitude null
                    DialogError erDialog = new DialogError();
                    Bundle args = new Bundle();
                    args.putString("error", getResources().getString(R.string.geo_error));
                    erDialog.setArguments(args);
                    erDialog.show(getActivity().getSupportFragmentManager(), "errGeo");
                }
            }

        } catch (Exception e) {
            // Any exception, such as a SecurityException from the location calls, ends in the same
            // geo_error dialog.
            DialogError erDialog = new DialogError();
            Bundle args = new Bundle();
            args.putString("error", getResources().getString(R.string.geo_error));
            erDialog.setArguments(args);
            erDialog.show(getActivity().getSupportFragmentManager(), "errGeo");
        }
    }

    /**
     * Fills the province spinner with the name (child index 3) of each provincia element in
     * province.xml, in file order. A parse or read failure leaves the list empty or partial, and
     * the adapter is still set.
     */
    private void caricaComboBoxProv() {
        Spinner spinner = (Spinner) rootView.findViewById(R.id.provincia_spinner);

        DocumentBuilderFactory strumentiDati = DocumentBuilderFactory.newInstance();
        List<String> elements = new ArrayList<>();
        try {
            DocumentBuilder manipoloDati = strumentiDati.newDocumentBuilder();

            Document doc = manipoloDati.parse(getActivity().getAssets().open("province.xml"));
            doc.getDocumentElement().normalize();
            NodeList provinciaNode = doc.getElementsByTagName("provincia");
            for (int i = 0; i<provinciaNode.getLength();i++) {
                Node nodoProv = provinciaNode.item(i);
                if (nodoProv.getNodeType() == Node.ELEMENT_NODE) {
                    Element elemento = (Element) nodoProv;
                    NodeList nodi = elemento.getChildNodes();
                    String value2 = nodi.item(3).getTextContent();
                    elements.add(value2);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The adapter holds the display names, so getCodProv is needed later to turn the selected
        // name back into a code.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, elements);
        spinner.setAdapter(adapter);
    }

    // function to get coordinates
    public static JSONObject getLocationInfo(String address) {
        // The address is concatenated into the query unchanged, so callers must URL-encode it
        // first, as caricaRecapiti does with encodeQueryValue.
        StringBuilder stringBuilder = new StringBuilder();
        String url="https://maps.google.com/maps/api/geocode/json?address="+address+"&"+"ka&sensor=false";
        HttpGet httpGet = new HttpGet(url);

        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response;

            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            // Reads the body one byte at a time and appends each byte as one char.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        // Network errors are swallowed and leave the builder empty. Parsing "" then throws
        // JSONException, so the caller gets an empty JSONObject instead of an exception.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Form-encodes a query value, so "Via Roma 1, Milano" becomes "Via+Roma+1%2C+Milano". UTF-8 is
     * a charset every Java platform must support, so the checked exception is rethrown as
     * unchecked.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns a two-element list with latitude at index 0 and longitude at index 1, the order
     * callers read.
     */
    public static ArrayList<Double> getGeoPoint(JSONObject jsonObject) {
        Double lon = Double.valueOf(0);
        Double lat = Double.valueOf(0);
        ArrayList<Double> ret = new ArrayList<>();
        try {

            // Both values come from the first entry of "results" under geometry.location. If
            // "results" is missing or empty, the JSONException is caught and both values stay 0.0.
            lon = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list always has exactly two entries, so get(0) and get(1) in the caller cannot go
        // out of range.
        ret.add(lat);
        ret.add(lon);
        return ret;
    }

    /**
     * Updates requested in getLocation arrive here and are ignored; the next search reads the
     * position again through getLastKnownLocation.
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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles the outcome of one DataSourceStrutture request. It opens the result list or shows a
     * warning or error, and it closes the shared loader in every case.
     */
    private class SearchDelegate implements WebServiceConnector.EventDelegate {

        private boolean addToPic = false;

        public SearchDelegate() {
        }

        @Override
        public void startRequest() {

        }

        @Override
        public void endSuccess() {
            ArrayList<CitrusStrutturaSanitaria> listaStrutture = (ArrayList<CitrusStrutturaSanitaria>) dataSource
                    .getResponse();
            // The response is cast to a list of CitrusStrutturaSanitaria without a check, and
            // isEmpty assumes it is not null.
            if (!listaStrutture.isEmpty()) {

                PicListaStruttureWS smf = new PicListaStruttureWS();
                Bundle args = new Bundle();
                args.putSerializable("it.melvaro.claim.mobile.listaStruttureActivity", (ArrayList<CitrusStrutturaSanitaria>) listaStrutture);
                args.putSerializable("citrus_pic", pic);
                smf.setArguments(args);

                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Replaces the content of main_activity_pic and adds the change to the back stack,
                // so Back returns to this filter screen.
                ft.replace(R.id.main_activity_pic, smf, "lista_str");
                ft.addToBackStack(null);
                ft.commit();
                dialog.dismiss();
            } else {
                dialog.dismiss();
                // getResources needs the fragment to be attached, so the warning is skipped if the
                // user has already left the screen.
                if (isAdded()) {
                    DialogWarning erDialog = new DialogWarning();
                    Bundle args = new Bundle();
                    args.putString("warning", getResources().getString(R.string.no_structures));
                    erDialog.setArguments(args);
                    erDialog.show(activity.getSupportFragmentManager(), "errCon");
                }
            }
        }

        @Override
        public void endWithError(String msg) {
            dialog.dismiss();
            // Only a null message shows the no_signal dialog; a non-null message closes the loader
            // and shows nothing here.
            if (msg == null && isAdded()) {
                DialogError erDialog = new DialogError();
                Bundle args = new Bundle();
                args.putString("error", getResources().getString(R.string.no_signal));
                erDialog.setArguments(args);
                erDialog.show(activity.getSupportFragmentManager(), "errCon");
            }
        }

        @Override
        public void cancel() {
            // Called through the loader when the user cancels; it stops the request of the current
            // search only.
            dataSource.cancel();
        }

    }


    /**
     * Loads the user's profile and geocodes the residence address into latitudeRecapito and
     * longitudeRecapito, the values cerca_click uses for RECAPITO searches.
     */
    private class ProfiloDelegate implements WebServiceConnector.EventDelegate {

        @Override
        public void startRequest() {
        }

        @Override
        public void endSuccess() {
            // caricaRecapiti must run after element is set, because it iterates element's list of
            // recapiti.
            element = dataSourceNominativo.getResponse();
            caricaRecapiti();

            dialog.dismiss();
        }

        @Override
        public void endWithError(String msg) {
        }

        @Override
        public void cancel() {
        }

        public void caricaRecapiti() {

            // Every RESIDENZA entry is geocoded in turn, so with several entries the last one that
            // resolves sets the coordinates.
            for (CitrusRecapito citrusRecapito : element.getListaRecapiti()) {
                if (citrusRecapito.getTipoRecapito().codice.equals("RESIDENZA")) {

                    String cap = citrusRecapito.getCodCap();
                    // This local provincia hides the fragment's provincia field, so the search
                    // filter is not changed here.
                    String provincia = citrusRecapito.getCodProvincia();
                    String localita = citrusRecapito.getDenComune();
                    String indirizzo = citrusRecapito.getDenIndirizzo();

                String strAddress = cap + indirizzo + " " + localita + " " + provincia;
                    Geocoder gc = new Geocoder(activity);
                    try {
                        // Asks the platform Geocoder for at most one match for the joined address
                        // string.
                        List<Address> list = gc.getFromLocationName(strAddress, 1);
                        // An empty result leaves the residence coordinates as they were.
                        if(list.size() > 0){
                            Address address = list.get(0);
                            latitudeRecapito = address.getLatitude();
                            longitudeRecapito = address.getLongitude();
                        }
                    }
                 catch (IOException e) {
                     // fall back to the web geocoding service
                     ArrayList<Double> srcGeoPoint = getGeoPoint(getLocationInfo(encodeQueryValue((indirizzo + ", "  + cap + ", " + localita + ", " + provincia).replace("\n", " "))));
                     // If the web lookup also fails, getGeoPoint returns 0.0 for both values, so
                     // the coordinates become 0.0 and 0.0 instead of null.
                     latitudeRecapito = srcGeoPoint.get(0);
                     longitudeRecapito = srcGeoPoint.get(1);
                    }
                }
            }
         }
        }

    /**
     * Handles the dialog opened from cerca_click. When every result is granted, the search runs
     * again from scratch. An empty grantResults array also passes the loop, and then cerca_click
     * checks the permissions again and asks once more if they are still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CitrusConstants.PERMISSION_LOCATION) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            cerca_click(null);
        }
    }




}
