/*
 * A booking-flow step screen that collects a lens prescription's number, text, diagnosis, doctor
 * and date, and lets the user attach a camera photo to each prescription document row. On attach
 * it makes sure the booking has an image path list and takes the booking's document list. On every
 * resume it either loads that list from the rest service for the chosen structure and package, or
 * simply rebinds it to the adapter. Choosing a row's preview opens the camera, and the returned
 * image path is stored on that row. setViewModel reads the fields back into a PrescrizioneVm
 * stored on the booking, and handleErrors puts PrescrizioneLentiValidator messages on the matching
 * fields.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;

import com.calroren.androidprojects.wdatelibrary.WDate;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.DocumentoPrescrizioneAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fotoprescrizione.CustomCameraActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoPrescrizione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.PrescrizioneUseCase;
import it.melvaro.claim.mobile.prenotazione.util.MaterialDialogUtils;
import it.melvaro.claim.mobile.prenotazione.util.Util;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrescrizioneLentiFragment extends BaseStepFragment<PrescrizioneVm> implements DatePickerDialog.OnDateSetListener, DocumentoPrescrizioneAdapter.Listener {
    /**
     * Matched in onActivityResult so that only results from the camera launched by
     * onItemPreviewClick are handled here.
     */
    private static final int REQUEST_CODE_CAMERA = 837;
    /**
     * Shows the date as abbreviated weekday, two-digit day, numeric month and year, in the device
     * locale; used both when refilling and when picking.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("EEE, dd MM yyyy", Locale.getDefault());

    private MaterialEditText mNumeroPrescrizioneMet;
    private MaterialEditText mPrescrizioneMet;
    private MaterialEditText mDiagnosiMet;
    private MaterialEditText mMedicoMet;
    private MaterialEditText mDataMet;
    /**
     * Date chosen by the user or restored from the view model; while it is null, setViewModel
     * stores a null date, which the validator reports as missing.
     */
    private WDate mData;
    private List<DocumentoPrescrizione> mDocumentoPrescrizioneList;
    private DocumentoPrescrizioneAdapter mDocumentoPrescrizioneAdapter;
    private RecyclerView mDocumentoPrescrizioneRv;
    /**
     * Row waiting for a camera result; -1 means none, and it is set back to -1 only after a result
     * has been stored on a row.
     */
    private int mPosizionePreview = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onActivityResult and onItemDeleteClick read this list without a null check, so it is
        // created here first.
        if (listener.getPrenotazione().getImagePaths() == null) {
            listener.getPrenotazione().setImagePaths(new ArrayList<>());
        }
        mDocumentoPrescrizioneList = listener.getPrenotazione().getDocumentoPrescrizioneList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the return from the camera, so rows show the image stored
        // in onActivityResult.
        refreshUi();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK
                    && intent != null
                    && intent.getExtras() != null
                    && intent.getExtras().containsKey("imageUrl")) {
                // The camera activity returns the picture under the "imageUrl" extra; any other
                // result or a missing extra is ignored.
                String imageUri = intent.getExtras().getString("imageUrl");
                List<String> imagePaths = listener.getPrenotazione().getImagePaths();
                try {
                    Utils.addImagePrestazione(imageUri, imagePaths);
                    // The row takes the last entry of the booking's image list after the add call,
                    // so that call must append the new path.
                    mDocumentoPrescrizioneList.get(mPosizionePreview).setImagePath(imagePaths.get(imagePaths.size() - 1));
                    mPosizionePreview = -1;
                } catch (Exception e) {
                    // Any failure in storing the image is logged and an image alert is shown, and
                    // mPosizionePreview keeps its value.
                    e.printStackTrace();
                    Utils.showImageAlert(getActivity());
                }
            }
        }
        // Called for every request code so the parent still sees results it may handle.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.prenot_prescrizione_lenti_frag;
    }

    @Override
    protected void bindViews(View rootView) {
        mNumeroPrescrizioneMet = rootView.findViewById(R.id.met_prenot_prescrizione_numero);
        mPrescrizioneMet = rootView.findViewById(R.id.met_prenot_prescrizione_prescrizione);
        mDiagnosiMet = rootView.findViewById(R.id.met_prenot_prescrizione_diagnosi);
        mMedicoMet = rootView.findViewById(R.id.met_prenot_prescrizione_medico);
        mDataMet = rootView.findViewById(R.id.met_prenot_prescrizione_data);
        mDocumentoPrescrizioneRv = rootView.findViewById(R.id.rv_prenot_prescrizione_documenti);
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {
        // Only the four PrescrizioneLentiValidator keys have a field; the prescription number is
        // never checked, and any other key is ignored.
        for (Map.Entry<String, Integer> error : errors.entrySet()) {
            switch (error.getKey()) {
                case PrescrizioneLentiValidator.Key.PRESCRIZIONE:
                    mPrescrizioneMet.setError(getString(error.getValue()));
                    break;
                case PrescrizioneLentiValidator.Key.DIAGNOSI:
                    mDiagnosiMet.setError(getString(error.getValue()));
                    break;
                case PrescrizioneLentiValidator.Key.MEDICO:
                    mMedicoMet.setError(getString(error.getValue()));
                    break;
                case PrescrizioneLentiValidator.Key.DATA:
                    mDataMet.setError(getString(error.getValue()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onFillViewFields(View rootView, PrescrizioneVm viewModel) {
        Date date = viewModel.getData();
        // mData is only replaced when the view model has a date, so a null date does not clear a
        // date already picked.
        if (date != null) {
            mData = new WDate(date);
        }
        mNumeroPrescrizioneMet.setText(viewModel.getNumeroPrescrizione());
        mPrescrizioneMet.setText(viewModel.getPrescrizione());
        mDiagnosiMet.setText(viewModel.getDiagnosi());
        mMedicoMet.setText(viewModel.getMedico());
        if (date != null) {
            mDataMet.setText(SDF.format(date));
        }
    }

    @Override
    protected void onViewIsReady(View rootView, PrescrizioneVm viewModel) {
        Prenotazione prenotazione = listener.getPrenotazione();
        // Without an appointment date the prescription text is prefilled from the first
        // prestazione's structure name, which needs that list to have at least one entry.
        if (!prenotazione.hasDataAppuntamento()) {
            mPrescrizioneMet.setText(((Prestazione) prenotazione.getBeneficiarioPrestazione().getPrestazioneList().get(0)).getPrestazioneStrutturaSanitaria());
        }

        mDataMet.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                Util.getTintedVectorDrawable(rootView.getContext(),
                        R.drawable.ic_today,
                        R.color.material_grey500),
                null);
        // With no input type the keyboard does not open, so the date can only change through the
        // picker below.
        mDataMet.setInputType(InputType.TYPE_NULL);

        // The picker starts at the current date and reports back to onDateSet on this fragment.
        mDataMet.setOnClickListener(v -> MaterialDialogUtils.showDatePickerDialog(this.getActivity(),
                rootView,
                this,
                null,
                Calendar.getInstance()));

        mDocumentoPrescrizioneAdapter = new DocumentoPrescrizioneAdapter(this);

        // Documents scroll sideways in one row, and nested scrolling is off so the list does not
        // take vertical scrolls.
        mDocumentoPrescrizioneRv.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDocumentoPrescrizioneRv.setNestedScrollingEnabled(false);
        mDocumentoPrescrizioneRv.setHasFixedSize(true);
        mDocumentoPrescrizioneRv.setAdapter(mDocumentoPrescrizioneAdapter);
    }

    @Override
    public void setViewModel(Prenotazione prenotazione, PrescrizioneVm lastViewModel) {
        // Values are trimmed, so a field holding only spaces reaches the validator as an empty
        // string and is reported.
        String numero = mNumeroPrescrizioneMet.getText().toString().trim();
        String prescrizione = mPrescrizioneMet.getText().toString().trim();
        String diagnosi = mDiagnosiMet.getText().toString().trim();
        String medico = mMedicoMet.getText().toString().trim();
        Date date = null;
        if (mData != null) {
            date = mData.getDate();
        }

        // The beneficiary comes from the same hasDataAppuntamento branch that decides the prefill
        // in onViewIsReady.
        Nominativo beneficiario = prenotazione.hasDataAppuntamento() ? prenotazione.getBeneficiario() : prenotazione.getBeneficiarioPrestazione().getBeneficiario();
        // Assigning the parameter has no effect for the caller; the new view model reaches the
        // booking only through setPrescrizione below.
        lastViewModel = new PrescrizioneVm(beneficiario,
                prescrizione,
                numero,
                date,
                medico,
                diagnosi);
        prenotazione.setPrescrizione(lastViewModel);
    }

    @Override
    public BaseValidator<PrescrizioneVm> getValidator() {
        return new PrescrizioneLentiValidator();
    }

    @Override
    protected PrescrizioneVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getPrescrizione();
    }

    @Override
    protected PrescrizioneVm instantiateViewModel() {
        return new PrescrizioneVm();
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // A fresh WDate is built from the picker's year, month and day, and the text field is
        // updated to match.
        mData = new WDate();
        mData.setDay(dayOfMonth)
                .setMonth(monthOfYear)
                .setYear(year);
        mDataMet.setText(SDF.format(mData.getDate()));
    }

    @Override
    public void onItemPreviewClick(int position) {
        // Saved so the camera result in onActivityResult is stored on the row whose preview was
        // tapped.
        mPosizionePreview = position;
        Intent intent = CustomCameraActivity.getCallingIntent(this.getContext());
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void onItemDeleteClick(int position) {
        String imagePath = mDocumentoPrescrizioneList.get(position).getImagePath();
        // The row stays in the list with an empty path, so row positions do not shift after a
        // delete.
        mDocumentoPrescrizioneList.get(position).setImagePath("");
        mDocumentoPrescrizioneAdapter.setItemList(mDocumentoPrescrizioneList);
        // Removes the row's own path by value, since image paths need not follow the row order.
        listener.getPrenotazione().getImagePaths().remove(imagePath);
        // Called after the path is removed so the booking's image data matches the remaining
        // paths.
        listener.getPrenotazione().removeNotExistingImages();
    }

    private void refreshUi() {
        // Fetched items are added to this list, so later resumes skip the network; if the service
        // returns no items, each resume fetches again.
        if (mDocumentoPrescrizioneList.isEmpty()) {
            // A detached fragment has no activity, so nothing is fetched and no loading indicator
            // is shown.
            Activity activity = getActivity();
            if (activity != null) {
                showLoading();
                RestServiceClaim claimMobileRestService = ((CitrusApplication) activity.getApplication()).getClaimMobileRestService();
                String codiceStruttura = listener.getPrenotazione().getRicercaStruttura().getStruttura().getCodiceStruttura();
                Observable<List<DocumentoPrescrizione>> documentoPrescrizioneListObservable = new PrescrizioneUseCase().getDocumentoPrescrizioneList(claimMobileRestService, codiceStruttura, listener.getPrenotazione().getPacchetto());
                // The request runs on a new thread, and results come back on the main thread
                // because the adapter and loading indicator are views.
                Subscription subscription = documentoPrescrizioneListObservable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AbstractActivityObserver<List<DocumentoPrescrizione>>(activity) {
                            @Override
                            protected void onNextInternal(List<DocumentoPrescrizione> documentoPrescrizioneList) {
                                mDocumentoPrescrizioneList.addAll(documentoPrescrizioneList);
                                mDocumentoPrescrizioneAdapter.setItemList(mDocumentoPrescrizioneList);
                                hideLoading();
                            }
                        });
                ((BasePrenotazioneActivity) activity).addSubscription(subscription);
            }
        } else {
            // Items are already present, so the list is rebound without a request and no loading
            // indicator is shown.
            mDocumentoPrescrizioneAdapter.setItemList(mDocumentoPrescrizioneList);
        }
    }
}
