// Stand-in for Google Play services vision (com.google.android.gms.vision.text), not the real library: a piece of recognised text (block or line) with its position.
package com.google.android.gms.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public interface Text {
    String getValue();

    Rect getBoundingBox();

    Point[] getCornerPoints();

    List<? extends Text> getComponents();
}
