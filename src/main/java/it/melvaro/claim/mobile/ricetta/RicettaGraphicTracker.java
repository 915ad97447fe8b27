package it.melvaro.claim.mobile.ricetta;

import android.util.Log;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;

import it.melvaro.claim.mobile.barcode.camera.GraphicOverlay;

/**
 * Tracker for RicettaRect items.
 * The detected Ricetta Rect are passed to the underlying graphic overlay for rendering.
 */
public class RicettaGraphicTracker extends Tracker<RicettaRect> {
    private GraphicOverlay<RicettaGraphic> mOverlay;
    private RicettaGraphic mGraphic;
    private RicettaList mRicettaRects;
    private RicettaRect mRicettaRect;


    /**
     * One tracker per detected item. ricettaRect is the item given at creation, and it is the one
     * kept in the shared list.
     */
    RicettaGraphicTracker(GraphicOverlay<RicettaGraphic> overlay,
                          RicettaGraphic graphic,
                          RicettaList ricettaRects,
                          RicettaRect ricettaRect) {
        mOverlay = overlay;
        mGraphic = graphic;
        mRicettaRects = ricettaRects;
        mRicettaRect = ricettaRect;
    }

    /**
     * Start tracking the detected item instance within the item overlay.
     */
    @Override
    public void onNewItem(int id, RicettaRect item) {
        // The detector's tracking id is stored on this tracker's own graphic.
        mGraphic.setId(id);
        Log.d("ocr onNewItem: ", item.toString());
    }

    /**
     * Update the position/characteristics of the item within the overlay.
     */
    @Override
    public void onUpdate(Detector.Detections<RicettaRect> detectionResults,RicettaRect item) {
        // Runs on every update, so the graphic is shown again after onMissing has removed it.
        mOverlay.add(mGraphic);
        mGraphic.updateItem(item);
        // Adds the item from creation time, not the updated item, so the list keeps one entry per
        // tracker.
        mRicettaRects.add(mRicettaRect);
        Log.d("ocr onUpdate: ", item.toString());
    }

    /**
     * Hide the graphic and remove the item from the list when the corresponding object was
     * not detected.
     */
    @Override
    public void onMissing(Detector.Detections<RicettaRect> detectionResults) {
        // A missed frame hides the graphic and drops the entry; the next onUpdate restores both.
        mOverlay.remove(mGraphic);
        mRicettaRects.remove(mRicettaRect);
    }

    /**
     * Called when the item is assumed to be gone for good. Remove the graphic annotation from
     * the overlay.
     */
    @Override
    public void onDone() {
        mOverlay.remove(mGraphic);
        mRicettaRects.remove(mRicettaRect);
        Log.d("ocr done","");
    }
}
