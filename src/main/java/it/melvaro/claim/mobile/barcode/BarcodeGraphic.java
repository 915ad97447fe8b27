/*
 * Draws one detected barcode on a GraphicOverlay. updateItem stores the latest barcode and asks
 * the overlay to redraw. draw maps the barcode's bounding box from frame pixels to view pixels and
 * paints a green outline, with the raw value written at its bottom-left corner.
 */
package it.melvaro.claim.mobile.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

import it.melvaro.claim.mobile.barcode.camera.GraphicOverlay;

/**
 * Draws the box and the value of a detected barcode in the overlay.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private int mId;
    private Paint mRectPaint;
    private Paint mTextPaint;
    /** Set from the detector's thread, read by draw on the UI thread. */
    private volatile Barcode mBarcode;

    public BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
        mRectPaint = new Paint();
        mRectPaint.setColor(Color.GREEN);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4.0f);
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.GREEN);
        mTextPaint.setTextSize(36.0f);
    }

    public void setId(int id) {
        this.mId = id;
    }

    void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local, so an update arriving mid-draw cannot mix two barcodes. It stays
        // null until the first update, and until then nothing is drawn.
        Barcode barcode = mBarcode;
        if (barcode == null) {
            return;
        }
        RectF rect = new RectF(barcode.getBoundingBox());
        // Scaled by the ratios the overlay computes in onDraw: a 1280-pixel-wide frame on a
        // 640-pixel canvas halves every x.
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, mRectPaint);
        canvas.drawText(barcode.rawValue, rect.left, rect.bottom, mTextPaint);
    }
}
