/*
 * The icon is square: getSize reports the text's ascent-to-descent height as its width, and draw
 * uses the same height as its side.
 */
package com.garmedor.translate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

/**
 * Draws an icon in place of the text it spans, as tall as the text and centred on its line.
 */
public class IconTextSpan extends ReplacementSpan {

    private final Drawable icon;

    public IconTextSpan(Context context, int iconResId) {
        icon = ContextCompat.getDrawable(context, iconResId);
    }

    private int iconSize(Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics passed in are left unchanged, so the line keeps the height its text
        // gives it.
        return iconSize(paint);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        int size = iconSize(paint);
        // Centres the icon within the line: top 0, bottom 40 and a 30 px icon give iconTop 5.
        int iconTop = top + (bottom - top - size) / 2;
        icon.setBounds(0, 0, size, size);
        // The bounds stay at the origin and the canvas is moved instead; restore undoes the move
        // for any text drawn after the icon.
        canvas.save();
        canvas.translate(x, iconTop);
        icon.draw(canvas);
        canvas.restore();
    }
}
