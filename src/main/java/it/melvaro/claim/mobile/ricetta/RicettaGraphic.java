/*
 * Draws one RicettaRect on a GraphicOverlay. For an item whose display value is "Ricetta", it dims
 * the area outside the bounding box with four filled rectangles and then outlines the box. The
 * outline is green when the item is ready to take and dark gray otherwise. updateItem stores the
 * latest item in a volatile field and asks for a redraw. draw reads that field once, so it works
 * on a single item throughout.
 */
package it.melvaro.claim.mobile.ricetta;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;

import it.melvaro.claim.mobile.barcode.camera.GraphicOverlay;

/**
 * Graphic instance for rendering a RicettaRect within an associated graphic overlay view.
 */
public class RicettaGraphic extends GraphicOverlay.Graphic {

    private String deviceMan = Build.MANUFACTURER;

    /**
     * Index 0 is the gray fill around the box, index 1 the green outline of a ready item, and
     * index 2 the dark gray outline otherwise.
     */
    private static final int[] COLOR_CHOICES = {
            Color.GRAY,
            Color.GREEN,
            Color.DKGRAY
    };
    /**
     * Shared by all instances and advanced once per construction.
     */
    private static int mCurrentColorIndex = 0;

    private Paint mRectPaint;
    private volatile RicettaRect mRicetta;
    private int mId;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public RicettaRect getRicetta(){
        return  mRicetta;
    }

    RicettaGraphic(GraphicOverlay overlay) {
        super(overlay);

        // With three colors, the first instance gets index 1, the second 2, the third 0, and the
        // cycle repeats.
        mCurrentColorIndex = (mCurrentColorIndex + 1) % COLOR_CHOICES.length;
        final int selectedColor = COLOR_CHOICES[mCurrentColorIndex];

        mRectPaint = new Paint();
        mRectPaint.setColor(selectedColor);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(6.0f);
    }

    /**
     * Updates the item from the detection of the most recent frame and triggers a redraw
     * of the overlay.
     */
    void updateItem(RicettaRect item) {
        mRicetta = item;
        postInvalidate();
    }

    /**
     * Draws the item on the supplied canvas: for a "Ricetta" item the area around the
     * bounding box is filled and the bounding box is outlined.
     */
    @Override
    public void draw(Canvas canvas) {
        // Reading the volatile field once into a local keeps the whole draw on one item, even if
        // updateItem runs meanwhile.
        RicettaRect rect = mRicetta;
        if (rect == null) {
            return;
        }
        if(rect.isReadyToTake())
            mRectPaint.setColor(COLOR_CHOICES[1]);
        Log.d("Ocr draw: Bounding Box",rect.getBoundingBox().toString());
        // Comparing from the literal keeps a null display value from throwing; it simply falls to
        // the else branch.
        if("Ricetta".equalsIgnoreCase(rect.getDisplayValue())) {
            // The layer spans from the overlay origin to the translated bottom-right corner of the
            // image box.
            RectF rectAll = new RectF(0, 0,
                    translateX(rect.getImageBox().right),
                    translateY(rect.getImageBox().bottom)
            );
            // The value -1 marks that no layer was saved, so the restore below is skipped. On
            // older platforms the fills are drawn fully opaque instead of at alpha 180 of 255.
            int layerCount = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layerCount = canvas.saveLayerAlpha(rectAll, 180);
            }
            // Switching to FILL persists on mRectPaint, which is why the outline below uses its
            // own Paint.
            mRectPaint.setStyle(Paint.Style.FILL);
            if (rect.isReadyToTake()) {
                mRectPaint.setColor(COLOR_CHOICES[0]);
            }
            else {
                mRectPaint.setColor(COLOR_CHOICES[0]);
            }
            // The four rectangles cover the image box minus the bounding box. Example: for image
            // box 0,0,1000,800 and bounding box 100,200,900,600, the top is 0..1000 by 0..200,
            // left 0..100 by 200..600, right 900..1000 by 200..600, and bottom 0..1000 by
            // 600..800, before translation.
            RectF rect_top = new RectF(0, 0,
                    translateX(rect.getImageBox().right),
                    translateY(rect.getBoundingBox().top)
            );
            canvas.drawRect(rect_top, mRectPaint);
            RectF rect_left = new RectF(0,
                    translateY(rect.getBoundingBox().top),
                    translateX(rect.getBoundingBox().left),
                    translateY(rect.getBoundingBox().bottom)
            );
            canvas.drawRect(rect_left, mRectPaint);
            RectF rect_right = new RectF(
                    translateX(rect.getBoundingBox().right),
                    translateY(rect.getBoundingBox().top),
                    translateX(rect.getImageBox().right),
                    translateY(rect.getBoundingBox().bottom)
            );
            canvas.drawRect(rect_right, mRectPaint);
            RectF rect_bottom = new RectF(0,
                    translateY(rect.getBoundingBox().bottom),
                    translateX(rect.getImageBox().right),
                    translateY(rect.getImageBox().bottom)
            );
            canvas.drawRect(rect_bottom, mRectPaint);
            // This separate stroke paint, 10 wide, draws the box outline without disturbing the
            // fill paint.
            Paint mRectPaint1 = new Paint();
            mRectPaint1.setStyle(Paint.Style.STROKE);
            mRectPaint1.setStrokeWidth(10.0f);
            if (rect.isReadyToTake()) {
                mRectPaint1.setColor(COLOR_CHOICES[1]);
            }
            else {
                mRectPaint1.setColor(COLOR_CHOICES[2]);
            }
            // translated position relative to image overlay
            RectF cell = new RectF(rect.getBoundingBox());
            // Each edge is mapped from image coordinates to overlay coordinates. The copy made
            // into cell leaves the item's own Rect unchanged.
            cell.left = translateX(cell.left);
            cell.top = translateY(cell.top);
            cell.right = translateX(cell.right);
            cell.bottom = translateY(cell.bottom);
            Log.d("Ocr draw rect: ", cell.toString());
            canvas.drawRect(cell, mRectPaint1);
            // Restoring composites the saved layer onto the canvas at the alpha given when it was
            // saved.
            if (layerCount != -1) {
                canvas.restoreToCount(layerCount);
            }
        } else {
            // translated position relative to image overlay
            RectF cell = new RectF(rect.getBoundingBox());
            // For other display values nothing is drawn; the translated box is only logged.
            cell.left = translateX(cell.left);
            cell.top = translateY(cell.top);
            cell.right = translateX(cell.right);
            cell.bottom = translateY(cell.bottom);
            Log.d("Ocr draw rect: ", cell.toString());
        }
    }

}
