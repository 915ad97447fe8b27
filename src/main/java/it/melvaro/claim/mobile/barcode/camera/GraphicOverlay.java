package it.melvaro.claim.mobile.barcode.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * View drawn over the camera preview with the graphics of the detected items. Graphics are added
 * and removed from the detector's thread, so the set is guarded by a lock. Item coordinates are in
 * camera frame pixels; setCameraInfo gives the frame size that translateX/translateY scale from.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final Object mLock = new Object();
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * 1.0 until a frame size is known, so items are drawn unscaled before setCameraInfo.
     */
    private float mWidthScaleFactor = 1.0f;
    private float mHeightScaleFactor = 1.0f;
    /**
     * A set: draw order is not defined, and a graphic added twice is held once.
     */
    private Set<T> mGraphics = new HashSet<>();

    /**
     * A graphic of one detected item; subclasses draw it in view coordinates.
     */
    public static abstract class Graphic {
        private GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Frame x (or a horizontal size) to view pixels. */
        public float translateX(float x) {
            // Read without the lock; the factors are written in onDraw, on the same UI thread that
            // calls draw.
            return x * mOverlay.mWidthScaleFactor;
        }

        /** Frame y to view pixels. */
        public float translateY(float y) {
            return y * mOverlay.mHeightScaleFactor;
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        // The redraw is requested outside the lock; postInvalidate works from any thread.
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    /** Size of the camera frames the item coordinates refer to. */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            // A zero size keeps the previous factors. A 640x480 frame on a 1280x960 canvas gives
            // 2.0 each, so frame point (100, 50) is drawn at (200, 100).
            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                mWidthScaleFactor = (float) canvas.getWidth() / (float) mPreviewWidth;
                mHeightScaleFactor = (float) canvas.getHeight() / (float) mPreviewHeight;
            }
            // Drawn under the lock so add, remove or clear from the detector thread cannot change
            // the set mid-loop.
            for (Graphic graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }
}
