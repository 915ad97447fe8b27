/*
 * Full-screen camera screen that previews, takes photos one at a time into the app cache as
 * rotated JPEGs and returns the saved Uris to the caller. onCreate builds the preview and wires
 * the capture, new, exit and delete buttons. Capture focuses where the device supports it and
 * passes the JPEG bytes to mPicture, which saves them through createRotateBitmap and shows the
 * review controls. urlList, mLastSaved and mReleasedOnPause are shared by the picture callback,
 * the button handlers and the lifecycle methods. The handlers check mCamera for null, because the
 * camera may never have opened or may have been released.
 */
package it.melvaro.claim.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.camera.CameraPreview;
import it.melvaro.claim.mobile.dialog.DialogError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CameraPicActivity extends BaseActivity {

	private Camera mCamera;

	private CameraPreview mPreview;

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static String HUAWEI = "Huawei";
	public static String ASUS = "Asus";
	
	/**
	 * Uris of the photos saved in this session in capture order; setIntentResult returns them, and
	 * delete removes from the end.
	 */
	private ArrayList<Uri> urlList = new ArrayList<Uri>() ;
	/**
	 * True only when the newest entry in urlList came from the latest shot. mPicture clears it
	 * before saving and sets it after success, so delete never removes an earlier photo after a
	 * failed save.
	 */
	private boolean mLastSaved = false;
	/**
	 * Set only when onPause really released a camera; onResume reads it and clears it.
	 */
	private boolean mReleasedOnPause = false;
	Size mSize =  null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_camera);
	 
	    // Create an instance of Camera
	    mCamera = getCameraInstance();
	    
	    // Built even when no camera was obtained; in that case the capture handler does nothing
	    // and the first onPause finishes the activity.
	    mPreview = new CameraPreview(this, mCamera);
	    FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
	    preview.addView(mPreview);

	    // Add a listener to the Capture button
	    Button captureButton = (Button) findViewById(R.id.button_capture);
	    captureButton.setOnClickListener(new OnClickListener(){
	        @Override
	        public void onClick(View v) {
	        	
	        	// With no camera the tap is ignored and the controls keep their state.
	        	if( mCamera == null )
	        		return;
	        	((Button)findViewById(R.id.button_capture)).setVisibility(View.GONE);
	        	((ProgressBar)findViewById(R.id.marker_progress)).setVisibility(View.VISIBLE);
	        	((Button)findViewById(R.id.button_capture_new)).setVisibility(View.GONE);
        		((Button)findViewById(R.id.button_esc)).setVisibility(View.INVISIBLE);
        		((TextView)findViewById(R.id.text_no)).setVisibility(View.INVISIBLE);
		            
        		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                  // this device supports autofocus
        			try{
        				// The picture is taken only when focus succeeds; on failure the ready
        				// state returns with text_no shown, so the user can try again.
        				mCamera.autoFocus(new AutoFocusCallback(){
        					@Override
        					public void onAutoFocus(boolean success, Camera focusedCamera) {
        						if( success )
        							focusedCamera.takePicture(null, null, mPicture);
        						else{
        							// The camera may have been released by a pause while focus
        							// ran, so the preview restart is guarded.
        							if( mCamera != null ){
        								mCamera.stopPreview();
        								mCamera.startPreview();
        							}
        							
        			        		((Button)findViewById(R.id.button_capture)).setVisibility(View.VISIBLE);
        			        		((Button)findViewById(R.id.button_capture_new)).setVisibility(View.GONE);
        			        		((Button)findViewById(R.id.button_esc)).setText(R.string.CAMERA_FINE);
        			        		((Button)findViewById(R.id.button_esc)).setVisibility(View.VISIBLE);
        			        		((Button)findViewById(R.id.button_delete)).setVisibility(View.GONE);
        			        		((ProgressBar)findViewById(R.id.marker_progress)).setVisibility(View.GONE);
        			        		((TextView)findViewById(R.id.text_no)).setVisibility(View.VISIBLE);
        						}
        					}});
        			}catch( Exception e ){
        				// If autoFocus throws, the shot is taken unfocused. The handler returns
        				// early when no camera was obtained.
        				mCamera.takePicture(null, null, mPicture);
        			}
        		} else {
        			// Devices without autofocus shoot at once.
        			mCamera.takePicture(null, null, mPicture);
        		}
	            
	        }
	    });
	    
	    Button newButton = (Button) findViewById(R.id.button_capture_new);
	    // Restarts the preview that takePicture stopped and returns to the ready state; saved
	    // photos stay in urlList.
	    newButton.setOnClickListener(new OnClickListener(){
	        @Override
	        public void onClick(View v) {
	        	if( mCamera != null  ){
		        	mCamera.stopPreview();
	        		mCamera.startPreview();
	        	}
        		
        		((Button)findViewById(R.id.button_capture)).setVisibility(View.VISIBLE);
        		((Button)findViewById(R.id.button_capture_new)).setVisibility(View.INVISIBLE);
        		((Button)findViewById(R.id.button_esc)).setText(R.string.CAMERA_FINE);
        		((Button)findViewById(R.id.button_esc)).setVisibility(View.VISIBLE);
        		((Button)findViewById(R.id.button_delete)).setVisibility(View.GONE);
	        	
	        }
	    });  
	    
	    Button escButton = (Button) findViewById(R.id.button_esc);
	    // The result is set before release and finish, so the caller receives the Uri list.
	    escButton.setOnClickListener(new OnClickListener(){
	        @Override
	        public void onClick(View v) {
	        	setIntentResult();
	        	releaseCamera();
	        	finish();
	        	
	        }
	    });
	    
	    Button delButton = (Button) findViewById(R.id.button_delete);
	    delButton.setOnClickListener(new OnClickListener(){
	        @Override
	        public void onClick(View v) {
	        	// Drops the newest Uri but leaves its file in the cache. Nothing is dropped when
	        	// the last shot was not saved.
	        	if( mLastSaved && urlList.size() > 0 )
	        		urlList.remove(urlList.size() - 1);
	        	// Cleared so that the entry before the removed one can't be dropped by a later
	        	// delete until another save succeeds.
	        	mLastSaved = false;
	        	if( mCamera != null  ){
	        		mCamera.stopPreview();
	        		mCamera.startPreview();
	        	}
        		
        		((Button)findViewById(R.id.button_capture)).setVisibility(View.VISIBLE);
        		((Button)findViewById(R.id.button_capture_new)).setVisibility(View.INVISIBLE);
        		((Button)findViewById(R.id.button_esc)).setText(R.string.CAMERA_FINE);
        		((Button)findViewById(R.id.button_esc)).setVisibility(View.VISIBLE);
        		((Button)findViewById(R.id.button_delete)).setVisibility(View.GONE);
	        	
	        }
	    });
	}
	        
	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance(){
	    // Camera.open throws when the camera is busy or absent; the exception is logged and null
	    // is returned for callers to check.
	    Camera c = null;
	    try {
	    	c = Camera.open(); // attempt to get a Camera instance
	    }
	    catch (Exception e){
	    	Log.i("Camera", "not available");
	    	// Camera is not available (in use or does not exist)
	    }
	    return c; // returns null if camera is unavailable
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    
	    // Finishes the activity when no camera could be obtained. A held camera is released on
	    // pause, so other apps can open it, and onResume opens it again.
	    if( this.mCamera == null)
	    	finish();
	    else{
	    	releaseCamera();
	    	mReleasedOnPause = true;
	    }
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    
	    // Only a camera released by onPause is opened again; mCamera alone can't tell, as it is also
	    // null when onCreate got no camera. CameraPreview keeps the camera it was built with, so a
	    // new one replaces the old.
	    if( mReleasedOnPause ){
	    	// Cleared before reopening, so a resume with no pause before it reopens nothing.
	    	mReleasedOnPause = false;
	    	mCamera = getCameraInstance();
	    	if( mCamera == null ){
	    		finish();
	    		return;
	    	}
	    	FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
	    	// The old view is removed before the new one is added, so the frame holds one preview
	    	// bound to the live camera.
	    	preview.removeView(mPreview);
	    	mPreview = new CameraPreview(this, mCamera);
	    	preview.addView(mPreview);
	    }
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// releaseCamera checks for null, so this is harmless after onPause or the exit button
		// already released the camera.
		releaseCamera();
	}
	
	/**
	 * Stops the preview, releases the camera and clears the field; the null check lets several
	 * paths call it.
	 */
	private void releaseCamera(){
	    if (mCamera != null){
	        mCamera.stopPreview();
	        mCamera.release();        // release the camera for other applications
	        mCamera = null;
	    }
	}

	
	@Override
	protected void onStop() {
	    super.onStop();
	}
		
		
	/**
	 * Builds a preview for the given context and camera without attaching it to a layout.
	 */
	public CameraPreview newCameraPreview( Context context, Camera camera )
	{
		return new CameraPreview(context, camera);
	}
	
	
	/**
	 * Reuses the launching Intent as the result with the Uri list under "data"; an empty list sets
	 * no result, which leaves the default canceled result.
	 */
	public void setIntentResult(){
		if( urlList.size() > 0 ){
			Intent data = getIntent();
			data.putExtra("data",  urlList);
			setResult(Activity.RESULT_OK, data);
		}
	}

	/**
	 * Saves the JPEG bytes to a new cache Uri and appends that Uri only after the file is written
	 * and closed; an IOException shows an error dialog instead. Afterwards delete is always shown
	 * and new stays hidden, so delete is also the way back to capture after a failed save.
	 */
	private PictureCallback mPicture = new PictureCallback() {
	    @Override
	    public void onPictureTaken(byte[] data, Camera camera) {
	    	
	    	try {
	    		// Reset before any write, so a failure leaves it false and delete keeps the list
	    		// intact.
	    		mLastSaved = false;
	    		Uri fileUri  = AppCacheUtils.saveImageToCache( getApplicationContext() );
	    		
	    		File pictureFile = new File(fileUri.getPath());
	    		
	    		FileOutputStream fos = new FileOutputStream(pictureFile);
	    		
	    		fos.write( createRotateBitmap( data) );
	    		
	    		fos.flush();
	    		fos.close();
	    		
	    		urlList.add(fileUri);
	    		mLastSaved = true;
	    	} catch (IOException e) {
	    		DialogError dialog = new DialogError();
	    		Bundle b = new Bundle();
	    		b.putString("error", getResources().getString( R.string.error_photo  ) );
	    		dialog.setArguments(b);
	    		dialog.show(getSupportFragmentManager(), null);

	    	}
        	
        	((Button)findViewById(R.id.button_capture)).setVisibility(View.GONE);
    		((Button)findViewById(R.id.button_capture_new)).setVisibility(View.INVISIBLE);
    		((Button)findViewById(R.id.button_esc)).setText(R.string.CAMERA_USA);
    		((Button)findViewById(R.id.button_esc)).setVisibility(View.VISIBLE);
    		((Button)findViewById(R.id.button_delete)).setVisibility(View.VISIBLE);
    		((ProgressBar)findViewById(R.id.marker_progress)).setVisibility(View.GONE);
    		((TextView)findViewById(R.id.text_no)).setVisibility(View.GONE);

	    }
	};
	
	
	/**
	 * Decodes the JPEG as RGB_565 with dithering, rotates it 90 degrees clockwise and re-encodes
	 * it; for example, 1600x1200 in gives 1200x1600 out.
	 */
	private byte[] createRotateBitmap( byte[] data ){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		
		String model = android.os.Build.MODEL;
		String deviceMan = android.os.Build.MANUFACTURER;
		
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// Either named manufacturer, matched ignoring case, gets JPEG quality 100; every other
		// device gets 50.
		if( HUAWEI.equalsIgnoreCase(deviceMan) || ASUS.equalsIgnoreCase(deviceMan) ){
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		}else{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		}
		bitmap.recycle();
		
		return bos.toByteArray();
	}
	
	@Override
	public void onBackPressed() {
		// Releases the camera only if one is held, then lets the default back handling finish the
		// activity without setting a result.
		if( mCamera != null ){
			mCamera.stopPreview();
	        mCamera.release();        // release the camera for other applications
		}
        mCamera = null;
        super.onBackPressed();	        
	}

}
