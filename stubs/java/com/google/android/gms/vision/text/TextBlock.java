// Stand-in for Google Play services Vision's TextBlock (play-services-vision): a block of lines; its value is
// the lines joined by newlines.
package com.google.android.gms.vision.text;

import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TextBlock implements Text {
    private final List<Line> lines;
    private final Rect box;

    TextBlock(List<Line> lines, Rect box) {
        this.lines = lines;
        this.box = box;
    }

    @Override
    public String getValue() {
        List<String> values = new ArrayList<>();
        for (Line line : lines) {
            values.add(line.getValue());
        }
        return TextUtils.join("\n", values);
    }

    @Override
    public Rect getBoundingBox() {
        return box;
    }

    public List<Line> getComponents() {
        return lines;
    }
}
