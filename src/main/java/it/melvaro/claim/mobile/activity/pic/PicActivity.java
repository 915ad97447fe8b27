package it.melvaro.claim.mobile.activity.pic;

import android.content.Intent;
import android.support.v4.app.Fragment;

import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.fragment.picPrestazione.PicStep1Fragment;
import it.melvaro.claim.mobile.fragment.picPrestazione.SelezionaDateAppuntamento;

/**
 * Host of the PIC screens, whose fragments sit in R.id.main_activity_pic. The fragments start the
 * camera, gallery and scanner through this activity, so their results are handed on to them; a
 * fragment whose photo was taken sets fromPhoto, and the flow goes on with that photo once the
 * screen is back.
 */
public class PicActivity extends BaseActivity {

	/** "Pic": the photo of the first PIC step; "PicPrestazione": the photo of the days-and-slots step. */
	public static String fromPhoto;

	public void setFunctionFragDisplayed(String functionName) {
		setFunctionDisplayed(functionName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no fragments added, the list can be null.
		if (getSupportFragmentManager().getFragments() == null) {
			return;
		}
		// Every added fragment gets every result, so each must check the request code it started
		// with.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isAdded()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Read and cleared before use, so the flow continues only once per photo, even on later
		// resumes.
		String from = fromPhoto;
		fromPhoto = null;
		if (from == null || getSupportFragmentManager().getFragments() == null) {
			return;
		}
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment == null || !fragment.isAdded()) {
				continue;
			}
			// Only the fragment of the step that took the photo continues.
			if ("Pic".equals(from) && fragment instanceof PicStep1Fragment) {
				((PicStep1Fragment) fragment).proseguiWithPhoto();
			} else if ("PicPrestazione".equals(from) && fragment instanceof SelezionaDateAppuntamento) {
				((SelezionaDateAppuntamento) fragment).proseguiWithPhoto();
			}
		}
	}
}
