package it.melvaro.claim.mobile.barcode;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import it.melvaro.claim.mobile.barcode.camera.GraphicOverlay;

/**
 * Generic tracker which is used for tracking or reading a barcode (and can really be used for
 * any type of item).  This is used to receive newly detected items, add a graphical representation
 * to an overlay, update the graphics as the item changes, and remove the graphics when the item
 * goes away.
 */
@SuppressWarnings("rawtypes")
public class BarcodeGraphicTracker extends Tracker<Barcode> {
    private GraphicOverlay<BarcodeGraphic> mOverlay;
    private BarcodeGraphic mGraphic;
    private BarCodeList mBarcodes;
    private Barcode mBarcode;

    /**
     * Every callback reports the barcode given here, not the item the detector passes in.
     */
    BarcodeGraphicTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic graphic, BarCodeList barcodes, Barcode barcode) {
        mOverlay = overlay;
        mGraphic = graphic;
        mBarcodes = barcodes;
        mBarcode = barcode;
    }

    /**
     * Start tracking the detected item instance within the item overlay.
     */
    @Override
    public void onNewItem(int id, Barcode item) {
        mGraphic.setId(id);
    }

    /**
     * Update the position/characteristics of the item within the overlay.
     */
    @Override
    public void onUpdate(Detector.Detections<Barcode> detectionResults, Barcode item) {
        // The graphic is added on every update; repeated adds rely on the overlay tolerating
        // duplicates.
        mOverlay.add(mGraphic);
        mGraphic.updateItem(item);
        mBarcodes.add(mBarcode);
    }

    /**
     * Hide the graphic when the corresponding object was not detected.  This can happen for
     * intermediate frames temporarily, for example if the object was momentarily blocked from
     * view.
     */
    @Override
    public void onMissing(Detector.Detections<Barcode> detectionResults) {
        // A barcode briefly out of view is removed from the list and added back on the next
        // update.
        mOverlay.remove(mGraphic);
        mBarcodes.remove(mBarcode);
    }

    /**
     * Called when the item is assumed to be gone for good. Remove the graphic annotation from
     * the overlay.
     */
    @Override
    public void onDone() {
        mOverlay.remove(mGraphic);
        mBarcodes.remove(mBarcode);
    }
}
