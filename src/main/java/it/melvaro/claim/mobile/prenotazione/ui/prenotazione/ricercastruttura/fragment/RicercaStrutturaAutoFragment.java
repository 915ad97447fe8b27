/*
 * Lets the user pick a facility for the LENTI package from an automatic search, or falls back to a
 * PDF document when the search finds nothing. onCreate takes any list passed through newInstance,
 * and onResume then shows one of three things: the chosen facility with a "change" button, the
 * result list, or nothing new while the PDF is on screen. Results are loaded by
 * RicercaStrutturaUseCase, appended to mStrutturaVmRisultatiList and shown by updateUi, which also
 * points the FAB at the map fragment. With zero results, a dialog asks for a facility name and
 * address and hands them to DataSourceStrutture. Its callback mPdfEd then displays the returned
 * PDF and makes the FAB share it as a file on external storage.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.barteksc.pdfviewer.PDFView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.Button;
import com.rey.material.widget.Switch;
import com.rey.material.widget.TextView;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.datasource.DataSourceStrutture;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.adapter.StrutturaResultAutoAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.RicercaStrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.BeneficiarioPrestazioneVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.RicercaStrutturaUseCase;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcels;

import rx.Observable;
import rx.Subscription;

import timber.log.Timber;

public class RicercaStrutturaAutoFragment extends BaseRicercaStrutturaFragment
        implements StrutturaResultAutoAdapter.Listener {

    // Constants
    private static final int SHARE_REQUEST_CODE = 771;
    /**
     * Fixed file name inside the public Documents/PDFs folder, so each share overwrites the
     * previous file; onActivityResult deletes it after the chooser returns.
     */
    private static final String FILE_NAME = "iu1ghr7892y42v80y.pdf";

    // View's references
    private ExpandableLayout mRsaSommarioEl;
    private TextView mRsaSommarioTv;
    private Button mRsaCambiaStrutturaBtn;
    /**
     * Shown only after mPdfEd receives the PDF for a zero-result search; hidden again in
     * onViewIsReady.
     */
    PDFView mDocZeroRisultatiPdfv;
    private SuperRecyclerView mRsaStrutturaListSrv;
    private ExpandableLayout mRsaEspandiRisultatiEl;
    private Switch mRsaEspandiRisultatiSwitch;
    /**
     * Serves two roles: opening the map of results (set by updateUi) or sharing the PDF (set by
     * mPdfEd); its icon and click listener are swapped to match.
     */
    FloatingActionButton mFab;

    // State of the UI
    private Drawable mMapDrawable;
    private Drawable mShareDrawable;
    /**
     * Passed to the map fragment so it knows which search produced the list.
     */
    private final StrutturaSearchType mStrutturaSearchType = StrutturaSearchType.SEARCH_AUTO;
    /**
     * Shared by the loader, updateUi, the adapter and the map fragment; the loader appends to it,
     * so callers must clear it before a reload.
     */
    private List<StrutturaVm> mStrutturaVmRisultatiList;
    /**
     * PDF bytes from the data source, kept so the share action can write exactly what is
     * displayed.
     */
    byte[] mData;
    /**
     * File last written for sharing; deleted when the share chooser returns.
     */
    File mFile;
    /**
     * Created anew each time the user confirms the name and address dialog.
     */
    DataSourceStrutture mDataSource = null;
    /**
     * True when the view model already holds a facility with a non-blank name; decides whether
     * onResume shows the summary or the list.
     */
    private boolean mIsStrutturaSelected = false;
    /**
     * Set once the PDF is displayed so that onResume does not start another list load over it.
     */
    boolean mIsShowingPdf = false;

    // region == Fragment Lifecycle ==

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start from an empty list so addAll and size() have a list to work on when the fragment
        // was created without arguments.
        mStrutturaVmRisultatiList = new ArrayList<>();
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // The key matches the one written by newInstance(List).
            mStrutturaVmRisultatiList = Parcels.unwrap(bundle.getParcelable("strutturaList"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Captured here because the "change" click handler below reuses this same booking object.
        final Prenotazione prenotazione = listener.getPrenotazione();

        // Facility chosen: show its name. No facility and no PDF: show or load the list. PDF on
        // screen: leave the UI as it is.
        if (mIsStrutturaSelected) {

            mRsaStrutturaListSrv.hideProgress();
            mRsaSommarioTv.setText(getViewModel().getStruttura().getNomeStruttura());
            mRsaCambiaStrutturaBtn.setVisibility(View.VISIBLE);
            // Undoes the selection: collapses and clears the summary, resets the flag, empties and
            // reloads the results, and hides the next button.
            mRsaCambiaStrutturaBtn.setOnClickListener(view -> {
                mRsaSommarioEl.collapse();
                mRsaSommarioTv.setText("");
                mRsaCambiaStrutturaBtn.setVisibility(View.GONE);
                mRsaCambiaStrutturaBtn.setOnClickListener(null);
                mIsStrutturaSelected = false;
                // Must run before loadStrutturaList, which appends with addAll; otherwise the old
                // results would be listed twice.
                mStrutturaVmRisultatiList.clear();
                loadStrutturaList(prenotazione);
                // A fresh SEARCH_AUTO view model has no facility, so isViewModelEmpty reports it
                // empty on the next fill.
                prenotazione.setRicercaStruttura(instantiateViewModel());
                final BeneficiarioPrestazioneVm beneficiarioPrestazioneVm = prenotazione.getBeneficiarioPrestazione();
                // Services chosen for the previous facility are discarded; the list is replaced
                // only when it exists and is non-empty.
                if (beneficiarioPrestazioneVm != null &&
                        beneficiarioPrestazioneVm.getPrestazioneList() != null &&
                        !beneficiarioPrestazioneVm.getPrestazioneList().isEmpty()) {
                    beneficiarioPrestazioneVm.setPrestazioneList(new ArrayList<>());
                }
                listener.showNextButton(false);
            });
            mRsaSommarioEl.expand();

        } else if (!mIsShowingPdf){
            // A list passed through newInstance is displayed directly, with no network call.
            if(mStrutturaVmRisultatiList != null && !mStrutturaVmRisultatiList.isEmpty()) {
                updateUi(prenotazione.getPacchetto());
            } else {
                loadStrutturaList(prenotazione);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so the file is deleted whether the user shared it or
        // backed out of the chooser.
        if (requestCode == SHARE_REQUEST_CODE) {
            // Back from the share chooser: delete the PDF file written for sharing
            if (!mFile.delete()) {
                Timber.d("could not delete pdf file...");
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ricerca_struttura_auto_fragment;
    }

    @Override
    protected void bindViews(View view) {
        mRsaSommarioEl = (ExpandableLayout) view.findViewById(R.id.el_rsa_sommario_container);
        mRsaSommarioTv = (TextView) view.findViewById(R.id.tv_rsa_sommario);
        mRsaCambiaStrutturaBtn = (Button) view.findViewById(R.id.btn_rsa_cambia);
        mDocZeroRisultatiPdfv = (PDFView) view.findViewById(R.id.pdfv_rsa_doc_zero_risultati);
        mRsaStrutturaListSrv = (SuperRecyclerView) view.findViewById(R.id.srv_rsa_struttura_list);
        mRsaEspandiRisultatiEl = (ExpandableLayout) view.findViewById(R.id.el_rsa_espandi_risultati_container);
        mRsaEspandiRisultatiSwitch = (Switch) view.findViewById(R.id.s_rsa_espandi_risultati);
        mFab = (FloatingActionButton) view.findViewById(R.id.fab_rsa_mostra_mappa);
        // Vector drawables built through VectorDrawableCompat so they load on API levels without
        // native vector support.
        mMapDrawable = VectorDrawableCompat.create(getResources(),
                R.drawable.ic_refresh_white_24dp, null);
        mShareDrawable = VectorDrawableCompat.create(getResources(),
                R.drawable.ic_share_white_24dp, null);
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) { }
    //endregion

    //region == BasePrenotazioneFragment ==
    @Override
    protected void onFillViewFields(View view, RicercaStrutturaVm viewModel) {
        // Computed before onViewIsReady and onResume, which both read this flag.
        mIsStrutturaSelected = !isViewModelEmpty(viewModel);
    }

    @Override
    protected void onViewIsReady(View view, RicercaStrutturaVm viewModel) {
        // The next button is available only when a facility was already chosen.
        listener.showNextButton(mIsStrutturaSelected);

        //RecyclerView Struttura Results

        mDocZeroRisultatiPdfv.setVisibility(View.GONE);
        // The FAB starts hidden and without a listener; updateUi or mPdfEd later give it a role
        // and show it.
        mRsaStrutturaListSrv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mFab.setOnClickListener(null);
        mFab.hide();
    }

    @Override
    protected void onPermissionSuccess() {
        // Runs only after the base class reports that the requested permission was granted.
        buildGoogleApiClient();
    }

    @Override
    protected RicercaStrutturaVm instantiateViewModel() {
        // Always SEARCH_AUTO, consistent with mStrutturaSearchType.
        return new RicercaStrutturaVm(StrutturaSearchType.SEARCH_AUTO);
    }

    @Override
    protected RicercaStrutturaVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getRicercaStruttura();
    }
    //endregion

    //region == StrutturaResultAutoAdapter.Listener ==
    @Override
    public void onItemClick(StrutturaVm strutturaVm) {
        // Stores the chosen facility and moves on at once; on returning, onFillViewFields sees it
        // and onResume shows the summary.
        getViewModel().setStruttura(strutturaVm);
        goToNextStep();
    }
    //endregion

    //region == Getter/Setter ==
    @NonNull
    public static RicercaStrutturaAutoFragment newInstance() {
        // Without arguments, onResume finds the list empty and loads it from the network.
        return new RicercaStrutturaAutoFragment();
    }

    @NonNull
    public static RicercaStrutturaAutoFragment newInstance(List<StrutturaVm> strutturaVmList) {
        RicercaStrutturaAutoFragment fragment = new RicercaStrutturaAutoFragment();
        final Bundle bundle = new Bundle();
        // Wrapped with Parceler so the StrutturaVm list fits in a Bundle; onCreate unwraps it.
        Parcelable strutturaListParc = Parcels.wrap(strutturaVmList);
        bundle.putParcelable("strutturaList", strutturaListParc);
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean isViewModelEmpty(RicercaStrutturaVm ricercaStrutturaVm) {
        // A name made only of spaces counts as empty, because isBlank is true for whitespace-only
        // strings.
        return ricercaStrutturaVm.getStruttura() == null
                || StringUtils.isBlank(ricercaStrutturaVm.getStruttura().getNomeStruttura());
    }
    //endregion

    //region == Private methods ==
    private void loadStrutturaList(final Prenotazione prenotazione) {
        final PacchettoVm pack = prenotazione.getPacchetto();
        // Only LENTI is handled; any other package type throws a RuntimeException, as updateUi
        // does.
        switch (pack.getType()) {
            case LENTI:
                loadStrutturaLentiList(prenotazione);
                break;
            default:
                throw new RuntimeException("Pacchetto non gestito!");
        }
    }

    private void loadStrutturaLentiList(final Prenotazione prenotazione) {
        final Activity activity = getActivity();
        // When the fragment is detached, nothing is loaded and the progress state is left
        // unchanged.
        if (activity != null) {
            // Show a progress circle while loading
            mRsaStrutturaListSrv.showProgress();
            // Observable
            final RicercaStrutturaUseCase useCase = new RicercaStrutturaUseCase(getNetworkList());
            // The use case queries with the start date of the appointment's old availability
            // through the application's REST client.
            final RestServiceClaim restServiceClaim =
                    ((CitrusApplication) activity.getApplication()).getClaimMobileRestService();
            // Observable<List<StrutturaVm>>
            Observable<List<StrutturaVm>> observable = useCase.getStrutturaGeolocLentiList(restServiceClaim, prenotazione.getAppuntamento().getAvailabilityOld().getStartDate());
            // Observer
            Subscription subscription = observable
                    .compose(applySchedulers())
                    .subscribe(new AbstractActivityObserver<List<StrutturaVm>>(activity) {
                        @Override
                        protected void onNextInternal(List<StrutturaVm> strutturaVmList) {
                            (mStrutturaVmRisultatiList).addAll(strutturaVmList);
                            updateUi(prenotazione.getPacchetto());
                        }
                    });
            // Manage subscription
            ((BasePrenotazioneActivity) activity).addSubscription(subscription);
        }
    }

    private void loadStrutturaLentiPdf() {
        final Activity activity = getActivity();
        if (activity != null) {
            // Loading stays visible until mPdfEd ends with success or error; cancelling the dialog
            // finishes the activity instead.
            showLoading();
            // Request data from user to proceed
            new MaterialDialog.Builder(activity)
                    .title(R.string.dialog_warning_title)
                    .customView(R.layout.custom_dialog_pdf, true)
                    .positiveText(R.string.procedi)
                    .onPositive((dialog, which) -> {

                        // If the custom view is missing, both values stay null and count as blank
                        // below.
                        LinearLayout container = (LinearLayout) dialog.getCustomView();

                        String nomeStruttura = null;
                        String indirizzoStruttura = null;

                        if (container != null) {
                            MaterialEditText nomeStrutturaEt = (MaterialEditText) container.findViewById(R.id.met_nome_struttura);
                            nomeStruttura = nomeStrutturaEt.getText().toString();

                            MaterialEditText indirizzoStrutturaEt = (MaterialEditText) container.findViewById(R.id.met_indirizzo_struttura);
                            indirizzoStruttura = indirizzoStrutturaEt.getText().toString();
                        }

                        // Both fields are required; if either is blank, this method runs again,
                        // opening a new dialog and calling showLoading again.
                        if (!StringUtils.isBlank(nomeStruttura) && !StringUtils.isBlank(indirizzoStruttura)) {
                            StrutturaVm strutturaVm = new StrutturaVm();
                            strutturaVm.setNomeStruttura(nomeStruttura);
                            strutturaVm.setIndirizzo(indirizzoStruttura);
                            // The data source reports back through mPdfEd, whose endSuccess reads
                            // the PDF bytes from this same instance.
                            mDataSource = new DataSourceStrutture(mPdfEd);
                            mDataSource.getStrutturaLentiPdf(listener.getPrenotazione().getBeneficiario(), strutturaVm);
                        } else {
                            loadStrutturaLentiPdf();
                        }
                    })
                    .negativeText(R.string.annulla)
                    .onNegative((dialog, which) ->
                            activity.finish())
                    .build().show();
        }
    }

    private void updateUi(final PacchettoVm pack) {
        switch (pack.getType()) {
            case LENTI: {
                // Example: 1 gives "1 Risultato ", 5 gives "5 Risultati per Ottici".
                final int risultati = mStrutturaVmRisultatiList.size();

                // With zero results, the FAB gets the share icon but stays hidden until mPdfEd
                // shows it after the PDF arrives.
                if (risultati == 0) {
                    mRsaStrutturaListSrv.hideProgress();
                    mRsaStrutturaListSrv.setAdapter(null);
                    mRsaStrutturaListSrv.setVisibility(View.GONE);
                    mFab.setImageDrawable(mShareDrawable);
                    loadStrutturaLentiPdf();
                } else {
                    mRsaSommarioEl.expand();
                    mRsaSommarioTv.setText(
                            String.valueOf(risultati)
                                    .concat(risultati == 1 ? " Risultato " : " Risultati per Ottici"));
                    mRsaStrutturaListSrv.hideProgress();
                    StrutturaResultAutoAdapter adapter = new StrutturaResultAutoAdapter(this, mStrutturaVmRisultatiList);
                    mRsaStrutturaListSrv.setAdapter(adapter);
                    mFab.setImageDrawable(mMapDrawable);
                    mFab.show();
                    // The map fragment replaces the main content and receives the same list and
                    // search type, with null as the third argument.
                    mFab.setOnClickListener(view -> {
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            fragmentManager.beginTransaction()
                                    .replace(R.id.main_content,
                                            RicercaStrutturaMapFragment.newInstance(
                                                    mStrutturaSearchType, mStrutturaVmRisultatiList, null)
                                    ).commit();
                        }
                    });
                }
                break;
            }
            default:
                throw new RuntimeException("Pacchetto non gestito!");
        }

    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
     */
    final void endWithErrorDialog(String msg) {
        final Activity activity = getActivity();
        if (activity != null) {
            new MaterialDialog.Builder(activity)
                    .content(msg)
                    .positiveText(R.string.ok)
                    .onPositive((dialog, which) -> getActivity().finish())
                    .cancelable(false)
                    .show();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Nullable
    final File createPdfFromByteArrayAndReturnFile() {

        // Returns null when storage is not mounted, the folder cannot be made, createNewFile fails
        // or an I/O error is caught.
        File res = null;

        if (isExternalStorageWritable()) {

            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS), "PDFs");

            // An existing folder is reused; otherwise mkdirs creates it along with any missing
            // parents.
            if (dir.isDirectory() || dir.mkdirs()) {

                try {

                    File file = new File(dir, FILE_NAME);

                    // The old file is removed so that createNewFile can succeed; if createNewFile
                    // returns false, res stays null.
                    if (file.exists()) {
                        file.delete();
                    }

                    if (file.createNewFile()) {

                        FileOutputStream fos = new FileOutputStream(file);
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

    @TargetApi(Build.VERSION_CODES.M)
    final boolean hasPermission(String permission, Context context) {

        // Below Android M, permissions are granted at install time, so the check passes without a
        // runtime query.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable; for example, MEDIA_MOUNTED_READ_ONLY returns
        // false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    private WebServiceConnector.EventDelegate mPdfEd = new WebServiceConnector.EventDelegate() {

        @Override
        public void startRequest() { }

        @Override
        public void endSuccess() {

            // The work is posted to the main looper because it touches views and the FAB.
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.showNextButton(false);
                // Mostro doc PDF
                mData = mDataSource.getFacilitiesPdfResults();

                mDocZeroRisultatiPdfv.fromBytes(mData)
                        .enableSwipe(true)
                        .enableDoubletap(true)
                        .load();

                // Stops onResume from reloading the list while the PDF is displayed.
                mIsShowingPdf = true;

                mDocZeroRisultatiPdfv.setVisibility(View.VISIBLE);

                // Abilito FAB per invio PDF
                mFab.setOnClickListener(view -> {

                    Context context = getContext();

                    if (context != null) {

                        // HasPermission
                        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {

                            // The file is written again on every click, overwriting the one from
                            // the previous share.
                            mFile = createPdfFromByteArrayAndReturnFile();

                            if (mFile != null && mFile.exists()) {

                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mFile.getPath()));
                                intent.setType("application/pdf");

                                // This request code lets onActivityResult recognise the return
                                // from the chooser and delete the file.
                                startActivityForResult(Intent.createChooser(intent, ""), SHARE_REQUEST_CODE);

                            }

                        } else {

                            // Without write permission, a dialog offers to open this app's
                            // settings page, started with FLAG_ACTIVITY_NEW_TASK.
                            new MaterialDialog.Builder(context)
                                    .title(R.string.dialog_warning_title)
                                    .content(R.string.permission_read_write_memory_desc)
                                    .neutralText(R.string.annulla)
                                    .positiveText(R.string.impostazioni)
                                    .onPositive((dialog, which) -> {

                                        Intent intent = new Intent(
                                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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

                mFab.show();
                hideLoading();
            });
        }

        @Override
        public void endWithError(String msg) {
            // The message received is not shown; a fixed "service unavailable" text is displayed
            // instead, and OK finishes the activity.
            endWithErrorDialog(getResources().getString(R.string.metasalute_service_unavailable));
            hideLoading();
        }

        @Override
        public void cancel() { }

    };
    //endregion

}
