/*
 * Runs `OcrTransActivity` under Robolectric with native graphics and a camera shadow, `Device`.
 * The test supplies the camera's photo through `Device`, and `Device` exposes the parameters it
 * handed out and the camera it serves. `openScreen` registers a back camera, grants camera and
 * storage access, sets en→es, and opens the screen before each test. Each OCR test feeds a "Hello
 * world" picture, from the gallery, the shutter or a raw preview frame, then waits in
 * `translatedBox` for the overlay to draw exactly one "hola mundo" box. `assertOverTheText` then
 * maps the picture's text line and the box into screen coordinates and checks that one covers the
 * other.
 */
package com.garmedor.translate.feature.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmedor.translate.feature.search.SearchActivity;
import com.garmedor.translate.utils.AppSettings;
import com.garmedor.translate.view.CameraSourcePreview;
import com.garmedor.translate.view.GraphicOverlay;
import com.sljoy.translate.plus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * OCR job: a gallery pick or a camera photo of "Hello world" ends in one translated box over the
 * text; live mode draws it over preview frames; the bar's torch, swap arrow and target label.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = OcrGalleryTranslateTest.Device.class)
public class OcrGalleryTranslateTest {

    /** The camera device: its picture is the one the run supplies; it offers a torch. */
    @Implements(Camera.class)
    public static class Device extends ShadowCamera {
        /**
         * Static so the test can set it before the shutter is pressed. It is the JPEG returned to
         * the app's picture callback.
         */
        static byte[] picture;
        /**
         * Replaced by the latest `getParameters` call, so after a flash click it holds the
         * parameters object the app just read and changed.
         */
        static Camera.Parameters parameters;
        /**
         * The last camera whose parameters were read. The live-mode test pushes preview frames
         * through it.
         */
        static Device opened;

        /**
         * Answers the shutter at once on the calling thread. Only the JPEG callback is called,
         * with `picture` and a null camera; the shutter and raw callbacks are left out.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }

        /**
         * Each call records this camera and its parameters, and advertises off and torch flash
         * modes so the screen's torch button has a supported mode to switch to.
         */
        @Implementation
        protected Camera.Parameters getParameters() {
            opened = this;
            parameters = super.getParameters();
            ((ShadowParameters) Shadow.extract(parameters)).setSupportedFlashModes(
                    Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
            return parameters;
        }
    }

    private Activity activity;

    @Before
    public void openScreen() {
        // Camera id 0 is registered as back-facing, so a camera lookup by facing finds a back
        // camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Granting camera and storage access before the screen is built lets it start without a
        // permission request. The rationale test undoes this for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Fixed en→es settings make "hola mundo" the one expected translation.
        AppSettings.setDetectionLang("en");
        AppSettings.setTranslatedLang("es");
        activity = Robolectric.buildActivity(OcrTransActivity.class).setup().visible().get();
    }

    /** Large dark "Hello world" centred on white. */
    private static BufferedImage helloWorld(int width, int height) {
        // Draws black on white at a bold size of 56. Text is centred horizontally by its measured
        // width, and the baseline sits 20 px below the middle so the glyphs straddle the vertical
        // centre.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 56));
        g.drawString("Hello world", (width - g.getFontMetrics().stringWidth("Hello world")) / 2, height / 2 + 20);
        g.dispose();
        return image;
    }

    /** Creates the preview's surface, as the system does once the view is on screen. */
    private void createSurface() {
        // The preview's first child is taken to be its `SurfaceView`. Robolectric never creates
        // surfaces itself, so each registered callback is told the surface exists, which lets the
        // camera source start; idling then runs what that posted.
        CameraSourcePreview preview = activity.findViewById(R.id.preview);
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) Shadow.extract((SurfaceView) preview.getChildAt(0))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the overlay to draw one translation; returns its box, text in texts. */
    private RectF translatedBox(List<String> texts) throws InterruptedException {
        // Up to 300 rounds of 100 ms real sleep give background work up to about 30 s.
        List<RectF> boxes = new ArrayList<>();
        // Glide, tesseract and the translation server answer on other threads.
        for (int i = 0; i < 300 && texts.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The overlay is looked up again each round and skipped until it has a size, because a
            // zero-sized bitmap cannot be created.
            GraphicOverlay<?> overlay = activity.findViewById(R.id.graphicOverlay);
            if (overlay != null && overlay.getWidth() > 0) {
                // Boxes are cleared on each draw, so only the latest drawing counts. Texts are not
                // cleared, but the loop stops as soon as one drawing has produced text.
                boxes.clear();
                // A Canvas subclass records each rounded rectangle and each text string instead of
                // painting. The recorded box is in the overlay's own coordinates.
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
        // Exactly one text and one box: a single recognised line, translated, and drawn once.
        assertEquals(1, texts.size());
        assertEquals("hola mundo", texts.get(0).toLowerCase());
        assertEquals(1, boxes.size());
        return boxes.get(0);
    }

    private boolean overCentre(RectF box) {
        // The centre of the overlay, for example (540, 960) on a 1080×1920 overlay, must fall
        // inside the box.
        View overlay = activity.findViewById(R.id.graphicOverlay);
        return box.contains(overlay.getWidth() / 2f, overlay.getHeight() / 2f);
    }

    @Test
    public void galleryPickDrawsTheTranslationOverTheText() throws Exception {
        // A 600×1000 PNG, taller than the screen, so the shown image is scaled and the mapping in
        // `assertOverTheText` matters.
        File png = File.createTempFile("hello", ".png");
        ImageIO.write(helloWorld(600, 1000), "png", png); // larger than the screen
        activity.findViewById(R.id.iv_ablum).performClick();
        // Expects a pick-for-result from the gallery button, then hands back the temp file's URI
        // as the user's choice.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        // y = 500 is the vertical middle of the 1000-tall picture, where `helloWorld` drew the
        // line.
        assertOverTheText(translatedBox(new ArrayList<>()), 600, 500);
    }

    /**
     * The box, where the overlay puts it on the screen, covers the picture's text line (200..400
     * wide, 15 either side of y) where the picture shows it on the screen.
     */
    private void assertOverTheText(RectF box, int pictureWidth, int y) {
        ImageView image = activity.findViewById(R.id.iv_image);
        // The loaded bitmap can be smaller than the picture. For example, a 600-wide picture
        // loaded at 300 gives `toShown` = 0.5, so the band 200..400 × 485..515 becomes 100..200 ×
        // 242.5..257.5 in bitmap pixels.
        float toShown = ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() / (float) pictureWidth;
        RectF text = new RectF(200 * toShown, (y - 15) * toShown, 400 * toShown, (y + 15) * toShown);
        // The image matrix takes bitmap pixels to the view's content area. Adding the view's
        // screen position and its padding gives screen coordinates.
        image.getImageMatrix().mapRect(text);
        text.offset(screenX(image) + image.getPaddingLeft(), screenY(image) + image.getPaddingTop());
        View overlay = activity.findViewById(R.id.graphicOverlay);
        // The box is copied before being shifted by the overlay's screen position, so the drawn
        // box and the text band are compared in the same screen space.
        RectF shown = new RectF(box);
        shown.offset(screenX(overlay), screenY(overlay));
        assertTrue(shown + " over " + text, shown.contains(text));
    }

    private static int screenX(View view) {
        // Fills a two-element array with the view's on-screen position and returns the x part.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    private static int screenY(View view) {
        // Fills a two-element array with the view's on-screen position and returns the y part.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void cameraPhotoDrawsTheTranslationOverTheText() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 600×800 JPEG; `takePicture` returns these bytes to the app as its shot.
        ImageIO.write(helloWorld(600, 800), "jpg", jpeg);
        Device.picture = jpeg.toByteArray();
        // The surface must exist first so the camera is open when the shutter is pressed.
        createSurface();
        activity.findViewById(R.id.iv_take_photo).performClick();

        // 400 is the middle of the 800-tall photo.
        assertOverTheText(translatedBox(new ArrayList<>()), 600, 400);
    }

    @Test
    public void cameraGrantedAfterTheRationaleStartsThePreview() {
        // the user denied the camera once, so the screen asks again with the rationale due
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // A fresh screen is built after the denial, replacing the one from `openScreen`, so it
        // starts without the camera.
        ActivityController<OcrTransActivity> screen = Robolectric.buildActivity(OcrTransActivity.class).setup().visible();
        activity = screen.get();
        activity.findViewById(R.id.iv_ar).performClick(); // no camera yet
        // The request the screen made is replayed with the same request code and permissions, so
        // the screen matches the result to its own request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Pausing stands in for the system dialog covering the screen; the grant is then applied
        // before the result is delivered and the screen resumed.
        screen.pause(); // the system's dialog; the user grants
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        screen.resume();
        createSurface();
        // Cleared so that only a `getParameters` call made by the flash click can fill it. The
        // torch assertion then shows that the preview's camera really started after the late
        // grant.
        Device.parameters = null;
        activity.findViewById(R.id.iv_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Device.parameters.getFlashMode());
    }

    @Test
    public void liveModeDrawsTranslationsOverPreviewFrames() throws Exception {
        createSurface();
        // Switches to live mode, so frames from the preview callback are recognised instead of a
        // shutter photo.
        activity.findViewById(R.id.iv_ar).performClick();
        // An NV21 preview frame (grey: luma plane, then neutral chroma) of the camera's 640x480.
        BufferedImage image = helloWorld(640, 480);
        // NV21 at 640×480 takes 640×480 luma bytes plus half as many interleaved chroma bytes:
        // 460,800 in all. Filling everything with 128 leaves the chroma neutral.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The picture is black and white, so its blue channel equals its grey level and is
                // used as luma.
                nv21[y * 640 + x] = (byte) (image.getRGB(x, y) & 0xff);
            }
        }
        // Feeds the frame through the camera whose parameters the preview read, as if the camera
        // had delivered it.
        Device.opened.invokePreviewCallback(nv21);

        RectF box = translatedBox(new ArrayList<>());
        // The text is centred in the frame, so its translated box must cover the overlay's centre.
        assertTrue(box.toString(), overCentre(box));
    }

    @Test
    public void barTogglesTorchSwapsLanguagesAndOpensThePicker() {
        createSurface();
        // Two clicks switch the torch on and then off. Each reading comes from the parameters
        // fetched by that click.
        activity.findViewById(R.id.iv_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Device.parameters.getFlashMode());
        activity.findViewById(R.id.iv_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Device.parameters.getFlashMode());

        TextView detection = activity.findViewById(R.id.detection_language);
        TextView translated = activity.findViewById(R.id.translated_language);
        assertEquals(activity.getString(R.string.lang_en), detection.getText().toString());
        // After the swap the stored codes are es→en, and the translated label shows English.
        activity.findViewById(R.id.iv_change_arrow).performClick();
        assertEquals("es", AppSettings.INSTANCE.detectionLanguage().getSecond());
        assertEquals("en", AppSettings.INSTANCE.translatedLanguage().getSecond());
        assertEquals(activity.getString(R.string.lang_en), translated.getText().toString());

        translated.performClick();
        // The picker for the translated side must open on page 1, with English passed as that
        // side's language under "lang1". Its index defaults to 0 here, so a missing extra would
        // fail the check.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("index", 0));
        assertEquals("en", picker.getStringExtra("lang1"));
    }
}
