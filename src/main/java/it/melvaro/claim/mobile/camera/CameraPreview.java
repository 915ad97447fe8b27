package it.melvaro.claim.mobile.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface showing the live picture of the camera the capture screens hold; the camera may be null
 * when none could be opened, and then the surface stays empty.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private final Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		// The preview starts only from the callbacks, once a surface exists to attach the camera
		// to.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A running preview must be stopped before the display is reset. stopPreview fails when
		// none is running, and that failure is ignored.
		if (mCamera == null || holder.getSurface() == null) return;
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// preview was not running
		}
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// the activity releases the camera
	}

	private void startPreview(SurfaceHolder holder) {
		if (mCamera == null) return;
		try {
			// This rotates only the preview image by 90 degrees. Captured pictures are not rotated
			// by this call.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.w(CameraPreview.class.getSimpleName(), "Anteprima non disponibile: " + e.getMessage());
		}
	}
}
