/*
 * Runs the dental prescription step of the booking flow: the user types a diagnosis and a
 * prescription and attaches one photo per required document. Two text watchers copy each edit
 * straight into the booking's PrescrizioneVm. The document rows are pairs of a required document
 * and an image path, kept in mItemlist and handed to both the adapter and the booking after every
 * change. On resume, if there are no rows yet, the required documents for the chosen facility are
 * fetched in the background and delivered on the main thread. A preview click remembers the row
 * and opens the camera, and the camera result replaces that row's path.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.DocumentazioneRichiestaOdontoiatricheAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fotoprescrizione.CustomCameraActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione.PrescrizioneVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoRichiesto;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.DatiPrescrizioneOdontoiatricaValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.DocumentiPrescrizioneOdontoiatricaUseCase;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DatiPrescrizioneOdontoiatricaFragment extends BaseStepFragment
        implements DocumentazioneRichiestaOdontoiatricheAdapter.Listener {

    public static final String TAG = DatiPrescrizioneOdontoiatricaFragment.class.getSimpleName();
    /**
     * Request code that links the camera launch in onItemPreviewClick to the result handled in
     * onActivityResult.
     */
    private static final int CAMERA_REQUEST_CODE = 379;
    private static final String KEY_CLICKED_ITEM = "clicked_item_photo_preview";

    /**
     * Row whose preview opened the camera, or -1 when no photo request is pending; it is saved in
     * the instance state so the camera result can still find its row after the fragment is
     * recreated.
     */
    private int mClickedItemThatRequestedPhotoPreview = -1;
    private DocumentazioneRichiestaOdontoiatricheAdapter mAdapter;
    /**
     * One row per required document, paired with the path of its photo, or an empty string when it
     * has none.
     */
    private List<Pair<DocumentoRichiesto, String>> mItemlist = new ArrayList<>();

    private EditText mDiagnosis;
    private EditText mPrescription;
    private RecyclerView mRecyclerView;

    private TextWatcher mDiagnosisTw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the ones made by setText in loadData, so the
            // booking's diagnosis always matches the field.
            listener.getPrenotazione().getPrescrizione().setDiagnosi(mDiagnosis.getText().toString());
        }
    };

    private TextWatcher mPrescriptionTw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            listener.getPrenotazione().getPrescrizione().setPrescrizione(mPrescription.getText().toString());
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both objects are created here, before any view exists, because the text watchers and the
        // camera result use them without null checks.
        if (listener.getPrenotazione().getImagePaths() == null)
            listener.getPrenotazione().setImagePaths(new ArrayList<>());
        if (listener.getPrenotazione().getPrescrizione() == null)
            listener.getPrenotazione().setPrescrizione(new PrescrizioneVm());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            mClickedItemThatRequestedPhotoPreview = savedInstanceState.getInt(KEY_CLICKED_ITEM, -1);
        // Cleared first so a repeated onCreate does not duplicate rows; addAll throws if the
        // booking has no document list, so the booking must hold one before this step is created.
        mItemlist.clear();
        mItemlist.addAll(listener.getPrenotazione().getDocumentiRichiesti());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CLICKED_ITEM, mClickedItemThatRequestedPhotoPreview);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().containsKey("imageUrl")) {
                    String imageUri = data.getExtras().getString("imageUrl");


                    // The row's new path is taken as the last entry of this list after
                    // Utils.addImagePrestazione runs on it; any exception here shows the image
                    // alert and leaves the pending row index set.
                    List<String> imagePaths = getImagePaths(getViewModel(listener.getPrenotazione()));
                    try {
                        Utils.addImagePrestazione(imageUri, imagePaths);
                        // List.remove(Object) drops the row's old path; for a row with no photo,
                        // its empty path is removed only if the list holds an empty string.
                        imagePaths.remove(mItemlist.get(mClickedItemThatRequestedPhotoPreview).second);
                        // Pairs are replaced, not edited: the new pair is inserted at the index,
                        // then the old one, now shifted one place down, is removed. For rows
                        // [A,B,C] and index 1, the insert gives [A,B',B,C] and removing index 2
                        // gives [A,B',C].
                        mItemlist.add(mClickedItemThatRequestedPhotoPreview, new Pair(mItemlist.get(mClickedItemThatRequestedPhotoPreview).first, imagePaths.get(imagePaths.size() - 1)));
                        // The pre-increment points at the shifted old pair; the index is reset to
                        // -1 two lines later.
                        mItemlist.remove(++mClickedItemThatRequestedPhotoPreview);
                        mAdapter.setItemList(mItemlist);
                        listener.getPrenotazione().setDocumentiRichiesti(mItemlist);
                        mClickedItemThatRequestedPhotoPreview = -1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showImageAlert(getActivity());
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dati_prescrizione_campagna_odontoiatrica_frag;
    }

    @Override
    protected void bindViews(View view) {
        mDiagnosis = (EditText) view.findViewById(R.id.et_diagnosis);
        mPrescription = (EditText) view.findViewById(R.id.et_prescription);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_doc);
    }

    @Override
    protected Prenotazione getViewModel(Prenotazione prenotazione) {
        // Ignores its argument and always returns the booking held by the listener;
        // instantiateViewModel and the camera result rely on this.
        return listener.getPrenotazione();
    }

    @Override
    protected void onViewIsReady(View view, Object viewModel) {
        mDiagnosis.addTextChangedListener(mDiagnosisTw);
        mPrescription.addTextChangedListener(mPrescriptionTw);

        mAdapter = new DocumentazioneRichiestaOdontoiatricheAdapter();
        mAdapter.setListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void setViewModel(Prenotazione prenotazione, Object viewModel) {

    }

    @Override
    protected Object instantiateViewModel() {
        return getViewModel(listener.getPrenotazione());
    }

    @Override
    protected void onFillViewFields(View view, Object viewModel) {

    }

    @Override
    public BaseValidator<Prenotazione> getValidator() {
        return new DatiPrescrizioneOdontoiatricaValidator();
    }

    @Override
    public void handleErrors(HashMap errors) {
        hideKeyboard((ViewGroup) getContentView());
        for (Object objectError : errors.entrySet()) {
            try {
                // Keys name the invalid field and are matched without regard to case; values are
                // string resource ids. Keys other than the three below are ignored.
                Map.Entry<String, Integer> errorMap = (Map.Entry<String, Integer>) objectError;

                String fieldName = errorMap.getKey();
                Integer errorResId = errorMap.getValue();

                if (fieldName.equalsIgnoreCase("diagnosi")) {
                    mDiagnosis.setError(getResources().getString(errorResId));
                } else if (fieldName.equalsIgnoreCase("prescrizione")) {
                    mPrescription.setError(getResources().getString(errorResId));
                } else if (fieldName.equalsIgnoreCase("allegati")) {
                    // Attachments have no input field, so their error is shown as a toast.
                    Toast.makeText(getContext(), getResources().getString(errorResId), Toast.LENGTH_LONG).show();
                }
            } catch (ClassCastException ignore) {
                // Non possiamo castare tutto ad Integer!!!
            }
        }

    }

    @Override
    public void onItemPreviewClick(int position) {
        // Stored before the launch so that onActivityResult knows which row the photo belongs to.
        mClickedItemThatRequestedPhotoPreview = position;
        Intent intent = CustomCameraActivity.getCallingIntent(getContext());
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }


    @Override
    public void onItemDeleteClick(int position) {
        // Removes the row's own image path from the booking's image list.
        listener.getPrenotazione().getImagePaths().remove(mItemlist.get(position).second);
        // Replaces the row in place with the same document and an empty path, which marks it as
        // having no photo; the insert then remove keeps the row order, as in the camera result.
        mItemlist.add(position, new Pair<>(mItemlist.get(position).first, ""));
        mItemlist.remove(position + 1);
        mAdapter.setItemList(mItemlist);
        listener.getPrenotazione().setDocumentiRichiesti(mItemlist);
    }

    private List<String> getImagePaths(Prenotazione prenotazione) {
        return prenotazione.getImagePaths();
    }

    private void loadData() {
        // Any NullPointerException while reading the prescription leaves both fields as they are.
        try {
            String diagnosis = listener.getPrenotazione().getPrescrizione().getDiagnosi();
            String prescription = listener.getPrenotazione().getPrescrizione().getPrescrizione();

            // setText fires the text watchers, which write the value back to the booking; a null
            // value shows as an empty field and is then stored as an empty string.
            mDiagnosis.setText(diagnosis);
            mPrescription.setText(prescription);

        } catch (NullPointerException ignore) {
        }

        // Rows are fetched only once; if the booking already supplied them in onCreate, they are
        // only handed to the adapter.
        if (mItemlist.isEmpty()) {
            showLoading();
            Activity activity = getActivity();
            if (activity == null)
                return;

            RestServiceClaim rest = ((CitrusApplication) activity.getApplication()).getClaimMobileRestService();
            // The booking must already hold a chosen facility, because its code selects which
            // required documents are returned.
            String facilityCode = listener.getPrenotazione().getRicercaStruttura().getStruttura().getCodiceStruttura();
            Observable<List<DocumentoRichiesto>> observable = new DocumentiPrescrizioneOdontoiatricaUseCase()
                    .getDocumentiRichiestiOdontoiatriche(rest, facilityCode);
            // The request runs on a new thread and the result arrives on the main thread, where
            // the adapter can be updated. The subscription is registered with the hosting
            // activity, which must be a BasePrenotazioneActivity.
            Subscription subscription = observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbstractActivityObserver<List<DocumentoRichiesto>>(activity) {
                        @Override
                        protected void onNextInternal(List<DocumentoRichiesto> docList) {
                            for (DocumentoRichiesto doc : docList) {
                                // Each fetched document starts with an empty path, meaning no
                                // photo yet.
                                mItemlist.add(new Pair<>(doc, ""));
                            }
                            mAdapter.setItemList(mItemlist);
                            listener.getPrenotazione().setDocumentiRichiesti(mItemlist);
                            hideLoading();

                        }
                    });
            ((BasePrenotazioneActivity) activity).addSubscription(subscription);
        } else {

            mAdapter.setItemList(mItemlist);
        }
    }


}
