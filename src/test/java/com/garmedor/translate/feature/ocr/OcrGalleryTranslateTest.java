package com.garmedor.translate.feature.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.garmedor.translate.utils.AppSettings;
import com.garmedor.translate.view.GraphicOverlay;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** OCR job: a gallery pick of a picture of "Hello world" ends in one translated box over the text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrGalleryTranslateTest {

    @Test
    public void galleryPickDrawsTheTranslationOverTheText() throws Exception {
        File png = File.createTempFile("hello", ".png");
        BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 300);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 64));
        g.drawString("Hello world", 60, 170);
        g.dispose();
        ImageIO.write(image, "png", png);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppSettings.setTranslatedLang("es");
        Activity activity = Robolectric.buildActivity(OcrTransActivity.class).setup().visible().get();
        activity.findViewById(R.id.iv_ablum).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        // Glide, tesseract and the translation server answer on other threads.
        List<String> texts = new ArrayList<>();
        List<RectF> boxes = new ArrayList<>();
        for (int i = 0; i < 300 && texts.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            GraphicOverlay<?> overlay = activity.findViewById(R.id.graphicOverlay);
            if (overlay != null && overlay.getWidth() > 0) {
                boxes.clear();
                overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)) {
                    @Override
                    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                        boxes.add(new RectF(rect));
                    }

                    @Override
                    public void drawText(String text, float x, float y, Paint paint) {
                        texts.add(text);
                    }
                });
            }
            Thread.sleep(100);
        }
        assertEquals(1, texts.size());
        assertEquals("hola mundo", texts.get(0).toLowerCase());
        assertEquals(1, boxes.size());
        // The overlay takes the size of the shown bitmap, which Glide may have scaled down.
        float scale = ((View) activity.findViewById(R.id.graphicOverlay)).getWidth() / 600f;
        RectF text = new RectF(70 * scale, 130 * scale, 400 * scale, 160 * scale);
        assertTrue(boxes.get(0) + " over " + text, boxes.get(0).contains(text));
    }
}
