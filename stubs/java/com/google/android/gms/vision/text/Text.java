// Stand-in for Google Play services Vision's Text (play-services-vision): recognised text and its box.
package com.google.android.gms.vision.text;

import android.graphics.Rect;

public interface Text {
    String getValue();

    Rect getBoundingBox();
}
