package it.melvaro.claim.mobile.ricetta;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;

import it.melvaro.claim.mobile.barcode.camera.GraphicOverlay;

/**
 * Factory for creating a tracker and associated graphic to be associated with a new item.  The
 * multi-processor uses this factory to create trackers as needed -- one for each RicettaRect.
 */
public class RicettaTrackerFactory implements MultiProcessor.Factory<RicettaRect> {
    private GraphicOverlay<RicettaGraphic> mGraphicOverlay;
    private RicettaList mRicettaRects;

    /**
     * The overlay and the list are shared by every tracker this factory creates.
     */
    public RicettaTrackerFactory(GraphicOverlay<RicettaGraphic> ricettaRectGraphicOverlay,RicettaList ricettaRects) {
        mGraphicOverlay = ricettaRectGraphicOverlay;
        mRicettaRects = ricettaRects;
    }

    @Override
    public Tracker<RicettaRect> create(RicettaRect ricettaRect) {
        // A new graphic for each item, so each item's box is drawn and removed on its own.
        RicettaGraphic graphic = new RicettaGraphic(mGraphicOverlay);
        // The tracker keeps the item from creation time; that is the object added to and removed
        // from the shared list.
        return new RicettaGraphicTracker(mGraphicOverlay, graphic,mRicettaRects,ricettaRect);
    }

}
