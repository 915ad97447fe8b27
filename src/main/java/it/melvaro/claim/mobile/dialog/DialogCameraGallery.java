package it.melvaro.claim.mobile.dialog;

/**
 * The photo choice of the prescription page: camera, gallery or scanner, with no "no photo" answer.
 */
public class DialogCameraGallery extends DialogPhotoPicPrestazione {

	/**
	 * Always hides the "NO" button, whatever PIC type the base class would check.
	 */
	@Override
	protected boolean isSenzaFotoAmmessa() {
		return false;
	}
}
