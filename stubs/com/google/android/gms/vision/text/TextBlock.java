// Stand-in for Google Play services vision (com.google.android.gms.vision.text), not the real library: a block of text lines; built from its text and box, each line gets an equal horizontal strip of the box.
package com.google.android.gms.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextBlock implements Text {
    private final String value;
    private final Rect boundingBox;
    private final List<Text> lines = new ArrayList<>();

    public TextBlock(String value, Rect boundingBox) {
        this.value = value;
        this.boundingBox = new Rect(boundingBox);
        String[] rows = value.split("\n");
        // Line boxes are even strips of the block, not where the library's recognizer finds each
        // line. The split uses integer division: a box 100 high with 3 rows gives strips of 33 at
        // offsets 0, 33 and 66, and the bottom pixel row is in no line.
        int height = boundingBox.height() / Math.max(1, rows.length);
        for (int i = 0; i < rows.length; i++) {
            int top = boundingBox.top + i * height;
            lines.add(new Line(rows[i], new Rect(boundingBox.left, top, boundingBox.right, top + height)));
        }
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Rect getBoundingBox() {
        return new Rect(boundingBox);
    }

    @Override
    public Point[] getCornerPoints() {
        return corners(boundingBox);
    }

    @Override
    public List<? extends Text> getComponents() {
        return Collections.unmodifiableList(lines);
    }

    static Point[] corners(Rect r) {
        return new Point[]{new Point(r.left, r.top), new Point(r.right, r.top), new Point(r.right, r.bottom), new Point(r.left, r.bottom)};
    }

    private static final class Line implements Text {
        private final String value;
        private final Rect boundingBox;

        Line(String value, Rect boundingBox) {
            this.value = value;
            this.boundingBox = boundingBox;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public Rect getBoundingBox() {
            return new Rect(boundingBox);
        }

        @Override
        public Point[] getCornerPoints() {
            return corners(boundingBox);
        }

        @Override
        public List<? extends Text> getComponents() {
            // Lines have no parts here, whereas the library's lines list their words as
            // components.
            return Collections.<Text>emptyList();
        }
    }
}
