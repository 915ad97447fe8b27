package it.melvaro.claim.mobile.barcode.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * The camera behind a scanner screen's preview (ScannerRicettaActivity, ScannerCFActivity): shown on
 * the preview surface, its frames sent to the screen's callback, with the preview size they come in.
 */
public class PreviewCamera {
    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    /** Opens the camera on the holder and starts its preview; false (logged under tag) when there is none. */
    public boolean start(SurfaceHolder holder, Camera.PreviewCallback callback, String tag) {
        try {
            // Camera.open() returns the first back-facing camera, or null when there is none; the
            // next call then throws into the catch.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Read once; frames are taken to keep this size until the next start.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewCallback(callback);
            camera.startPreview();
            return true;
        } catch (Exception e) {
            Log.e(tag, "camera not available", e);
            // Frees whatever was opened before the failure.
            release();
            return false;
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void release() {
        if (camera != null) {
            // The callback is cleared first so no frame reaches the screen after release; nulling
            // the field makes a second release do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
