/*
 * Full-screen camera screen that shows a live preview, takes photos one at a time, writes each one
 * into the app cache as a rotated JPEG and returns the saved file Uris to the caller. onCreate
 * opens the camera, picks a continuous focus mode when one is supported, attaches a CameraPreview
 * and wires four buttons. The capture button runs autofocus and then mPicture, which saves the
 * image through createRotateBitmap and switches the buttons to the review state. urlList is shared
 * by the picture callback, the delete button and setIntentResult. The camera is released on pause,
 * destroy, back and exit, and onResume opens it again.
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
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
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

public class CameraActivity extends BaseActivity {

	/**
	 * The one camera this screen holds; it is null when opening failed and after every release
	 * path, and the button handlers use it without a null check.
	 */
	private Camera mCamera;

	private CameraPreview mPreview;

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static String HUAWEI = "Huawei";
	public static String ASUS = "Asus";
	
	/**
	 * Uris of the photos saved in this session, in capture order, so the newest is last;
	 * setIntentResult hands the whole list to the caller.
	 */
	private ArrayList<Uri> urlList = new ArrayList<Uri>() ;
	Size mSize =  null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_camera);
	 
	    // Create an instance of Camera
	    mCamera = getCameraInstance();
	    // getCameraInstance returns null when the camera is busy or absent, so the activity
	    // finishes here in that case.
	    if (mCamera == null) {
	    	finish();
	    	return;
	    }
	    Parameters p = mCamera.getParameters(); 
        // Prefers continuous picture focus, then continuous video focus; if neither is supported,
        // the camera keeps its default focus mode.
        if (p.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) 
        { 
            p.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }   
        else  if (p.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) 
        { 
            p.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // getParameters returns a copy, so the focus mode only takes effect once it is written
        // back here.
        mCamera.setParameters(p);
	    
	    mPreview = new CameraPreview(this, mCamera);
	    FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
	    preview.addView(mPreview);

	    // Add a listener to the Capture button
	    Button captureButton = (Button) findViewById(R.id.button_capture);
	    // Hides the capture, new and exit controls and shows the spinner, so no second shot can
	    // start while focusing and saving; mPicture or the focus-failure branch restores the
	    // controls.
	    captureButton.setOnClickListener(new OnClickListener(){
	        @Override
	        public void onClick(View v) {
	        	
	        	((Button)findViewById(R.id.button_capture)).setVisibility(View.GONE);
	        	((ProgressBar)findViewById(R.id.marker_progress)).setVisibility(View.VISIBLE);
	        	((Button)findViewById(R.id.button_capture_new)).setVisibility(View.GONE);
        		((Button)findViewById(R.id.button_esc)).setVisibility(View.INVISIBLE);
        		((TextView)findViewById(R.id.text_no)).setVisibility(View.INVISIBLE);
		            
        		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                  // this device supports autofocus
        			try{
        				// The picture is taken from the callback only when focus succeeds; on
        				// failure the preview is restarted and the ready state returns with
        				// text_no shown, so the user can tap capture again.
        				mCamera.autoFocus(new AutoFocusCallback(){
        					@Override
        					public void onAutoFocus(boolean success, Camera focusedCamera) {
        						if( success )
        							focusedCamera.takePicture(null, null, mPicture);
        						else{
        							mCamera.stopPreview();
        							mCamera.startPreview();
        							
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
        				// If autoFocus throws, the shot is taken without focusing.
        				mCamera.takePicture(null, null, mPicture);
        			}
        		} else {
        			// Devices without autofocus take the picture at once.
        			mCamera.takePicture(null, null, mPicture);
        		}
	            
	        }
	    });
	    
	    Button newButton = (Button) findViewById(R.id.button_capture_new);
	    // takePicture stops the preview, so it is restarted here. The photo just saved stays in
	    // urlList and the screen returns to the ready state for another shot.
	    newButton.setOnClickListener(new OnClickListener(){
	        @Override
	        public void onClick(View v) {
	        	mCamera.stopPreview();
        		mCamera.startPreview();
        		
        		((Button)findViewById(R.id.button_capture)).setVisibility(View.VISIBLE);
        		((Button)findViewById(R.id.button_capture_new)).setVisibility(View.INVISIBLE);
        		((Button)findViewById(R.id.button_esc)).setText(R.string.CAMERA_FINE);
        		((Button)findViewById(R.id.button_esc)).setVisibility(View.VISIBLE);
        		((Button)findViewById(R.id.button_delete)).setVisibility(View.GONE);
	        	
	        }
	    });  
	    
	    Button escButton = (Button) findViewById(R.id.button_esc);
	    // The result is set before the camera is released and the activity finishes, so the caller
	    // receives the Uri list.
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
	        	// This button is shown only after a successful save, so the last entry is the
	        	// photo just taken.
	        	urlList.remove(urlList.size() - 1);
	        	// Restarts the frozen preview after the deleted shot and restores the ready-state
	        	// controls.
	        	mCamera.stopPreview();
        		mCamera.startPreview();
        		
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
	    // Camera.open throws when the camera is in use or absent; the catch turns any exception
	    // into a null return, which every caller checks.
	    Camera c = null;
	    try {
	    	c = Camera.open(); // attempt to get a Camera instance
	    }
	    catch (Exception e){
	    	// Camera is not available (in use or does not exist)
	    }
	    return c; // returns null if camera is unavailable
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    
	    // Finishes the activity when no camera could be obtained. A held camera is released here,
	    // so other apps can open it while this screen is away, and onResume opens it again.
	    if( this.mCamera == null)
	    	finish();
	    else
	    	releaseCamera();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    
	    // mPreview is set only once onCreate got a camera, so this opens nothing on the first resume
	    // and reopens the camera released by onPause. CameraPreview keeps the camera it was built
	    // with, so a new one replaces the old. The focus mode set in onCreate is not applied again.
	    if( mCamera == null && mPreview != null ){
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
		// releaseCamera checks for null, so this does nothing when onPause or the exit button
		// already released the camera.
		releaseCamera();
	}
	
	/**
	 * Stops the preview, releases the camera and clears the field; the null check makes repeated
	 * calls harmless.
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
	 * Builds a preview for the given context and camera without attaching it to any layout.
	 */
	public CameraPreview newCameraPreview( Context context, Camera camera )
	{
		return new CameraPreview(context, camera);
	}
	
	
	/**
	 * Reuses the launching Intent as the result data, with the Uri list under the key "data". With
	 * no saved photo no result is set, so the caller receives the default canceled result.
	 */
	public void setIntentResult(){
		if( urlList.size() > 0 ){
			Intent data = getIntent();
			data.putExtra("data",  urlList);
			setResult(Activity.RESULT_OK, data);
		}
	}

	/**
	 * Runs when the camera delivers JPEG bytes. It takes a cache Uri and writes the rotated,
	 * re-encoded image to that file. The Uri is added only after the write and close succeed, so a
	 * failed save adds nothing and shows an error dialog instead.
	 */
	private PictureCallback mPicture = new PictureCallback() {
	    @Override
	    public void onPictureTaken(byte[] data, Camera camera) {
	    	
	    	// Decides whether the delete button appears, so delete only ever removes a photo that
	    	// was really stored.
	    	boolean saved = false;
	    	try {
	    		Uri fileUri  = AppCacheUtils.saveImageToCache( getApplicationContext() );
	    		
	    		File pictureFile = new File(fileUri.getPath());
	    		
	    		FileOutputStream fos = new FileOutputStream(pictureFile);
	    		
	    		fos.write( createRotateBitmap( data) );
	    		
	    		fos.flush();
	    		fos.close();
	    		
	    		urlList.add(fileUri);
	    		saved = true;
	    	} catch (IOException e) {
	    		DialogError dialog = new DialogError();
	    		Bundle b = new Bundle();
	    		b.putString("error", getResources().getString( R.string.error_photo  ) );
	    		dialog.setArguments(b);
	    		dialog.show(getSupportFragmentManager(), null);

	    	}
        	
        	((Button)findViewById(R.id.button_capture)).setVisibility(View.GONE);
    		((Button)findViewById(R.id.button_capture_new)).setVisibility(View.VISIBLE);
    		((Button)findViewById(R.id.button_esc)).setText(R.string.CAMERA_USA);
    		((Button)findViewById(R.id.button_esc)).setVisibility(View.VISIBLE);
    		((Button)findViewById(R.id.button_delete)).setVisibility(saved ? View.VISIBLE : View.GONE);
    		((ProgressBar)findViewById(R.id.marker_progress)).setVisibility(View.GONE);
    		((TextView)findViewById(R.id.text_no)).setVisibility(View.GONE);
    		
	    	
	    }
	};
	
	
	/**
	 * Decodes the JPEG as RGB_565 at 2 bytes per pixel instead of 4, with dithering, rotates it 90
	 * degrees clockwise and encodes it again. For example, a 1600x1200 capture comes out as a
	 * 1200x1600 portrait image.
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
		// The manufacturer is matched ignoring case: either named maker gets JPEG quality 100 and
		// every other device gets 50, which gives a smaller file.
		if( HUAWEI.equalsIgnoreCase(deviceMan) || ASUS.equalsIgnoreCase(deviceMan) ){
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		}else{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		}
		// Only the bytes in bos are returned, so the rotated bitmap is freed right after
		// compression.
		bitmap.recycle();
		
		return bos.toByteArray();
	}
	
	@Override
	public void onBackPressed() {
		// Leaving by back releases the camera but skips setIntentResult, so the photos taken are
		// not returned to the caller.
		mCamera.stopPreview();
        mCamera.release();        // release the camera for other applications
        mCamera = null;
        super.onBackPressed();	        
	}

}
