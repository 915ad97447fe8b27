/*
 * Feeds synthetic camera frames straight into the prescription scanner and checks what it returns.
 * frame() paints a luma plane with a light sheet, two Code 128 barcodes and a ruled box.
 * sendFrame() hands the frame to the activity as its preview callback and lets the main looper run
 * until the activity finishes or the polling runs out. Each test then reads the activity's result:
 * a full-height sheet must be decoded into both codes, and a sheet half as tall must leave the
 * scanner open until Back cancels it.
 */
package it.melvaro.claim.mobile.activity.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusRicettaMedica;

@RunWith(RobolectricTestRunner.class)
public class ScannerRicettaActivityTest {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /**
     * A 640x480 NV21 preview frame: a bright sheet (x 60..580) on a dark ground, from sheetTop for
     * sheetHeight lines, holding the prescription code and the tax code as Code 128 barcodes and, below
     * them, the dark-ruled prescription box (x 80..560).
     */
    private static byte[] frame(int sheetTop, int sheetHeight) {
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
        // size: 640*480 = 307200 luma bytes plus 153600, 460800 in all.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 30);
        // Chroma at 128 means no colour, so the picture is plain grey levels.
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        fill(frame, 60, sheetTop, 580, sheetTop + sheetHeight, 220);
        draw(frame, new Code128Writer().encode("080A12345678901", BarcodeFormat.CODE_128, 470, 50), 85, sheetTop + 20);
        draw(frame, new Code128Writer().encode("RSSMRA78B12H501F", BarcodeFormat.CODE_128, 470, 50), 85, sheetTop + 90);
        int top = sheetTop + 170;
        int bottom = sheetTop + sheetHeight - 10;
        fill(frame, 80, top, 560, top + 3, 30);
        fill(frame, 80, bottom - 3, 560, bottom, 30);
        fill(frame, 80, top, 83, bottom, 30);
        fill(frame, 557, top, 560, bottom, 30);
        return frame;
    }

    /**
     * Sets the luma of every pixel in the rectangle [left, right) x [top, bottom); row y starts at
     * byte y * WIDTH.
     */
    private static void fill(byte[] frame, int left, int top, int right, int bottom, int gray) {
        for (int y = top; y < bottom; y++) {
            Arrays.fill(frame, y * WIDTH + left, y * WIDTH + right, (byte) gray);
        }
    }

    /**
     * Copies only the barcode's set modules as dark pixels, leaving its gaps at the sheet's
     * brightness.
     */
    private static void draw(byte[] frame, BitMatrix barcode, int left, int top) {
        for (int y = 0; y < barcode.getHeight(); y++) {
            for (int x = 0; x < barcode.getWidth(); x++) {
                if (barcode.get(x, y)) {
                    frame[(top + y) * WIDTH + left + x] = 30;
                }
            }
        }
    }

    private static ScannerRicettaActivity sendFrame(ActivityController<ScannerRicettaActivity> controller, byte[] frame) throws Exception {
        ScannerRicettaActivity activity = controller.get();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.scanner_ricetta_preview);
        assertTrue(preview.isShown());
        // The surface and preview callbacks are called directly, with a null camera, rather than
        // through a real camera.
        activity.surfaceCreated(preview.getHolder());
        activity.onPreviewFrame(frame, null);
        // Polls at most 100 times with 50 ms between checks, about five seconds in all, idling the
        // main looper each time so anything posted to it runs; it stops early once the activity
        // finishes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** A sheet that fills the frame's height, with its box, is read: both codes come back with RESULT_OK. */
    @Test
    public void readsThePrescriptionCodeAndTheTaxCode() throws Exception {
        ActivityController<ScannerRicettaActivity> controller = Robolectric.buildActivity(ScannerRicettaActivity.class).setup();
        ScannerRicettaActivity activity = sendFrame(controller, frame(10, 460));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CitrusRicettaMedica ricetta = Parcels.unwrap(shadowOf(activity).getResultIntent()
                .getBundleExtra(ScannerRicettaActivity.RICETTA_MEDICA).getParcelable(ScannerRicettaActivity.RICETTA_MEDICA));
        assertEquals("080A12345678901", ricetta.getCodiceRicetta());
        assertEquals("RSSMRA78B12H501F", ricetta.getCodiceFiscale());
        // Takes the activity through pause, stop and destroy so its lifecycle ends before the next
        // test.
        controller.pause().stop().destroy();
    }

    /** A sheet that fills only half the frame's height is not taken; Back returns nothing. */
    @Test
    public void aFarSheetGivesNoReadingAndBackReturnsNothing() throws Exception {
        ActivityController<ScannerRicettaActivity> controller = Robolectric.buildActivity(ScannerRicettaActivity.class).setup();
        ScannerRicettaActivity activity = sendFrame(controller, frame(120, 240));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        controller.pause().stop().destroy();
    }
}
