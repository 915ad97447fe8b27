/*
 * Finds two document rectangles, labelled Ricetta and Prescrizione, in a camera frame and decides
 * whether that frame is good enough to capture. Each detect call copies the frame's grayscale
 * bytes into an OpenCV Mat and runs the native processImage. It then rebuilds the rectangles from
 * the key/value results that call returns. A rotation value and two size ratios decide whether
 * every found rectangle is marked ready and whether takePicture is set. The Builder creates the
 * engine and passes on the mirror flag.
 */
package it.melvaro.claim.mobile.ricetta;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import it.melvaro.claim.mobile.barcode.camera.JNIUtils;
import it.melvaro.claim.mobile.barcode.camera.OCRReturnValue;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.opencv.core.Mat;

public class RicettaDetector extends Detector<RicettaRect> {
  private final DetectorEngine engine;
  /**
   * Passed to byteToMat when the grayscale bytes are converted.
   */
  private final boolean mMirror;
  /**
   * Reset to false before each result check, so it reports only the most recently processed frame.
   */
  private boolean takePicture;

  /**
   * Initializes the detector with the supplied engine.
   *
   * @param engine Detector engine.
   * @param mirror Whether the frame image is mirrored.
   */
  public RicettaDetector(final DetectorEngine engine, final boolean mirror) {
    this.engine = engine;
    this.mMirror = mirror;
    this.takePicture = false;
  }

  public boolean isTakePicture() {
    return takePicture;
  }

  /**
   * Finds the ricetta and prescrizione rectangles in the frame.
   *
   * @param frame The frame to search.
   * @return All recognized rectangles.
   */
  @Override
  public final SparseArray<RicettaRect> detect(final Frame frame) {
    if (frame == null) {
      throw new IllegalArgumentException("No frame supplied.");
    }

    final ArrayList<RicettaRect> ricettaRects = new ArrayList<>();
        /*
          The grayscale frame data is copied out of the ByteBuffer into a
          byte[] and converted to an OpenCV Mat.
         */
    final Bitmap originBitmap = frame.getBitmap();

    // Only frames without a bitmap are handled; a frame carrying a bitmap goes to the else branch
    // and throws.
    if (originBitmap == null) {
      final ByteBuffer byteBuffer = frame.getGrayscaleImageData();
      // Sized from remaining(), so only the bytes between the buffer's current position and its
      // limit are copied, and get advances that position.
      final byte[] grayImagePixelsArray = new byte[byteBuffer.remaining()];
      byteBuffer.get(grayImagePixelsArray);

      final Mat mPendingMatImage = JNIUtils.byteToMat(grayImagePixelsArray, frame.getMetadata().getWidth(), frame.getMetadata().getHeight(), true, mMirror);

      // If conversion yields null, the method returns an empty SparseArray and takePicture keeps
      // its previous value.
      if(mPendingMatImage!=null) {
        final OCRReturnValue[] ocrReturnValues = JNIUtils.processImage(mPendingMatImage.getNativeObjAddr(), frame.getMetadata().getWidth(), frame.getMetadata().getHeight());
        Log.d("matImage.width ", frame.getMetadata().getWidth() + "");
        Log.d("matImage.height ", frame.getMetadata().getHeight() + "");
        Log.d("matImage.cols ", mPendingMatImage.cols() + "");
        Log.d("matImage.rows ", mPendingMatImage.rows() + "");
        final Rect rectRicetta = new Rect();
        final Rect rectPrescrizione = new Rect();

        // 200 lies outside both accepted angle windows, so a result set without a "rotate" key can
        // never trigger capture.
        double rotateClock=200;
        for(final OCRReturnValue ocrResult : ocrReturnValues) {
          if(ocrResult!=null && ocrResult.getKey()!=null && ocrResult.getKey() instanceof String) {
            Log.d("ocrResult key", ocrResult.getKey());
            Log.d("ocrResult value", ocrResult.getValue() + "");

            // RICETTA
            if ("rectRicetta.y".equalsIgnoreCase(ocrResult.getKey())) {
              // Values are truncated to whole pixels by the int cast.
              rectRicetta.top = (int) ocrResult.getValue();
            }
            if ("rectRicetta.x".equalsIgnoreCase(ocrResult.getKey())) {
              rectRicetta.left = (int) ocrResult.getValue();
            }
            if ("rectRicetta.w".equalsIgnoreCase(ocrResult.getKey())) {
              // The right edge is computed from the left edge already stored, so the native
              // results must deliver x before w, and likewise y before h.
              rectRicetta.right = (int) ocrResult.getValue() + rectRicetta.left;
            }
            if ("rectRicetta.h".equalsIgnoreCase(ocrResult.getKey())) {
              // The h key completes a rectangle and adds it to the results. Without h nothing is
              // added for that rectangle, and its height stays zero or negative, which blocks
              // capture.
              rectRicetta.bottom = (int) ocrResult.getValue() + rectRicetta.top;
              final RicettaRect ricettaRect = new RicettaRect(rectRicetta);
              ricettaRect.setImageBox(new Rect(0, 0, frame.getMetadata().getWidth(), frame.getMetadata().getHeight()));
              ricettaRect.setDisplayValue("Ricetta");
              ricettaRects.add(ricettaRect);
              Log.d("ocrResult-rect.R", rectRicetta.toString());
              Log.d("ocrResult-rect.R.width", rectRicetta.width() + "");
              Log.d("ocrResult-rect.R.height", rectRicetta.height() + "");
            }

            // PRESCRIZIONE
            if ("rectPrescrizione.y".equalsIgnoreCase(ocrResult.getKey())) {
              rectPrescrizione.top = (int) ocrResult.getValue();
            }
            if ("rectPrescrizione.x".equalsIgnoreCase(ocrResult.getKey())) {
              rectPrescrizione.left = (int) ocrResult.getValue();
            }
            if ("rectPrescrizione.w".equalsIgnoreCase(ocrResult.getKey())) {
              rectPrescrizione.right = (int) ocrResult.getValue() + rectPrescrizione.left;
            }
            if ("rectPrescrizione.h".equalsIgnoreCase(ocrResult.getKey())) {
              rectPrescrizione.bottom = (int) ocrResult.getValue() + rectPrescrizione.top;
              final RicettaRect ricettaRect = new RicettaRect(rectPrescrizione);
              ricettaRect.setImageBox(new Rect(0, 0, frame.getMetadata().getWidth(), frame.getMetadata().getHeight()));
              ricettaRect.setDisplayValue("Prescrizione");
              ricettaRects.add(ricettaRect);
              Log.d("ocrResult-rect.P", rectPrescrizione.toString());
              Log.d("ocrResult-rect.P.width", rectPrescrizione.width() + "");
              Log.d("ocrResult-rect.P.height", rectPrescrizione.height() + "");
            }
            if ("rotate".equalsIgnoreCase(ocrResult.getKey())) {
              rotateClock = ocrResult.getValue();
            }
          }
        }
        takePicture = false;
        // Capture needs the reported angle within 0.4 of 0 or of -90 (both bounds exclusive), and
        // both rectangles with a positive height.
        if (((rotateClock > -90.4 && rotateClock < -89.6) || (rotateClock > -0.4 && rotateClock < 0.4))
                && rectRicetta.height() > 0
                && rectPrescrizione.height() > 0) {
          // The width ratio must lie strictly between 0.90 and 1.25: 500 / 450 ≈ 1.11 passes,
          // while 600 / 450 ≈ 1.33 fails. A zero Prescrizione width yields Infinity or NaN, and
          // either one fails the check.
          final double percPrescrizione = (double) rectRicetta.width() / (double) rectPrescrizione.width();
          Log.d("TAKE PICTURE P:", Double.toString(percPrescrizione));
          if (percPrescrizione < 1.25 && percPrescrizione > 0.90) {
            // Frame height divided by Ricetta height must lie strictly between 0.90 and 1.15, so
            // the Ricetta rectangle has to nearly fill the frame vertically: 720 / 680 ≈ 1.06
            // passes, while 720 / 600 = 1.2 fails.
            final double percRicetta = (double) frame.getMetadata().getHeight() / (double) rectRicetta.height();
            Log.d("TAKE PICTURE R:", Double.toString(percRicetta));
            if (percRicetta < 1.15 && percRicetta > 0.90) {
              for (final RicettaRect ricettaRect : ricettaRects) {
                ricettaRect.setReadyToTake(true);
              }
              takePicture = true;
            }
          }
        }
      }
    } else {
      throw new IllegalArgumentException("Internal barcode detector error; check logcat output.");
    }

    final SparseArray<RicettaRect> detections = new SparseArray<>(ricettaRects.size());
    for (final RicettaRect rr : ricettaRects) {
      // Keys are hash codes with no meaning of their own, and SparseArray orders entries by key,
      // so iteration follows hash values rather than the order in which rectangles were found.
      detections.append(rr.hashCode(), rr);
    }

    return detections;
  }

  public static class Builder {
    private Context mContext;
    private IntValueParcel options;
    private boolean mMirror;

    /**
     * Creates a detector builder.
     *
     * @param context Application context.
     * @param mirror Whether the frame image is mirrored.
     */
    public Builder(final Context context, final boolean mirror) {
      mContext = context;
      mMirror = mirror;
      this.options = new IntValueParcel();
    }

    /**
     * Creates a detector with the supplied configuration.
     */
    public RicettaDetector build() {
      // The engine is built from the context and the IntValueParcel created in the constructor,
      // since this Builder offers no way to change the options.
      final DetectorEngine engine = new DetectorEngine(this.mContext, this.options);
      return new RicettaDetector(
              engine, this.mMirror);
    }
  }
}
