/*
 * One step of the booking wizard, whose view model is the booking's list of image paths. When the
 * view is ready, devices at API 21 or above first ask for the document type through
 * DocumentTypeDialog; older devices go straight to CustomCameraActivity. A camera result with
 * RESULT_OK and an "imageUrl" extra adds that image to the list and advances the wizard. A
 * cancelled result advances only if it carries "skipPressed"; otherwise it returns to the previous
 * step.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fotoprescrizione;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoStepFragment extends BaseStepFragment<List<String>> implements DocumentTypeDialog.Listener {

    @Override
    protected int getContentLayoutId() {
        return R.layout.prenotazione_photo_step_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void bindViews(View view) {
    }

    @Override
    protected List<String> getViewModel(Prenotazione prenotazione) {
        return prenotazione.getImagePaths();
    }

    @Override
    protected void onViewIsReady(View view, List<String> imageUrls) {
        // Below API 21 the type dialog is skipped and the camera opens directly.
        if (Build.VERSION.SDK_INT >= 21) {
            new DocumentTypeDialog(getActivity(), this).show();
        } else {
            startTakePictureActivity();
        }
    }

    @Override
    public void setViewModel(Prenotazione prenotazione, List<String> viewModel) {
        prenotazione.setImagePaths(viewModel);
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {

    }

    @Override protected void onFillViewFields(View view, List<String> imagUrls) {}

    @Override
    protected List<String> instantiateViewModel() {
        // Used by BaseStepFragment when the booking has no image list yet; it is stored back
        // through setViewModel.
        return new ArrayList<>();
    }

    private void startTakePictureActivity() {
        startActivityForResult(CustomCameraActivity.getCallingIntent(getActivity()), RequestCode.CAMERA);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only results for this fragment's camera request are handled; every result is still
        // passed to super below.
        if (requestCode == RequestCode.CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK without an "imageUrl" extra does nothing, so the wizard stays on
                // this step.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey(
                        "imageUrl")) {
                    final String imageUri =
                            data.getExtras().getString("imageUrl");
                    final List<String> imagePaths = (List<String>) getViewModel();

                    try {
                        // If adding the image throws, the error is logged and an alert shown, but
                        // the next line still advances the wizard.
                        Utils.addImagePrestazione(imageUri, imagePaths);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showImageAlert(getActivity());
                    }
                    goToNextStep();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {

                // A cancel carrying "skipPressed" moves on without a photo; any other cancel goes
                // back one step. Other result codes are ignored.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey(
                        "skipPressed")) {
                    goToNextStep();
                } else {
                    goToPreviousStep();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private static class RequestCode {
        /**
         * Only needs to differ from the other request codes this fragment starts activities with.
         */
        private static final int CAMERA = 99;
    }

    @Override
    public void onRicettaElettronicaSelected() {
        Toast.makeText(getActivity(), "TODO: Apri Activity OCR", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOtherDocumentSelected() {
        // Same camera flow that devices below API 21 reach directly.
        startTakePictureActivity();
    }
}
