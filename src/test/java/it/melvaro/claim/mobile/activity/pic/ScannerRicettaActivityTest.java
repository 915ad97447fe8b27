package it.melvaro.claim.mobile.activity.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.melvaro.claim.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class ScannerRicettaActivityTest {

    /** A preview frame that cannot be read (no native detector here) gives no result; Back returns nothing. */
    @Test
    public void opensAndReturnsNothingWithoutReading() throws Exception {
        ActivityController<ScannerRicettaActivity> controller = Robolectric.buildActivity(ScannerRicettaActivity.class).setup();
        ScannerRicettaActivity activity = controller.get();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.scanner_ricetta_preview);
        assertTrue(preview.isShown());

        activity.surfaceCreated(preview.getHolder());
        activity.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        controller.pause().stop().destroy();
    }
}
