/*
 * Hands the shot to the system camera app through ACTION_IMAGE_CAPTURE without an output URI, so
 * the camera sends back only a small bitmap in the "data" extra. That bitmap is saved as a JPEG at
 * quality 90 in the app's private files directory, and the file's absolute path is returned. When
 * no camera app exists or the file cannot be written, a toast appears and the screen stays open,
 * so the member can shoot again or skip.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fotoprescrizione;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import it.melvaro.claim.mobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the photo of a document with the device camera. RESULT_OK carries the saved file's path
 * under "imageUrl"; the skip button answers RESULT_CANCELED with "skipPressed"; back answers a
 * plain RESULT_CANCELED.
 */
public class CustomCameraActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGE_URL = "imageUrl";
    public static final String EXTRA_SKIP_PRESSED = "skipPressed";
    private static final int REQUEST_CAPTURE = 1;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, CustomCameraActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);
        findViewById(R.id.custom_camera_shoot).setOnClickListener(v -> {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity checks that some app can handle the intent; starting it without a
            // handler would throw ActivityNotFoundException.
            if (capture.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(capture, REQUEST_CAPTURE);
            } else {
                Toast.makeText(this, R.string.custom_camera_unavailable, Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.custom_camera_skip).setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED, new Intent().putExtra(EXTRA_SKIP_PRESSED, true));
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, a cancelled capture, and results without a Bitmap under
        // "data" all fall through, which leaves the screen open with no result set.
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK
                && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            try {
                // The current time in milliseconds goes into the name, so shots taken at different
                // moments get separate files instead of overwriting each other.
                File file = new File(getFilesDir(), "prescrizione_" + System.currentTimeMillis() + ".jpg");
                // try-with-resources closes the stream even when compressing or writing throws.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_URL, file.getAbsolutePath()));
                finish();
            } catch (IOException e) {
                // No result is set here, so the member can try the shot again or press skip.
                Toast.makeText(this, R.string.custom_camera_unavailable, Toast.LENGTH_LONG).show();
            }
        }
    }
}
