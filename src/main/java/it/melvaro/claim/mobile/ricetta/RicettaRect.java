/*
 * Holds one detected region: its bounding box, the enclosing image box, a display value and a
 * ready-to-take flag. The setters return this so that calls can chain.
 */
package it.melvaro.claim.mobile.ricetta;

import android.graphics.Rect;

/**
 * A detected rectangle with its display value, image box and ready-to-take flag.
 */
public class RicettaRect {
    /**
     * These fields are package-private, and RicettaList.replace reads displayValue directly.
     */
    String displayValue;
    Rect imageBox;
    Rect boundingBox;
    boolean readyToTake;

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public RicettaRect setBoundingBox(Rect boundingBox) {
        this.boundingBox = boundingBox;
        return this;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public RicettaRect setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
        return this;
    }

    public Rect getImageBox() {
        return imageBox;
    }

    public RicettaRect setImageBox(Rect imageBox) {
        this.imageBox = imageBox;
        return this;
    }

    public boolean isReadyToTake() {
        return readyToTake;
    }

    public RicettaRect setReadyToTake(boolean readyToTake) {
        this.readyToTake = readyToTake;
        return this;
    }

    /**
     * Only the bounding box is set here. imageBox and displayValue stay null until set, and
     * RicettaGraphic.draw needs the image box for a "Ricetta" item.
     */
    public RicettaRect(Rect boundingBox) {
        this.boundingBox = boundingBox;
        this.readyToTake = false;
    }
}
