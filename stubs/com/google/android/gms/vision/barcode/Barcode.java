// Stand-in for Google Play services vision (com.google.android.gms.vision.barcode), not the real library: a read barcode, its values, format and corners.
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

public class Barcode {
    public static final int ALL_FORMATS = 0;
    public static final int CODE_128 = 1;
    public static final int CODE_39 = 2;
    public static final int DATA_MATRIX = 16;
    public static final int EAN_13 = 32;
    public static final int QR_CODE = 256;
    public static final int PDF417 = 2048;

    public int format;
    public String rawValue;
    public String displayValue;
    public Point[] cornerPoints;

    public Barcode() {
    }

    public Barcode(int format, String rawValue, String displayValue, Point[] cornerPoints) {
        this.format = format;
        this.rawValue = rawValue;
        this.displayValue = displayValue;
        this.cornerPoints = cornerPoints;
    }

    public Rect getBoundingBox() {
        Rect box = new Rect();
        // Null or empty corners give an empty Rect. This stub's BarcodeDetector never sets
        // corners, so its barcodes always get that empty box, while the library's detector gives
        // each barcode its four corners.
        if (cornerPoints == null || cornerPoints.length == 0) {
            return box;
        }
        box.set(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point p : cornerPoints) {
            box.union(p.x, p.y);
        }
        return box;
    }
}
