/*
 * Scans camera preview frames for CODE_39 and CODE_128 barcodes and closes the screen on the first
 * value shaped like a tax code. The preview surface's callbacks drive PreviewCamera: creating the
 * surface opens the camera with this activity as the frame callback, and destroying it releases
 * the camera. Each frame is wrapped as NV21 at the camera's preview size and passed to the
 * detector. A match is trimmed, upper-cased and returned with RESULT_OK.
 */
package it.melvaro.claim.mobile.activity.profilo;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.nio.ByteBuffer;
import java.util.Locale;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.barcode.camera.PreviewCamera;

/**
 * Reads the tax code from the barcode of the health card with the camera (request 580 of the login
 * screen) and returns it under "codice_fiscale".
 */
public class ScannerCFActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ScannerCFActivity";
    /**
     * Sixteen characters: six letters, then digit groups where a digit may also be one of
     * LMNPQRSTUV, with letters at positions 9, 12 and 16. matches requires the whole string to
     * fit.
     */
    private static final String CODICE_FISCALE = "[A-Z]{6}[0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{3}[A-Z]";

    private BarcodeDetector barcodeDetector;
    private final PreviewCamera camera = new PreviewCamera();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_cf);
        barcodeDetector = new BarcodeDetector.Builder(getApplicationContext())
                .setBarcodeFormats(Barcode.CODE_39 | Barcode.CODE_128).build();
        SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera.start(holder, this, TAG);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.release();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // isFinishing stops a frame that arrives after a match from setting a second result.
        if (data == null || isFinishing()) {
            return;
        }
        Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data), camera.getPreviewWidth(), camera.getPreviewHeight(), ImageFormat.NV21).build();
        SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);
        for (int i = 0; i < barcodes.size(); i++) {
            String value = barcodes.valueAt(i).rawValue;
            // Locale.ROOT keeps the upper-casing the same whatever the device language.
            if (value != null && value.trim().toUpperCase(Locale.ROOT).matches(CODICE_FISCALE)) {
                Intent result = new Intent();
                result.putExtra("codice_fiscale", value.trim().toUpperCase(Locale.ROOT));
                setResult(RESULT_OK, result);
                finish();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing again is harmless, because PreviewCamera.release does nothing once its camera
        // is null. It covers the case where the surface was not destroyed first.
        camera.release();
        barcodeDetector.release();
    }
}
