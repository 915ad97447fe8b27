package it.melvaro.claim.mobile.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.fragment.picPrestazione.PicStep1Fragment;

/**
 * Asks how the prescription is attached and returns the choice to the target fragment under
 * "PIC_PHOTO": "SI" (camera), "GALLERY", "OCR" (prescription scanner) or "NO" (no photo, not
 * offered for a hospital stay, which needs the prescription).
 */
public class DialogPhotoPicPrestazione extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The feature must be requested before the window gets content. onCreateView runs before
		// that, so the title bar is removed.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_foto_pic, container, false);
		bind(view, R.id.dialog_foto_camera, "SI");
		bind(view, R.id.dialog_foto_gallery, "GALLERY");
		bind(view, R.id.dialog_foto_ocr, "OCR");
		bind(view, R.id.dialog_foto_no, "NO");
		// All four buttons get listeners first. Hiding "NO" here only takes it off screen.
		if (!isSenzaFotoAmmessa()) {
			view.findViewById(R.id.dialog_foto_no).setVisibility(View.GONE);
		}
		return view;
	}

	protected boolean isSenzaFotoAmmessa() {
		// Reads a static value of PicStep1Fragment when the view is built. "RI" matches in any
		// case.
		return !"RI".equalsIgnoreCase(PicStep1Fragment.getTipoPicPerDialog());
	}

	private void bind(View view, int id, final String choice) {
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra("PIC_PHOTO", choice);
				// The target fragment and request code must be set before show. The result goes
				// straight to the target's onActivityResult, not through the activity.
				dismiss();
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
			}
		});
	}
}
