/*
 * Runs the first step of a request flow: the user answers a yes/no question, and the Avanti button
 * either opens a photo dialog, ends the activity, or moves on to PicSelectPrestazione. The
 * dialog's choice returns through onActivityResult with request code AVVISO_FOTO. That choice
 * starts the camera, the OCR scanner or the gallery, or opens ActivityPicPager with no photo.
 * Capture results and the camera permission callback come back to the same fragment, which then
 * opens the pager or retries the capture. The fields set by the radio buttons and by those results
 * are all packed into the extras sent to ActivityPicPager.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.CameraPicActivity;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.activity.pic.ActivityPicPager;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.activity.pic.ScannerRicettaActivity;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.dialog.DialogPhotoPicPrestazione;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

public class PicStep1Fragment extends Fragment {
	/**
	 * Passed to the host PicActivity in onCreateView so it knows which fragment is on screen.
	 */
	private static final String FUNCTION_NAME = "PIC_APPUNTAM_SI_NO";
	protected static final String TIPO_PIC_KEY = "tipo_pic";
	private static final String APPUNTAMENTO = "appuntamento";
	public static final String STARTING_POINT = "STARTING_POINT";
	private static final String IS_APPUNTAMENTO_SI = "IS_APPUNTAMENTO_SI";
	protected static final String IMAGE_PRESCRIZIONE_KEY = "image_prescrizione";
	protected static final String SECONDA_COPERTURA = "seconda_copertura";
	PicActivity activity;
	String appCategory;
	private View rootView;
	/**
	 * Empty until a radio button is clicked; then "SI" or "NO". Avanti treats empty as "no choice
	 * made".
	 */
	String flag_si_no = "";
	protected boolean secondaCopertura = false;
	String tipoPic;
	/**
	 * Stays true except on the "NO" branch under the METASALUTE category, where it is cleared
	 * before the photo dialog opens.
	 */
	boolean appuntamento = true;
	/**
	 * Filled only by a successful OCR scan result, and forwarded to the pager only by
	 * proseguiWithPhoto.
	 */
	Bundle bundleRicettaMedica;
	/**
	 * Static, so it is shared by every instance. It is reset to "" in onCreateView and set to "RI"
	 * only when "SI" is chosen for tipo "RI".
	 */
	static String tipoPicPerDialog;
	CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
	private RicercaStruttureActivity.StartingPoint mStartingPoint;
	private boolean mIsAppuntamentoSi;

	public static String getTipoPicPerDialog() {
		return PicStep1Fragment.tipoPicPerDialog;
	}

    private Intent dataGallery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reads the request bean from the arguments under "citrus_pic". It also reads the starting
		// point and the second-coverage flag, so the caller must supply the "citrus_pic" argument
		// before the fragment is shown.
		rootView = inflater.inflate(R.layout.activity_pic, container, false);
		CitrusApplication application = CitrusApplication.getApplication();
		this.appCategory = application.getResources().getString(R.string.APP_CATEGORY);
		activity = (PicActivity) getActivity();
		activity.setFunctionFragDisplayed(FUNCTION_NAME);
		final Bundle args = getArguments();
		citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) args.getSerializable("citrus_pic");
		tipoPic = citrusPicOnlinePrestazione.getTipoPic();
		mStartingPoint = (RicercaStruttureActivity.StartingPoint) args.getSerializable(STARTING_POINT);
		secondaCopertura = citrusPicOnlinePrestazione.isSecondaCopertura();
		// Calls removeCacheDirectory each time the view is built, before any photo for this step
		// can be taken.
		AppCacheUtils.removeCacheDirectory(getActivity());
		initView();
		// Runs after initView. The static value left by an earlier instance is therefore cleared
		// before any click can set it.
		tipoPicPerDialog = "";

		return rootView;

	}

	private void initView() {
		final List<Integer> errorList = new ArrayList<>();
		// Targeting this fragment with AVVISO_FOTO makes the dialog's answer arrive in this
		// fragment's onActivityResult under that request code.
		final DialogFragment avvisoFoto = new DialogPhotoPicPrestazione();
		avvisoFoto.setTargetFragment(this,CitrusConstants.AVVISO_FOTO);
		final RadioButton radio_si = (RadioButton) rootView.findViewById(R.id.radio_si);
		final RadioButton radio_no = (RadioButton) rootView.findViewById(R.id.radio_no);

		Button btn_avanti = (Button) rootView.findViewById(R.id.btn_avanti);
		
		// Each radio click unchecks the other button by hand and records both the text flag and
		// the boolean sent to the pager.
		radio_si.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag_si_no = "SI";
				radio_no.setChecked(false);
				mIsAppuntamentoSi = true;
			}
		});
		
		radio_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag_si_no = "NO";
				radio_si.setChecked(false);
				mIsAppuntamentoSi = false;
			}
		});
		
		btn_avanti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The branches are tried in order. Examples: empty flag shows error_selezione.
				// "SI" shows the photo dialog, and for tipo "RI" first sets tipoPicPerDialog to
				// "RI". "NO" with tipo "RI" shows an error and finishes the activity. "NO" under
				// METASALUTE clears appuntamento and shows the dialog. Any other "NO" replaces
				// this fragment.
				if ("".equalsIgnoreCase(flag_si_no)) {
					errorList.add(R.string.error_selezione);
					MessageUtils.createAlertView(errorList, activity);
				}
				else if ("SI".equalsIgnoreCase(flag_si_no)) {
					if(tipoPic.equalsIgnoreCase("RI")){
						tipoPicPerDialog = "RI";
					} else { tipoPicPerDialog = ""; }
					avvisoFoto.show(getActivity().getSupportFragmentManager(),
							"fotoVisita");

					
				} else if(tipoPic.equalsIgnoreCase("RI")){
					// Closing the alert with OK finishes the whole host activity, so the flow ends
					// here for tipo "RI" without an appointment.
					new AlertDialog.Builder(activity).setIcon(R.drawable.attenzione_ico).setTitle(getString(R.string.dialog_error_title)).
					setMessage(getString(R.string.dialog_error_ricovero)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
							
						}
					}).create().show();
				} else if("METASALUTE".equalsIgnoreCase(appCategory)){
					appuntamento = false;
					avvisoFoto.show(getActivity().getSupportFragmentManager(),"fotoVisita");
				} else {

					PicSelectPrestazione smf = new PicSelectPrestazione();
					Bundle bundle = new Bundle();
					bundle.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
					smf.setArguments(bundle);
					FragmentManager fm = activity.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();

					// Added to the back stack so that Back returns to this question.
					ft.replace(R.id.main_activity_pic, smf, "select_tipo");
					ft.addToBackStack(null);
					ft.commit();
				}

			}

		});

	}

	public void fotoVisitaOCR(){
		// Without camera permission, an explanation dialog is shown first. Its OK button requests
		// the permission under PERMISSION_CAMERA_OCR, and onRequestPermissionsResult calls this
		// method again once it is granted.
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			new AlertDialog.Builder(getActivity())
					.setTitle(getActivity().getResources().getString(R.string.permissionNeeded))
					.setMessage(getActivity().getResources().getString(R.string.permissionCamera))
					.setPositiveButton(android.R.string.yes, (dialog, which) -> {
						requestPermissions(new String[] {Manifest.permission.CAMERA},CitrusConstants.PERMISSION_CAMERA_OCR);
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		} else {
			Intent intent = new Intent(getActivity(), ScannerRicettaActivity.class);
			// Started through the host activity with CAPTURE_IMAGE_OCR_ACTIVITY_REQUEST_CODE, the
			// code that onActivityResult checks for OCR results.
			getActivity().startActivityForResult(intent, CitrusConstants.CAPTURE_IMAGE_OCR_ACTIVITY_REQUEST_CODE);
		}
	}

	
	public void fotoVisita() {
		// Same permission flow as the OCR method, but with PERMISSION_CAMERA, so the retry starts
		// CameraPicActivity instead of the scanner.
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			new AlertDialog.Builder(getActivity())
					.setTitle(getActivity().getResources().getString(R.string.permissionNeeded))
					.setMessage(getActivity().getResources().getString(R.string.permissionCamera))
					.setPositiveButton(android.R.string.yes, (dialog, which) -> {
						requestPermissions(new String[] {Manifest.permission.CAMERA},CitrusConstants.PERMISSION_CAMERA);
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		} else {
			Intent intent = new Intent(getActivity(), CameraPicActivity.class);
			getActivity().startActivityForResult(intent, CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	/**
	 * Asks any app that can return an image; the chosen content URI comes back under the gallery
	 * request code.
	 */
	public void fromGallery(){
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		getActivity().startActivityForResult(intent,CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY);
	}

	/**
	 * Sends every flag gathered on this step to ActivityPicPager, together with the cached photo
	 * URI and the OCR prescription bundle, which is null if no scan succeeded.
	 */
	public void proseguiWithPhoto(){
		Uri photoUri = AppCacheUtils.getPicPhotoUri(getActivity());
		Intent i = new Intent(getActivity().getBaseContext(), ActivityPicPager.class);
		i.putExtra(IMAGE_PRESCRIZIONE_KEY, photoUri);
		i.putExtra(TIPO_PIC_KEY, tipoPic);
		i.putExtra(STARTING_POINT, mStartingPoint);
		i.putExtra(IS_APPUNTAMENTO_SI, mIsAppuntamentoSi);
		i.putExtra(APPUNTAMENTO, appuntamento);
		i.putExtra(SECONDA_COPERTURA, secondaCopertura);
		i.putExtra("ricettaMedica",bundleRicettaMedica);
		
		startActivity(i);
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For all three capture codes, RESULT_OK only marks PicActivity.fromPhoto as "Pic" (and
		// OCR also keeps the prescription bundle). RESULT_CANCELED does nothing. Any other result
		// code opens the pager straight away with the cached photo URI.
		if(requestCode == CitrusConstants.CAPTURE_IMAGE_OCR_ACTIVITY_REQUEST_CODE){
			if(resultCode == RESULT_OK){
				PicActivity pActivity = (PicActivity)getActivity();
				PicActivity.fromPhoto = "Pic";
				bundleRicettaMedica = data.getParcelableExtra("ricettaMedica");
			}else if(resultCode == RESULT_CANCELED){

			}else {
				Uri photoUri = AppCacheUtils.getPicPhotoUri(getActivity());
				final Intent i = new Intent(getActivity().getBaseContext(), ActivityPicPager.class);
				i.putExtra(IMAGE_PRESCRIZIONE_KEY, photoUri);
				i.putExtra(TIPO_PIC_KEY, tipoPic);
				i.putExtra(APPUNTAMENTO, appuntamento);
				i.putExtra(STARTING_POINT, mStartingPoint);
				i.putExtra(IS_APPUNTAMENTO_SI, mIsAppuntamentoSi);
				i.putExtra(SECONDA_COPERTURA, secondaCopertura);
				startActivity(i);
			}
		}else if(requestCode == CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE){

			if (resultCode == RESULT_OK) {
				PicActivity pActivity = (PicActivity)getActivity();
				PicActivity.fromPhoto = "Pic";
				
			} else if (resultCode == RESULT_CANCELED) {
				
			} else {
				Uri photoUri = AppCacheUtils.getPicPhotoUri(getActivity());

				final Intent i = new Intent(getActivity().getBaseContext(), ActivityPicPager.class);

				i.putExtra(IMAGE_PRESCRIZIONE_KEY, photoUri);
				i.putExtra(TIPO_PIC_KEY, tipoPic);
				i.putExtra(APPUNTAMENTO, appuntamento);
				i.putExtra(SECONDA_COPERTURA, secondaCopertura);
				i.putExtra(STARTING_POINT, mStartingPoint);
				i.putExtra(IS_APPUNTAMENTO_SI, mIsAppuntamentoSi);

				startActivity(i);
			}
		}
		
		// Checked with a separate if rather than else-if, although only one request code can
		// match.
		if(requestCode == CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY){
			
			if (resultCode == RESULT_OK) {
				PicActivity pActivity = (PicActivity)getActivity();
				PicActivity.fromPhoto = "Pic";
				try {

					Options options = new Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inDither = true;
					
					// Decodes the picked image through the content resolver. A null bitmap is
					// turned into an IOException, so the cache file is not created.
					Bitmap photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()));
					if (photo == null) {
						throw new IOException("Unable to decode selected image");
					}
					// The image is compressed into memory at JPEG quality 50 before being written
					// to the cache file, so the bitmap can be recycled first.
					Uri uri_prescrizione = AppCacheUtils.saveImageToCache(getActivity());
					
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					File pictureFile = new File(uri_prescrizione.getPath());
					
				    FileOutputStream fos = new FileOutputStream(pictureFile);
					photo.compress(Bitmap.CompressFormat.JPEG, 50, bs);
					
					photo.recycle();
					fos.write(bs.toByteArray());
					fos.flush();
					fos.close();
					
				} catch (IOException e) {
					// Read or write failures are only printed; the flow does not move on or tell
					// the user.
					e.printStackTrace();
				}
			} else if (resultCode == RESULT_CANCELED) {
				
			} else {
				Uri photoUri = AppCacheUtils.getPicPhotoUri(getActivity());

				final Intent i = new Intent(getActivity().getBaseContext(), ActivityPicPager.class);

				i.putExtra(IMAGE_PRESCRIZIONE_KEY, photoUri);
				i.putExtra(TIPO_PIC_KEY, tipoPic);
				i.putExtra(APPUNTAMENTO, appuntamento);
				i.putExtra(SECONDA_COPERTURA, secondaCopertura);
				i.putExtra(STARTING_POINT, mStartingPoint);
				i.putExtra(IS_APPUNTAMENTO_SI, mIsAppuntamentoSi);

				startActivity(i);
			}
		}
		
		// Choice made in the photo dialog
		if(requestCode == CitrusConstants.AVVISO_FOTO){	
			// Starts as "", so a null intent from the dialog takes the final branch. A null extra
			// also fails every equalsIgnoreCase test and ends up in the same branch.
			String pic_photo = "";
			if (data != null) {
				pic_photo = data.getStringExtra("PIC_PHOTO");
			}
			if ("SI".equalsIgnoreCase(pic_photo)) {
				fotoVisita();
				
			} else if ("GALLERY".equalsIgnoreCase(pic_photo)) {
				fromGallery();
				
			} else if("OCR".equalsIgnoreCase(pic_photo)) {
				fotoVisitaOCR();
			} else {
				// Any other answer opens the pager without a photo URI.
				final Intent i = new Intent(getActivity().getBaseContext(), ActivityPicPager.class);

				i.putExtra(TIPO_PIC_KEY, tipoPic);
				i.putExtra(SECONDA_COPERTURA, secondaCopertura);
				i.putExtra(APPUNTAMENTO, appuntamento);
				i.putExtra(STARTING_POINT, mStartingPoint);
				i.putExtra(IS_APPUNTAMENTO_SI, mIsAppuntamentoSi);
				startActivity(i);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the first grant result is checked, since each request asks for the single CAMERA
		// permission. A denial does nothing, and the user must press again to retry.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			if(requestCode == CitrusConstants.PERMISSION_CAMERA){
				fotoVisita();
			}else if(requestCode == CitrusConstants.PERMISSION_CAMERA_OCR){
				fotoVisitaOCR();
			}
		}
	}

}
