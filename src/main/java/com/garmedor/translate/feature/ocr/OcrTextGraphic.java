/*
 * Draws one recognized text block on the camera overlay as its translation. The constructor starts
 * an asynchronous translation of the block's first line, with this object as the listener.
 * onFinished stores the result and asks for a redraw, and draw paints nothing until that result
 * exists. After that, draw fills the block's box, mapped into overlay coordinates, with a rounded
 * background and writes the translation over it at a third of the box height.
 */
package com.garmedor.translate.feature.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.garmedor.translate.utils.AppSettings;
import com.garmedor.translate.utils.AppUtils;
import com.garmedor.translate.view.GraphicOverlay;
import com.garmedor.translatelib.TranslateHelper;
import com.garmedor.translatelib.data.TranslateData;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

public class OcrTextGraphic extends GraphicOverlay.Graphic implements TranslateHelper.TranslateListener {

    private Context context;
    private Paint backgroundPaint;
    private Paint textPaint;
    private final TextBlock textBlock;
    private TranslateHelper translator;
    /**
     * Stays null until onFinished gets a non-empty result; draw returns early while it is null, so
     * untranslated blocks are never drawn.
     */
    private String translatedText;

    public OcrTextGraphic(Context context, GraphicOverlay overlay, TextBlock text) {
        super(overlay);
        this.context = context;
        translator = TranslateHelper.Companion.obtain(context);
        textBlock = text;
        translateText();
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.parseColor("#B3000000"));
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setStrokeWidth(4.0f);
        }
        postInvalidate();
    }

    private void translateText(){
        if(textBlock == null)return;
        List<?extends Text> lines = textBlock.getComponents();
        // Only the first line is sent. The target code is the second value of the stored
        // translated-language pair, and the result comes back through onFinished on this object.
        if(lines.isEmpty())return;
        Text line = lines.get(0);
        Pair<String,String> langpairs = AppSettings.INSTANCE.translatedLanguage();
        TranslateData td = new TranslateData(line.getValue(),"",langpairs.getSecond(),"com.talpa.translatelib",this);
        translator.translateAsync(td);

    }

    @Override
    public void draw(Canvas canvas) {

        TextBlock text = textBlock;
        if (translatedText == null) {
            return;
        }

        List<?extends Text> lines = text.getComponents();
        if(lines.isEmpty())return;

        // Fills the bounding box of the TextBlock with the associated background color.
        RectF rect = new RectF(text.getBoundingBox());


        // Each edge goes through the overlay's translateX/translateY so the box is drawn in view
        // coordinates rather than detector-frame coordinates.
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        float radius = calculateCornerRadius(rect);

        canvas.drawRoundRect(rect,radius,radius,backgroundPaint);


        Text firstLine = lines.get(0);
        translateX(firstLine.getBoundingBox().left);
        float y = rect.bottom;
        if (this.textPaint == null) {
            this.textPaint = new Paint();
        }
        textPaint.setColor(Color.WHITE);
        // The text size is a third of the box height.
        float textSize = textSizeFor(rect.height());
        textPaint.setTextSize(textSize);
        Rect bounds = new Rect();
        textPaint.getTextBounds(translatedText, 0, translatedText.length(), bounds);
        int height = bounds.height();
        int width = bounds.width();
        // The text fits when its measured width is under the box width less 4 px; e.g. a 200 px
        // box with 150 px of text starts at left + 25.
        float right = rect.width() - 4;
        // Centers the text horizontally when it fits, else starts it 5 px from the left edge.
        if(right > width){
            float left = (rect.width() - width)/2f;
            left = rect.left + left;
            // The baseline sits (box height − text height)/2 above the bottom, which centres the
            // glyphs vertically: a 90 px box gives 30 px text, and bounds 22 px tall put the
            // baseline 34 px above the bottom.
            canvas.drawText(translatedText, left, y - (rect.height() - height)/2f, textPaint);
        }else{
            canvas.drawText(translatedText, rect.left + 5, y - (rect.height() - height)/2f, textPaint);
        }
    }

    @Override
    public void onFinished(int what, @Nullable String result) {
        // A null or empty result is ignored, so translatedText keeps its old value and the block
        // stays undrawn until a non-empty result comes.
        if(TextUtils.isEmpty(result))return;
        translatedText = result;
        postInvalidate();
    }


    /**
     * The radius is a quarter of the shorter side, capped at 10 dp in pixels: a 200×60 box gives
     * 15, while a 400×200 box gives 50 unless 10 dp converts to fewer pixels.
     */
    private float calculateCornerRadius(RectF rect) {
        int radius = AppUtils.INSTANCE.dip2px(10f);
        float rect_corner = Math.min(rect.width() / 4f, rect.height() / 4f);
        if (rect_corner > radius) {
            return radius;
        }
        return rect_corner;
    }


    /**
     * Returns a text size of a third of the given height.
     */
    private float textSizeFor(float height) {
        return height / 3.0f;
    }
}
