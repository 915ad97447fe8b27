/*
 * Shows a search form for health facilities and sends its filters to a facility search. The
 * filters are a province spinner filled from an XML asset, name and locality text fields, a tabbed
 * pager of service types, a radius choice and a reference position, taken either from the device
 * location or from the user's residence address. onResume reads the fragment arguments into the
 * starting point and flags, and these decide which fields are visible and how the search button
 * validates. The search goes through DataSourceStrutture with this fragment as its EventDelegate.
 * Its startRequest, endSuccess and endWithError callbacks are posted to the main thread to show
 * the loader, open the result list or show an error. mLatitudine and mLongitudine are shared
 * state: location updates, the last known fix and residence geocoding write them, and only the
 * search button reads them.
 */
package it.melvaro.claim.mobile.fragment.strutture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jaredrummler.materialspinner.MaterialSpinner;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.datasource.DataSourceStrutture;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogWarning;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.RicercaFragment;
import it.melvaro.claim.mobile.fragment.strutture.ranking.ListaStruttureVmFragment;
import it.melvaro.claim.mobile.fragment.strutture.ricercaStrutture.ServizioErogatoFragment;
import it.melvaro.claim.mobile.prenotazione.model.NetworkList;
import it.melvaro.claim.mobile.prenotazione.model.response.provincia.Provincia;
import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.hck.intf.enumeration.ServizioErogatoEnum;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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
 * Besides building the form, it acts as the callback target of the search data source and of every
 * service-type tab in the pager.
 */
public class RicercaStruttureFragment extends RicercaFragment implements WebServiceConnector.EventDelegate, ServizioErogatoFragment.Listener {
	private static final String TAG = RicercaStruttureFragment.class.getSimpleName();
	/**
	 * Argument keys are read in onResume and written again into the bundle that endSuccess hands
	 * to the result list fragment, so both screens use the same names.
	 */
	public static final String IS_APPUNTAMENTO_SI = "IS_APPUNTAMENTO_SI";
	public static final String PRESTAZIONE = "prestazione";
	public static final String ADD_TO_PIC = "add_to_pic";
	public static final String ADD_TO_PIC_PRESTAZIONE = "add_to_pic_prestazione";
    public static final String STARTING_POINT = "STARTING_POINT";
    //prestazione da aggiungere al pic
    private String mPrestazione;

    /**
     * Read from the arguments. In PIC mode it replaces the mandatory service check with the
     * generic all-filters-empty check, and it is forwarded to the result list.
     */
    private boolean mIsAppuntamentoSi;

    /**
     * Only read from the arguments and forwarded to the result list; nothing in this class
     * branches on it.
     */
    private boolean mAddToPic;
    
    /**
     * Like mAddToPic, it is copied from the arguments into the result bundle without being used
     * here.
     */
    private boolean mAddToPicPrestazione;
	
	private EditText mNomeStrutturaEt;
    private EditText mComuneLocalitaEt;
    private ViewPager mTipoServizioVp;
    private TabLayout mTipoServizioTl;
    /**
     * Holds at most one service, because onServizioErogatoClick clears it before adding. Empty
     * means no service filter, which HOME mode and PIC mode without an appointment reject.
     */
    private List<ServizioErogatoEnum> mServizioErogatoList = new ArrayList<>();
    private RadioGroup mRaggioRicercaRg;
    private Button mRicercaMediciBtn;
    private Button mRicercaStruttureBtn;
    /**
     * Both values start at 0.0 and stay there until a position source writes them. The OTHER
     * validation treats exactly 0.0/0.0 as no position given.
     */
    private Double mLatitudine = 0.0;
    private Double mLongitudine = 0.0;
    /**
     * Number of service-type tabs that ViewPagerAdapter reports; getItem builds pages for
     * positions 0 to 2.
     */
    private static final int NUM_PAGES = 3;
	private DataSourceStrutture mDataSourceStrutture;

    private LoaderDialog mLoaderDialog;

    /**
     * Passed as the minimum distance of location updates, which LocationManager reads in metres.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * 1000 * 60 * 1 = 60000 ms, so updates arrive at most about once a minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
    /**
     * Chooses the visible fields in onResume and the validation branch of the search button; it
     * falls back to OTHER when the arguments carry none.
     */
    private RicercaStruttureActivity.StartingPoint mStartingPoint;
    /**
     * Search radius in km sent with the request. It is null both before any radius button is
     * checked and when the "all" option is chosen.
     */
    private Double mRaggio;

    // Declaring a Location Manager
    private LocationManager mLocationManager;
    /**
     * Code of the chosen province, or null when spinner row 0 is picked or nothing has been picked
     * yet.
     */
    String mCodiceProvincia;
    DataSourceNominativo mDataSourceNominativo;
    RadioGroup mDaPosizioneRg;

    MaterialSpinner mProvinciaMs;

    /**
     * Only inflates the layout and binds the views; every listener is attached later in
     * onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ricerca_strutture, container, false);
        mProvinciaMs = view.findViewById(R.id.ms_provincia);
        mComuneLocalitaEt = view.findViewById(R.id.et_comune_localita);
        mNomeStrutturaEt = view.findViewById(R.id.et_nome_struttura);
        mTipoServizioVp = view.findViewById(R.id.vp_tipo_servizio);
        mTipoServizioTl = view.findViewById(R.id.tl_tipo_servizio);
        mRaggioRicercaRg = view.findViewById(R.id.rg_raggio_ricerca);
        mDaPosizioneRg = view.findViewById(R.id.rg_da_posizione);
        mRicercaMediciBtn = view.findViewById(R.id.btn_ricerca_medici);
        mRicercaStruttureBtn = view.findViewById(R.id.btn_ricerca_strutture);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The anonymous list's initializer fills the spinner rows. When the asset yields no
        // provinces, a click only shows a toast and no selection listener is installed.
        mProvinciaMs.setItems(new ArrayList<String>() {
            private static final long serialVersionUID = -3080506932110909982L;

            {
                final List<Provincia> provinciaList = getProvinciaListFromDevice();
                if (provinciaList.isEmpty()) {
                    mProvinciaMs.setOnClickListener(v -> Toast.makeText(v.getContext(), R.string.activity_ricerca_strutture_error_caricamento_province, Toast.LENGTH_SHORT).show());
                } else {
                    for (final Provincia provincia : provinciaList) {
                        add(provincia.getDenProvincia());
                    }
                    // Row 0 maps to null, meaning no province filter. Any other row indexes
                    // provinciaList directly, so spinner rows and list entries must stay in the
                    // same order.
                    mProvinciaMs.setOnItemSelectedListener((view1, position, id, item) ->
                            mCodiceProvincia = position == 0 ? null : provinciaList.get(position).getCodProvincia());
                }
            }
        });
        // Each tab page receives this fragment as its listener, so a tap on a service ends in
        // onServizioErogatoClick.
        mTipoServizioVp.setAdapter(new ViewPagerAdapter(this, getChildFragmentManager()));
        mTipoServizioTl.setupWithViewPager(mTipoServizioVp, true);
        // Maps the checked radio button to a radius in km, for example rb_25km gives 25.0. The
        // "all" option sets null so no radius is sent.
        mRaggioRicercaRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_10km) {
                mRaggio = 10d;
            } else if (checkedId == R.id.rb_25km) {
                mRaggio = 25d;
            } else if (checkedId == R.id.rb_50km) {
                mRaggio = 50d;
            } else if (checkedId == R.id.rb_100km) {
                mRaggio = 100d;
            } else if (checkedId == R.id.rb_allkm) {
                mRaggio = null;
            }
        });
        // Picking a source writes the shared coordinates asynchronously; a search started before
        // they arrive uses whatever values are stored at that moment.
        mDaPosizioneRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_attuale) {
                setLatLongFromAttuale(view.getContext());
            } else if (checkedId == R.id.rb_recapito) {
                // A cached profile is used only if it already has a contact list; otherwise the
                // profile is loaded remotely first.
                final CitrusNominativo nominativo = CitrusUserInfo.getInstance().getNominativo();
                if (nominativo != null && nominativo.getListaRecapiti() != null) {
                    setLatLongFromRecapito(nominativo);
                } else {
                    loadNominativoAndSetLatLongFromRecapito(view.getContext());
                }
            }
        });
        // Replaces the form with the doctor search and passes on the starting point. No back stack
        // entry is added, unlike the result list in endSuccess.
        mRicercaMediciBtn.setOnClickListener(v -> {
            final FragmentManager fm = getFragmentManager();
            if (fm != null) {
                final Bundle bundle = new Bundle();
                bundle.putSerializable(STARTING_POINT, mStartingPoint);
                final RicercaMediciFragment ricercaMediciFragment = new RicercaMediciFragment();
                ricercaMediciFragment.setArguments(bundle);
                final FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.base_linear_container, ricercaMediciFragment);
                ft.commit();
            }
        });
        mRicercaStruttureBtn.setOnClickListener(v -> {
            // Created lazily on the first search and kept, because endSuccess later reads the
            // response from this same instance.
            if (mDataSourceStrutture == null) {
                mDataSourceStrutture = new DataSourceStrutture(this);
            }
            boolean hasErrors = false;
            // mStartingPoint is set by onResume, so it is non-null here once the fragment has
            // resumed. HOME always requires a service; PIC requires one only without an
            // appointment.
            switch (mStartingPoint) {
                case HOME:
                    if (mServizioErogatoList.isEmpty()) {
                        DialogError erDialog = new DialogError();
                        Bundle args = new Bundle();
                        args.putString("error", getResources().getString(R.string.filtro_servizio_erogato_obbligatorio));
                        erDialog.setArguments(args);
                        if (getFragmentManager() != null) {
                            erDialog.show(getFragmentManager(), "errCon");
                        }
                        hasErrors = true;
                    }
                    break;
                case PIC:
                    if (!mIsAppuntamentoSi) {
                        if (mServizioErogatoList.isEmpty()) {
                            DialogError erDialog = new DialogError();
                            Bundle args = new Bundle();
                            args.putString("error", getResources().getString(R.string.filtro_servizio_erogato_obbligatorio));
                            erDialog.setArguments(args);
                            if (getFragmentManager() != null) {
                                erDialog.show(getFragmentManager(), "errCon");
                            }
                            hasErrors = true;
                        }
                        break;
                    }
                    // with an appointment the generic filter check applies
                case OTHER:
                    // An error is shown only when province, service, name and locality are all
                    // empty and both coordinates are exactly 0.0. For example, a province alone,
                    // or only a position at 45.4/9.2, passes.
                    if ((mCodiceProvincia == null &&
                            mServizioErogatoList.isEmpty() &&
                            mNomeStrutturaEt.getText().toString().isEmpty() &&
                            mComuneLocalitaEt.getText().toString().isEmpty()) && ((mLatitudine.doubleValue() == 0.0d) && (mLongitudine.doubleValue() == 0.0d))) {
                        DialogError erDialog = new DialogError();
                        Bundle args = new Bundle();
                        args.putString("error", getResources().getString(R.string.ricerca_strutture_filtro_error));
                        erDialog.setArguments(args);
                        if (getFragmentManager() != null) {
                            erDialog.show(getFragmentManager(), "errCon");
                        }
                        hasErrors = true;
                    }
                    break;
            }
            if (!hasErrors) {
                // Sends every filter as it stands, including empty strings for blank text fields
                // and a null province or radius when those were not chosen.
                mDataSourceStrutture.getListaStruttureConRanking(getNetworkList(),
                        mNomeStrutturaEt.getText().toString(),
                        mCodiceProvincia,
                        mComuneLocalitaEt.getText().toString(),
                        mServizioErogatoList,
                        mLatitudine,
                        mLongitudine,
                        mRaggio);
            }
        });
        // Fetched here because setLatLongFromAttuale registers listeners on it and onDetach
        // removes them.
        mLocationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        mLoaderDialog = new LoaderDialog(view.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments are read again on every resume, so field visibility and flags always
        // follow the current bundle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStartingPoint = (RicercaStruttureActivity.StartingPoint) bundle.getSerializable(STARTING_POINT);
            mIsAppuntamentoSi = bundle.getBoolean(IS_APPUNTAMENTO_SI, false);
            mAddToPic = bundle.getBoolean(ADD_TO_PIC);
            mAddToPicPrestazione = bundle.getBoolean(ADD_TO_PIC_PRESTAZIONE);
            mPrestazione = bundle.getString(PRESTAZIONE);
        }
        // A missing or null starting point becomes OTHER, so the switch statements never see null.
        mStartingPoint = mStartingPoint != null ? mStartingPoint : RicercaStruttureActivity.StartingPoint.OTHER;
        // OTHER and PIC hide the doctor-search button. HOME hides the name field, and PIC shows it
        // again explicitly.
        switch (mStartingPoint) {
            case OTHER:
                mRicercaMediciBtn.setVisibility(View.GONE);
                break;
            case HOME:
                mNomeStrutturaEt.setVisibility(View.GONE);
                break;
            case PIC:
                mRicercaMediciBtn.setVisibility(View.GONE);
                mNomeStrutturaEt.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDetach() {
        // Unregisters the listener that setLatLongFromAttuale may have registered, so position
        // updates stop writing the fields once the fragment is detached.
        mLocationManager.removeUpdates(mLocationListener);
        super.onDetach();
    }

    @Override
	public void startRequest() {
		// The delegate callbacks may arrive off the main thread, so every UI change is posted to
		// the main looper.
		new Handler(Looper.getMainLooper()).post(() -> mLoaderDialog.show());
	}

	@Override
	public void endSuccess() {
		new Handler(Looper.getMainLooper()).post(() -> {
            // Copied into an ArrayList so that it can be stored with putSerializable in the result
            // bundle.
            final ArrayList<StrutturaVm> strutturaVmList = new ArrayList<>(mDataSourceStrutture.getListaStruttureConRankingResponse());
            // An empty result shows a warning and keeps the form open instead of opening an empty
            // list.
            if (strutturaVmList.isEmpty()) {
                final DialogWarning dialogWarning = new DialogWarning();
                final Bundle args = new Bundle();
                args.putString("warning", getString(R.string.no_structures));
                dialogWarning.setArguments(args);
                if (getFragmentManager() != null) {
                    dialogWarning.show(getFragmentManager(), "errCon");
                }
            } else {
                // The list is added to the back stack, so pressing back returns to the filled-in
                // form.
                final FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("it.melvaro.claim.mobile.listaStruttureActivity", strutturaVmList);
                    bundle.putBoolean(IS_APPUNTAMENTO_SI, mIsAppuntamentoSi);
                    bundle.putSerializable(STARTING_POINT, mStartingPoint);
                    bundle.putSerializable(ADD_TO_PIC, mAddToPic);
                    bundle.putSerializable(ADD_TO_PIC_PRESTAZIONE, mAddToPicPrestazione);
                    bundle.putSerializable(PRESTAZIONE, mPrestazione);


                    final ListaStruttureVmFragment listaStruttureFragment = new ListaStruttureVmFragment();
                    listaStruttureFragment.setArguments(bundle);
                    final FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.base_linear_container, listaStruttureFragment, "TAG_FRAGMENT_LISTA_STRUTTUREVM");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
            // Runs after both branches, so the loader closes whether or not a list was opened.
            mLoaderDialog.hide();
		});
	}

	@Override
	public void endWithError(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mLoaderDialog.hide();
            // A null message is shown as a no-signal error. Any other message is replaced by a
            // fixed generic text, so msg itself is never displayed.
            if (msg == null) {
                final DialogError dialogError = new DialogError();
                final Bundle args = new Bundle();
                args.putString("error", getString(R.string.no_signal));
                dialogError.setArguments(args);
                if (getFragmentManager() != null) {
                    dialogError.show(getFragmentManager(), "errCon");
                }
            } else {
                final DialogError erDialog = new DialogError();
                final Bundle args = new Bundle();
                args.putString("error", "Si è verificato un errore, ripetere l'operazione o contattare l'assistenza.");
                erDialog.setArguments(args);
                if (getFragmentManager() != null) {
                    erDialog.show(getFragmentManager(), "errCon");
                }
            }
        });
	}

	@Override
	public void cancel() {}

    @Override
    public void onServizioErogatoClick(@Nullable ServizioErogatoEnum servizioErogatoEnum) {
        mServizioErogatoList.clear();
        if (servizioErogatoEnum != null) {
            mServizioErogatoList.add(servizioErogatoEnum);
        }
    }

    /**
     * Parses the province asset into Provincia objects in document order. If there is no activity
     * or the parsing fails, the list comes back empty or partly filled.
     */
    final List<Provincia> getProvinciaListFromDevice() {
        final List<Provincia> result = new ArrayList<>();
        //creare oggetto documento xml
        try {
            if (getActivity() != null) {
                final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(getActivity().getAssets().open("province.xml"));
                //normalizza il testo della rappresentazione
                document.getDocumentElement().normalize();

                // Every provincia element in the document becomes one spinner row, wherever it
                // sits.
                final NodeList rootNodeList = document.getElementsByTagName("provincia");

                for (int i = 0; i < rootNodeList.getLength(); i++) {
                    final Node node = rootNodeList.item(i);

                    if (node.getNodeType() == Node.ELEMENT_NODE) {

                        final Element element = (Element) node;
                        final NodeList elementNodeList = element.getChildNodes();
                        // Child nodes at indexes 1 and 3 are taken as code and name, so the
                        // asset's node layout must keep those values at exactly those positions.
                        final String codProvincia = elementNodeList.item(1).getTextContent();
                        final String nomeProvincia = elementNodeList.item(3).getTextContent();

                        // A row whose name equals "provincia" in any letter case gets the
                        // localized label from R.string.provincia_text; the other rows keep their
                        // raw name.
                        if ("provincia".equalsIgnoreCase(nomeProvincia)) {
                            final Provincia provincia = new Provincia();
                            provincia.setCodProvincia(codProvincia);
                            provincia.setDenProvincia(getString(R.string.provincia_text));
                            result.add(provincia);
                        } else {
                            final Provincia provincia = new Provincia();
                            provincia.setCodProvincia(codProvincia);
                            provincia.setDenProvincia(nomeProvincia);
                            result.add(provincia);
                        }
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException ignored) {}
        return result;
    }

    /**
     * Registered for GPS or network updates by setLatLongFromAttuale. Each non-null fix overwrites
     * the shared coordinates, and the status callbacks do nothing.
     */
    private final LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                mLatitudine = location.getLatitude();
                mLongitudine = location.getLongitude();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    @SuppressLint("MissingPermission")
    private void setLatLongFromAttuale(Context context) {
        // At least one of coarse or fine location must be granted. Otherwise the radio choice is
        // cleared, so no source looks selected, and the user is asked for both permissions.
        if (!hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) && !hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mDaPosizioneRg.clearCheck();
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.permissionNeeded))
                    .setMessage(getString(R.string.permissionLocation))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> requestPermissionsSafely(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, CitrusConstants.PERMISSION_LOCATION))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            if (mLocationManager != null) {
                // Hole GPS Status
                final boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // Hole Netzwerk Status
                final boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // With both providers off, nothing is registered, and the dialog's OK button
                // clears the radio choice.
                if (!isGPSEnabled && !isNetworkEnabled) {
                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.ricerca_strutture))
                            .setMessage(getString(R.string.mess_geolocalizzazione_non_attiva))
                            .setPositiveButton(R.string.ok, (dialog, which) -> mDaPosizioneRg.clearCheck())
                            .create().show();
                } else {
                    // GPS comes first when fine location is granted, and its last known fix ends
                    // the method. Without one, the network provider is also registered and tried.
                    // The updates stay registered either way, so mLocationListener keeps
                    // refreshing the coordinates.
                    if (isGPSEnabled && hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, mLocationListener);
                        final Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            mLatitudine = location.getLatitude();
                            mLongitudine = location.getLongitude();
                            return;
                        }
                    }
                    if (isNetworkEnabled) {
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, mLocationListener);
                        final Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            mLatitudine = location.getLatitude();
                            mLongitudine = location.getLongitude();
                        }
                    }
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionsSafely(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(Context context, String permission) {
        // Below Android M, permissions are granted at install, so the check always returns true
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    final void setLatLongFromRecapito(CitrusNominativo nominativo) {
        // Every RESIDENZA contact is tried. A Geocoder hit returns at once, but a fallback result
        // does not stop the loop, so a later RESIDENZA entry overwrites the coordinates.
        // The lookups run on a worker thread and the coordinates are set on the main thread.
        new Thread(() -> {
        for (CitrusRecapito recapito : nominativo.getListaRecapiti()) {
            // Only contacts whose type code equals RESIDENZA, ignoring case, are geocoded.
            if ("RESIDENZA".equalsIgnoreCase(recapito.getTipoRecapito().codice)) {
                // Get address by google
                final String cap = recapito.getCodCap();
                final String provincia = recapito.getCodProvincia();
                final String localita = recapito.getDenComune();
                final String indirizzo = recapito.getDenIndirizzo();
                final Geocoder gc = new Geocoder(getActivity());
                // The query joins postal code, street, locality and province with spaces, for
                // example "00100 Via Roma 1 Roma RM".
                final String fromAddress = cap + " " + indirizzo + " " + localita + " " + provincia;
                try {
                    // Asks the platform Geocoder for at most one match; an empty list or an
                    // IOException moves on to the web fallback.
                    List<Address> list = gc.getFromLocationName(fromAddress, 1);
                    if (list.size() > 0) {
                        Address address = list.get(0);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            mLatitudine = address.getLatitude();
                            mLongitudine = address.getLongitude();
                        });
                        return;
                    }
                } catch (IOException ignored) {}
                // Newlines become spaces and spaces become %20, so "00100 Via Roma" is sent as
                // "00100%20Via%20Roma". A failed lookup yields 0.0/0.0, which the OTHER validation
                // reads as no position.
                final ArrayList<Double> srcGeoPoint = getGeoPoint(getLocationInfo(fromAddress.replace("\n", " ").replace(" ", "%20")));
                new Handler(Looper.getMainLooper()).post(() -> {
                    mLatitudine = srcGeoPoint.get(0);
                    mLongitudine = srcGeoPoint.get(1);
                });
            }
        }
        }).start();
    }

    private void loadNominativoAndSetLatLongFromRecapito(Context context) {
        // Uses a private delegate rather than this fragment, so profile loading never touches the
        // search loader or the search result handling.
        mDataSourceNominativo = new DataSourceNominativo(new WebServiceConnector.EventDelegate() {
            @Override
            public void startRequest() {}

            @Override
            public void endSuccess() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    final CitrusNominativo nominativo = mDataSourceNominativo.getResponse();
                    // Only a profile with a contact list goes on to geocoding; any other outcome
                    // shows the profile-loading toast.
                    if (nominativo != null && nominativo.getListaRecapiti() != null) {
                        setLatLongFromRecapito(nominativo);
                    } else {
                        Toast.makeText(context, R.string.activity_ricerca_strutture_error_caricamento_profilo, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void endWithError(String msg) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(context, R.string.activity_ricerca_strutture_error_caricamento_profilo, Toast.LENGTH_SHORT).show();
                    // On error the radio choice is cleared, so no position source appears
                    // selected.
                    mDaPosizioneRg.clearCheck();
                });
            }

            @Override
            public void cancel() {}
        });
    }


    /**
     * Reads results[0].geometry.location from the geocoding JSON. The returned list always holds
     * latitude at index 0 and longitude at index 1, and any JSONException leaves both at 0.0.
     */
    private ArrayList<Double> getGeoPoint(JSONObject jsonObject) {

        Double lon = 0d;
        Double lat = 0d;

        final ArrayList<Double> ret = new ArrayList<>();

        try {
            lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");



        } catch (JSONException ignored) {}
        ret.add(lat);
        ret.add(lon);

        return ret;
    }

    private JSONObject getLocationInfo(String address) {
        // Sends an HTTP GET to the public Google geocoding JSON endpoint. The address must already
        // be URL-encoded by the caller, as setLatLongFromRecapito does.
        final HttpGet httpGet = new HttpGet("https://maps.google.com/maps/api/geocode/json?address=" +
                address + "&ka&sensor=false");
        final HttpClient client = new DefaultHttpClient();
        final StringBuilder stringBuilder = new StringBuilder();
        try {
            final HttpResponse response = client.execute(httpGet);
            final HttpEntity entity = response.getEntity();
            final InputStream stream = entity.getContent();
            int b;
            // Reads the body one byte at a time and turns each byte into one char of the response
            // text.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (IOException ignored) {}

        // Any I/O or parse failure returns an empty JSONObject. getGeoPoint then fails on the
        // missing results key and falls back to 0.0/0.0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException ignored) {}
        return jsonObject;
    }

    @NonNull
    private List<String> getNetworkList() {
        // Reads the network list stored in preferences. If none is stored, the search uses a list
        // holding one default network name.
        final Persistor persistor = new Persistor(getContext());
        final NetworkList networkList = persistor.getFromPreferences(NetworkList.class);
        return networkList == null ? new ArrayList<String>() {
            private static final long serialVersionUID = 9053618545055189025L;

            {
                add("melvaro");
            }
        } : networkList;
    }

    /**
     * Converts a result row into the bean used elsewhere. The phone is always set to an empty
     * string, and the coordinates are set only when the row has a location.
     */
    public static CitrusStrutturaSanitaria getCitrusStrutturaSanitaria(StrutturaVm strutturaVm) {
        CitrusStrutturaSanitaria citrusStrutturaSanitaria = new CitrusStrutturaSanitaria();
        citrusStrutturaSanitaria.setCodNominativo(strutturaVm.getCodiceStruttura());
        citrusStrutturaSanitaria.setCodiceSede(strutturaVm.getCodiceSede());
        citrusStrutturaSanitaria.setDenRagioneSociale(strutturaVm.getNomeStruttura());
        citrusStrutturaSanitaria.setTipoStruttura(CitrusStrutturaSanitaria.TipoIstituzione.fromTipoSede(strutturaVm.getTipoSede()));
        citrusStrutturaSanitaria.setDenIndirizzo(strutturaVm.getIndirizzo());
        citrusStrutturaSanitaria.setDenLocalita(strutturaVm.getHelpLocalita());
        citrusStrutturaSanitaria.setDenProvincia(strutturaVm.getHelpProvincia());
        citrusStrutturaSanitaria.setCodCap(strutturaVm.getHelpCap());
        citrusStrutturaSanitaria.setDenTelefono("");
        citrusStrutturaSanitaria.setDescNote(strutturaVm.getHelpNote());
        citrusStrutturaSanitaria.setCodConvenzione(strutturaVm.getTipoConvenzioneStruttura());
        Location location = strutturaVm.getLocation();
        if (location != null) {
            citrusStrutturaSanitaria.setLatitude(BigDecimal.valueOf(location.getLatitude()));
            citrusStrutturaSanitaria.setLongitude(BigDecimal.valueOf(location.getLongitude()));
        }
        return citrusStrutturaSanitaria;
    }

    /**
     * Builds the three service-type tab pages and hands each one the same listener, so a selection
     * in any tab replaces the single service filter.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final ServizioErogatoFragment.Listener mListener;

        ViewPagerAdapter(final ServizioErogatoFragment.Listener listener, final FragmentManager fm) {
            super(fm);
            mListener = listener;
        }

        @Override
        public ServizioErogatoFragment getItem(final int position) {
            ServizioErogatoFragment frag;
            // Positions 0 to 2 get the page of the same index; any other position gets page 0.
            switch (position) {
                case 0:
                    frag = ServizioErogatoFragment.newInstance(0);
                    frag.setListener(mListener);
                    break;
                case 1:
                    frag = ServizioErogatoFragment.newInstance(1);
                    frag.setListener(mListener);
                    break;
                case 2:
                    frag = ServizioErogatoFragment.newInstance(2);
                    frag.setListener(mListener);
                    break;
                default:
                    frag = ServizioErogatoFragment.newInstance(0);
                    frag.setListener(mListener);
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(final int position) {
            // No titles are supplied, so the tab labels do not come from this adapter.
            return null;
        }
    }
}
