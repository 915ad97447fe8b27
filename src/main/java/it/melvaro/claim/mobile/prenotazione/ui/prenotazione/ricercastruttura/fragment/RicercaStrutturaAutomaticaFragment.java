/*
 * Shows a list of facilities that a remote search returns, and lets the user pick one to move the
 * booking flow on. A base search runs first. If it finds nothing, the user can run an extended
 * search or ask for a PDF, which needs a name and an address typed in a dialog. Each request
 * replaces mDataSource and hands it one of three EventDelegate objects. The delegate reads the
 * results back from that same data source on the main thread. Results fill two lists, the full one
 * and its PREFERENZIALE subset, which a switch toggles between. The PDF bytes kept in mData are
 * written to a file when the user shares them.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.barteksc.pdfviewer.PDFView;
import com.rey.material.widget.Switch;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.datasource.DataSourceStrutture;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.adapter.StrutturaAutoAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.RicercaStrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.hck.intf.enumeration.TipoSede;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Build.VERSION_CODES.KITKAT;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

/**
 * Fragment of the facility step that searches automatically; it implements the adapter callback so
 * that a tapped row becomes the selected facility.
 */
public class RicercaStrutturaAutomaticaFragment extends BaseRicercaStrutturaFragment implements StrutturaAutoAdapter.Callback {
    public static final String TAG = RicercaStrutturaAutomaticaFragment.class.getSimpleName();

    /**
     * Selector values passed to initDataSourceAndStartRequest and showFacilities; they pick which
     * DataSourceStrutture call runs and how the results are shown.
     */
    private static final int BASE_SEARCH = 0;
    private static final int EXTENDED_SEARCH = 1;
    private static final int PDF_SEARCH = 2;
    /**
     * Request code of the share chooser; onActivityResult matches it to delete the PDF file
     * written for sharing.
     */
    public static final int SHARE_REQUEST_CODE = 771;

    /**
     * Every facility from the last successful search; showFacilities clears and refills it, and it
     * backs the switch's checked state and the map.
     */
    private List<StrutturaVm> mStrutturaVmList = new LinkedList<>();
    /**
     * Subset of mStrutturaVmList whose contract type equals PREFERENZIALE, ignoring case; it is
     * rebuilt in the same pass as the full list.
     */
    private List<StrutturaVm> mStrutturaPreferenzialeVmList = new LinkedList<>();
    private RecyclerView mRecyclerView;
    private StrutturaAutoAdapter mAdapter;
    private Button mChangeFacilityBtn;
    private CardView mSelectedFacilityView;
    private TextView mViewTile, mViewSubTitle;
    /**
     * Replaced by every initDataSourceAndStartRequest call; the delegates read results from
     * whichever instance is current when they run.
     */
    DataSourceStrutture mDataSource;
    private Switch mFacilitiesSwitch;
    private FloatingActionButton mMapFab;
    private FloatingActionButton mShareFab;
    private RelativeLayout mSwitchFabContainer;
    /**
     * Facility already held by the view model, or the one just tapped; onViewIsReady uses it to
     * skip the search.
     */
    private StrutturaVm mSelectedFacility = null;
    private ProgressDialog mProgressDialog;
    RelativeLayout mPdfContainer;
    PDFView mPdfView;
    /**
     * Raw PDF bytes from the last PDF request; createPdfFromByteArrayAndReturnFile writes them out
     * when the user shares.
     */
    byte[] mData;
    /**
     * File last written for sharing, set just before the chooser starts.
     */
    private File mFile;

    private final String FILE_NAME = "struttureConvenzionate.pdf";
    /**
     * Name and address typed in the PDF dialog; they are passed to the PDF request and stay set
     * across dialog retries.
     */
    private String nomeStruttura = "";
    private String indirizzoStruttura = "";

    /**
     * Stores the search type under the "strutturaSearchType" key so the fragment can be re-created
     * from its arguments.
     */
    public static RicercaStrutturaAutomaticaFragment newInstance(StrutturaSearchType strutturaSearchType) {
        Bundle args = new Bundle();
        args.putSerializable("strutturaSearchType", strutturaSearchType);
        RicercaStrutturaAutomaticaFragment fragment = new RicercaStrutturaAutomaticaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears the adapter's callback so that the adapter no longer points at this destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.setCallback(null);
        }
    }

    /**
     * Deletes the shared PDF once the chooser returns; only a warning is logged if the delete
     * fails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SHARE_REQUEST_CODE) {
            if (!mFile.delete()) {
                Log.w(TAG, "could not delete generated in auto search");
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_struttura_automatica;
    }

    @Override
    protected void bindViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_search_auto);
        mChangeFacilityBtn = (Button) view.findViewById(R.id.btn_change_facility);
        mSelectedFacilityView = (CardView) view.findViewById(R.id.cv_selected_facility);
        mViewTile = (TextView) view.findViewById(R.id.tv_title);
        mViewSubTitle = (TextView) view.findViewById(R.id.tv_subtitle);
        mFacilitiesSwitch = (Switch) view.findViewById(R.id.switch_strutture_auto);
        mMapFab = (FloatingActionButton) view.findViewById(R.id.fab_facilities);
        mSwitchFabContainer = (RelativeLayout) view.findViewById(R.id.switch_layout);
        mPdfView = (PDFView) view.findViewById(R.id.pdfView);
        mShareFab = (FloatingActionButton) view.findViewById(R.id.fab_share);
        mPdfContainer = (RelativeLayout) view.findViewById(R.id.rl_pdf_container);
    }

    @Override
    protected RicercaStrutturaVm instantiateViewModel() {
        return null;
    }

    @Override
    protected void onFillViewFields(View view, RicercaStrutturaVm viewModel) {}

    /**
     * Chooses the start state. With no stored facility, or one without a name, the base search
     * starts. Otherwise the stored facility is shown as the current choice.
     */
    @Override
    protected void onViewIsReady(View view, RicercaStrutturaVm viewModel) {
        mSelectedFacility = getViewModel().getStruttura();
        if (mSelectedFacility == null || mSelectedFacility.getNomeStruttura() == null) {
            initDataSourceAndStartRequest(mBaseSearch, BASE_SEARCH);
        } else {
            showSelectedFacility();
        }
        // Checked shows every facility and unchecked shows the preferential subset. showFacilities
        // may later replace this listener.
        mFacilitiesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                showAllFacilities();
            } else {
                showPreferentialFacilities();
            }
        });
        // Passes a copy of the list the switch currently selects to the map fragment, which
        // replaces this one in main_content.
        mMapFab.setOnClickListener(v -> {
            FragmentManager fragmentManager = getFragmentManager();
            List<StrutturaVm> data = new ArrayList<>();
            if (mFacilitiesSwitch.isChecked()) {
                data.addAll(mStrutturaVmList);
            } else {
                data.addAll(mStrutturaPreferenzialeVmList);
            }
            if (fragmentManager != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.main_content, RicercaStrutturaMapFragment.newInstance(StrutturaSearchType.SEARCH_AUTO, data, null))
                        .commit();
            }
        });

        mShareFab.setOnClickListener(v -> {
            Context context = getContext();
            if (context != null) {
                // Below Android M the permission counts as granted (see hasPermission). Otherwise
                // a missing grant opens a dialog that points to the app settings.
                if (hasPermission(WRITE_EXTERNAL_STORAGE, context)) {
                    mFile = createPdfFromByteArrayAndReturnFile();
                    if (mFile != null && mFile.exists()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mFile.getPath()));
                        intent.setType("application/pdf");
                        // Started for a result so that onActivityResult can delete the file when
                        // the chooser returns.
                        startActivityForResult(Intent.createChooser(intent, ""), SHARE_REQUEST_CODE);
                    }
                } else {
                    new MaterialDialog.Builder(context)
                            .title(R.string.dialog_warning_title)
                            .content("Per proseguire devi consentire l'accesso alla memoria del dispositivo.")
                            .neutralText("Annulla")
                            .positiveText("Impostazioni")
                            .onPositive((dialog, which) -> {
                                // Opens this app's details screen in system settings, where the
                                // user can grant storage access by hand.
                                Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            })
                            .build()
                            .show();
                }
            }
        });
    }

    @Override
    protected void onPermissionSuccess() { }

    /**
     * Builds a new non-cancelable dialog on each call and keeps only the latest in
     * mProgressDialog, which hideLoading cancels.
     */
    @Override
    protected void showLoading() {
        Context context = getContext();
        if (context != null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(getResources().getString(R.string.metasalute_search_loading_msg));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    /**
     * Shown when the base search returns a count of zero. Neutral reruns the search in its
     * extended form, and positive moves on to the PDF path through foo. It cannot be dismissed, so
     * one of the two must be picked.
     */
    final void showPicker() {
        Context context = getContext();
        if (context != null) {
            new MaterialDialog.Builder(context)
                    .title(R.string.dialog_warning_title)
                    .content(R.string.metasalute_base_search_error)
                    .neutralText(R.string.metasalute_extend_search_btn)
                    .onNeutral((dialog, which) -> initDataSourceAndStartRequest(mExtendedSearch, EXTENDED_SEARCH))
                    .positiveText(R.string.metasalute_view_facilities_pdf)
                    .onPositive((dialog, which) -> foo(context))
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * Asks for a facility name and address in a custom layout. If either is empty after Procedi,
     * the same dialog opens again. Once both are filled, the PDF request starts.
     */
    private void foo(Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.warning)
                .customView(R.layout.custom_dialog_view_pdf, true)
                .positiveText(R.string.procedi)
                .onPositive((dialog, which) -> {
                    // The typed values are copied into fields only when the custom view exists.
                    // Otherwise the values from an earlier attempt are checked.
                    LinearLayout container = (LinearLayout) dialog.getCustomView();
                    if (container != null) {
                        TextView tv = (TextView) container.findViewById(R.id.cdvp_nome_struttura);
                        nomeStruttura = tv.getText().toString();
                        tv = (TextView) container.findViewById(R.id.cdvp_indirizzo_struttura);
                        indirizzoStruttura = tv.getText().toString();
                    }
                    if (nomeStruttura == null || nomeStruttura.isEmpty() || indirizzoStruttura == null || indirizzoStruttura.isEmpty()) {
                        foo(context);
                    } else {
                        initDataSourceAndStartRequest(mFacilitiesPdf, PDF_SEARCH);
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Shows a message whose only button closes the whole activity; the dialog cannot be dismissed
     * any other way.
     */
    final void endWithErrorDialog(String text){
        Activity activity = getActivity();
        if (activity != null) {
            new MaterialDialog.Builder(activity)
                    .content(text)
                    .positiveText(R.string.ok)
                    .onPositive((dialog, which) -> getActivity().finish())
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * Delegate for the base search. Each callback posts its work to a main-looper Handler, so
     * dialogs and views are touched on the UI thread.
     */
    private WebServiceConnector.EventDelegate mBaseSearch = new WebServiceConnector.EventDelegate() {
        @Override
        public void startRequest() {
            new Handler(Looper.getMainLooper()).post(() -> showLoading());
        }

        @Override
        public void endSuccess() {
            new Handler(Looper.getMainLooper()).post(() -> {
                Map<String, String> response = mDataSource.getBaseSearchResults();
                String status = response.get("status");
                String payload = response.get("payload");
                // A KO status, compared ignoring case, or an empty payload means failure, and the
                // activity is closed through the error dialog.
                if ("KO".equalsIgnoreCase(status) || payload.isEmpty()) {
                    endWithErrorDialog(getResources().getString(R.string.generic_request_error));
                } else {

                    try {
                        JSONObject parser =  new JSONObject(payload);
                        // The payload carries "counter" and "list". A count of zero offers the
                        // picker instead of an empty list.
                        if ((int) parser.get("counter") == 0) {
                            showPicker();
                        } else {
                            Log.d(TAG, parser.get("list").toString());
                            showFacilities(getStruttreFromJSONObject(parser), BASE_SEARCH);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every branch, including a JSON parse failure, so the loading dialog
                // always closes.
                hideLoading();
            });
        }

        @Override
        public void endWithError(String error) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Log.e(TAG, error);
                hideLoading();
                endWithErrorDialog(getResources().getString(R.string.metasalute_service_unavailable));
            });
        }

        // Closes the loading dialog and cancels the request on the data source that is current at
        // that moment.
        @Override
        public void cancel() {
            new Handler(Looper.getMainLooper()).post(() -> {
                hideLoading();
                mDataSource.cancel();
            });
        }
    };

    /**
     * Same flow as the base search, but a count of zero ends with an error dialog instead of
     * offering the PDF path again.
     */
    private WebServiceConnector.EventDelegate mExtendedSearch = new WebServiceConnector.EventDelegate() {
        @Override
        public void startRequest() {
            new Handler(Looper.getMainLooper()).post(() -> showLoading());
        }

        @Override
        public void endSuccess() {
            new Handler(Looper.getMainLooper()).post(() -> {
                Map<String, String> response = mDataSource.getExtendedSearchResults();
                String status = response.get("status");
                String payload = response.get("payload");
                if ("KO".equalsIgnoreCase(status) || payload.isEmpty()) {
                    endWithErrorDialog(getResources().getString(R.string.generic_request_error));
                } else {

                    try {
                        JSONObject parser =  new JSONObject(payload);
                        if ((int) parser.get("counter") == 0) {
                            endWithErrorDialog(getResources().getString(R.string.metasalute_extended_search_no_results_error));
                        } else {
                            Log.d(TAG, parser.get("list").toString());
                            showFacilities(getStruttreFromJSONObject(parser), EXTENDED_SEARCH);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                hideLoading();
            });
        }

        @Override
        public void endWithError(String error) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Log.e(TAG, error);
                hideLoading();
                endWithErrorDialog(getResources().getString(R.string.metasalute_service_unavailable));
            });
        }

        @Override
        public void cancel() {
            new Handler(Looper.getMainLooper()).post(() -> {
                hideLoading();
                mDataSource.cancel();
            });
        }
    };

    /**
     * Delegate for the PDF request. On success, the bytes are kept in mData and rendered in the
     * PDF view, and the PDF container is made visible.
     */
    private WebServiceConnector.EventDelegate mFacilitiesPdf = new WebServiceConnector.EventDelegate() {
        @Override
        public void startRequest() {
            new Handler(Looper.getMainLooper()).post(() -> showLoading());
        }

        @Override
        public void endSuccess() {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Keeps the flow's next button hidden while the PDF is shown, since no facility
                // has been picked.
                listener.showNextButton(false);
                mData = mDataSource.getFacilitiesPdfResults();
                mPdfView.fromBytes(mData)
                        .enableSwipe(true)
                        .enableDoubletap(true)
                        .load();
                mPdfContainer.setVisibility(View.VISIBLE);
                hideLoading();
            });
        }

        @Override
        public void endWithError(String error) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Log.e(TAG, error);
                hideLoading();
                endWithErrorDialog(getResources().getString(R.string.metasalute_service_unavailable));
            });
        }

        @Override
        public void cancel() {
            new Handler(Looper.getMainLooper()).post(() -> {
                hideLoading();
                mDataSource.cancel();
            });
        }
    };

    /**
     * Hides the next button, then builds a new data source tied to the given delegate before any
     * request starts, because the delegate reads results from mDataSource. The int picks the
     * request, and unknown values start none. The list views are shown whatever the request is.
     */
    private void initDataSourceAndStartRequest(WebServiceConnector.EventDelegate eventDelegate, int pdfSearch) {
        listener.showNextButton(false);
        mDataSource = new DataSourceStrutture(eventDelegate);
        switch (pdfSearch) {
            case BASE_SEARCH:
                mDataSource.getBaseSearchFacilities();
                break;
            case EXTENDED_SEARCH:
                mDataSource.getExtendedSearchFacilities();
                break;
            case PDF_SEARCH:
                // The PDF request also needs the beneficiary of the booking, plus the name and
                // address typed in foo.
                mDataSource.getFacilitiesPdf(listener.getPrenotazione().getBeneficiarioPrestazione().getBeneficiario(),
                        nomeStruttura, indirizzoStruttura);
                break;
            default:
                break;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        mSelectedFacilityView.setVisibility(View.GONE);
        mSwitchFabContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Turns each element of the payload's "list" array into a facility, keeping the array's order.
     * A missing array throws JSONException from getJSONArray.
     */
    @NonNull
    final List<StrutturaVm> getStruttreFromJSONObject(JSONObject list) throws
            JSONException {
        List<StrutturaVm> res = new LinkedList<>();
        JSONArray facilitiesList = list.getJSONArray("list");
        if (facilitiesList != null) {
            for (int i = 0; i < facilitiesList.length(); i++) {
                res.add(getStrutturaVmFromJSONObject((JSONObject) facilitiesList.get(i)));
            }
        }
        return res;
    }

    /**
     * Replaces both lists, then picks the view. After a base search with at least one preferential
     * facility, only that subset is shown. Any other case shows the full list with the switch
     * locked on.
     */
    final void showFacilities(List<StrutturaVm> strutturaVmList, int searchType) {
        mStrutturaVmList.clear();
        mStrutturaVmList.addAll(strutturaVmList);
        mStrutturaPreferenzialeVmList.clear();
        for (StrutturaVm strutturaVm : mStrutturaVmList) {
            if ("PREFERENZIALE".equalsIgnoreCase(strutturaVm.getTipoConvenzioneStruttura())) {
                mStrutturaPreferenzialeVmList.add(strutturaVm);
            }
        }
        switch (searchType) {
            case BASE_SEARCH:
                // Example: three results with none marked PREFERENZIALE leave the subset empty, so
                // the code falls into the extended case and shows all three.
                if (!mStrutturaPreferenzialeVmList.isEmpty()) {
                    showPreferentialFacilities();
                    break;
                }
                // no preferential facilities: fall through and show all of them
            case EXTENDED_SEARCH:
                // Locks the switch on. The new listener sets it checked again if anything unchecks
                // it, which replaces the toggle set in onViewIsReady.
                mFacilitiesSwitch.setChecked(true);
                mFacilitiesSwitch.setEnabled(false);
                mFacilitiesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!isChecked) {
                        mFacilitiesSwitch.setChecked(true);
                    }
                });
                showAllFacilities();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new adapter over the preferential list itself, not a copy, so a later
     * showFacilities changes what the adapter holds.
     */
    private void showPreferentialFacilities() {
        mAdapter = new StrutturaAutoAdapter();
        mAdapter.setItemsList(mStrutturaPreferenzialeVmList);
        mAdapter.setCallback(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Same setup as showPreferentialFacilities, but bound to the full list.
     */
    private void showAllFacilities() {
        mAdapter = new StrutturaAutoAdapter();
        mAdapter.setItemsList(mStrutturaVmList);
        mAdapter.setCallback(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows the stored choice in a card in place of the list and enables the next button. Example:
     * address "VIA X 1" with province "ab" shows "Via X 1 (AB)". An empty or null province adds
     * nothing.
     */
    private void showSelectedFacility() {
        String indirizzo = WordUtils.capitalizeFully(mSelectedFacility.getIndirizzo());
        if (mSelectedFacility.getCodiceProvincia() != null && !mSelectedFacility.getCodiceProvincia().isEmpty()) {
            indirizzo += " (" + mSelectedFacility.getCodiceProvincia().toUpperCase() + ")";
        }
        mViewTile.setText(WordUtils.capitalizeFully(mSelectedFacility.getNomeStruttura()));
        mViewSubTitle.setText(indirizzo);
        // Changing the facility drops the current choice and starts a new base search, which shows
        // the list views again.
        mChangeFacilityBtn.setOnClickListener(v -> {
            mSelectedFacility = null;
            initDataSourceAndStartRequest(mBaseSearch, BASE_SEARCH);
        });
        listener.showNextButton(true);
        mRecyclerView.setVisibility(View.GONE);
        mSelectedFacilityView.setVisibility(View.VISIBLE);
        mSwitchFabContainer.setVisibility(View.GONE);
    }

    /**
     * Writes mData to a fixed name in a PDFs folder under the public Documents directory. It
     * returns null if storage is not mounted, the folder cannot be made, or the write fails.
     */
    @TargetApi(KITKAT)
    @Nullable
    private File createPdfFromByteArrayAndReturnFile() {
        File res = null;
        if (isExternalStorageWritable()) {
            File root = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS), "PDFs");
            // The folder must already exist or be created here. Otherwise no file is written.
            if (root.isDirectory() || root.mkdirs()) {
                try {
                    File file = new File(root, FILE_NAME);
                    // Any earlier copy is removed first so createNewFile can succeed and the file
                    // holds only the current bytes.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (file.createNewFile()) {
                        FileOutputStream fos =  new FileOutputStream(file);
                        fos.write(mData);
                        fos.flush();
                        fos.close();
                        res = file;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Writable only when external storage reports MEDIA_MOUNTED; read-only mounts do not count.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Runtime permissions exist only from Android M, so older versions count as granted. Otherwise
     * the context's current grant is checked.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String permission, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return context.checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {}

    /**
     * Maps one list element. All fields come from its nested "sede" object, and any missing key
     * throws JSONException. Latitude and longitude arrive as strings and are parsed to doubles.
     */
    @NonNull
    public static StrutturaVm getStrutturaVmFromJSONObject(JSONObject obj) throws JSONException {
        StrutturaVm strutturaVm = new StrutturaVm();
        JSONObject facility = (JSONObject) obj.get("sede");
        strutturaVm.setNomeStruttura(facility.getString("denominazione"));
        strutturaVm.setCodiceStruttura(facility.getString("codiceStruttura"));
        strutturaVm.setCodiceNetwork(facility.getString("codiceNetwork"));
        strutturaVm.setCodiceSede(facility.getString("codice"));
        strutturaVm.setCodContratto(facility.getString("codiceContratto"));
        strutturaVm.setTipoSede(TipoSede.fromValue(facility.getString("tipo")));
        // Example: indirizzo "Via X 1", cap "00000" and localita "Y" join into "Via X 1, 00000,
        // Y".
        strutturaVm.setIndirizzo(
                facility.getString("indirizzo") + ", " +
                        facility.getString("cap") + ", " +
                        facility.getString("localita"));
        // No distance is computed here; -1.0 is stored in its place.
        strutturaVm.setDistanza(-1.0);
        // "REST" is only the provider label of this Location; only its coordinates are set.
        Location location = new Location("REST");
        location.setLatitude(Double.parseDouble(facility.getString("latitudine")));
        location.setLongitude(Double.parseDouble(facility.getString("longitudine")));
        strutturaVm.setLocation(location);
        strutturaVm.setCodiceProvincia(facility.getString("codiceProvincia"));
        strutturaVm.setTipoConvenzioneStruttura(facility.getString("tipoConvenzioneStruttura"));
        return strutturaVm;
    }

    @Override
    public void onItemClick(StrutturaVm strutturaVm) {
        mSelectedFacility = strutturaVm;
        getViewModel().setStruttura(mSelectedFacility);
        goToNextStep();
    }
}
