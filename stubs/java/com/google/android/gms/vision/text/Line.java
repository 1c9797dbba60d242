// Stand-in for Google Play services Vision's Line (play-services-vision): one line of a TextBlock.
package com.google.android.gms.vision.text;

import android.graphics.Rect;

public class Line implements Text {
    private final String value;
    private final Rect box;

    Line(String value, Rect box) {
        this.value = value;
        this.box = box;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Rect getBoundingBox() {
        return box;
    }
}
