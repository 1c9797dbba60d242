/*
 * Builder fills the settings, and start reads them through openCamera. openCamera picks the
 * supported preview size and fps range nearest the request, applies focus and flash, and records
 * the preview size and frame rotation. start then hooks onPreviewFrame and starts a new
 * FrameProcessor thread. onPreviewFrame throttles frames and offers each to that thread, which
 * converts it with nv21ToBitmap and calls the detector. cameraLock guards the camera, the preview
 * size, the rotation and the processor reference, which start and stop write while the preview
 * callback and takePicture read them. stop finishes the processor before freeing the camera.
 */
package com.garmedor.translate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.util.List;

/**
 * Runs an android.hardware.Camera preview and hands its frames, turned upright as Bitmaps, to a
 * Detector on a thread of its own, at most the requested frames per second; a frame that comes
 * while the detector is still busy is dropped. Also takes pictures (JPEG) and switches the flash.
 */
public class CameraSource {
    private static final String TAG = "CameraSource";

    /**
     * Guards camera, previewWidth, previewHeight, frameRotation and frameProcessor, the state
     * shared between start/stop, takePicture and the preview callback.
     */
    private final Object cameraLock = new Object();
    private final Context context;
    private final Detector<?> detector;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * These are targets only: openCamera uses the supported preview size and fps range nearest
     * them, so the real frame size can differ from 1024x768.
     */
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private float requestedFps = 30f;
    /**
     * Kept across starts: openCamera applies it only if the opened camera lists it as supported.
     */
    private String flashMode;
    private String focusMode;

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    /** Clockwise degrees that turn a preview frame upright. */
    private int frameRotation;
    /**
     * Read and written only in onPreviewFrame, and advanced only when the processor accepts a
     * frame, so a frame refused while the detector is busy does not postpone the next try.
     */
    private long lastFrameTime;
    /**
     * A new one is made on each start, and stop finishes it and clears this reference.
     */
    private FrameProcessor frameProcessor;

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    /**
     * The setters write straight into the source, so they must be called before start, when
     * openCamera reads the values.
     */
    public static class Builder {
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            source = new CameraSource(context, detector);
        }

        /** Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1). */
        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.requestedFps = fps;
            return this;
        }

        /** A Camera.Parameters.FLASH_MODE_*; null leaves the camera's own. */
        public Builder setFlashMode(String mode) {
            source.flashMode = mode;
            return this;
        }

        /** A Camera.Parameters.FOCUS_MODE_*; null leaves the camera's own. */
        public Builder setFocusMode(String mode) {
            source.focusMode = mode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public int getCameraFacing() {
        return facing;
    }

    /** Size of the upright frames handed to the detector (0x0 before start). */
    public Size getFrameSize() {
        synchronized (cameraLock) {
            // The preview size is in sensor orientation, so a quarter turn swaps it: a 1024x768
            // preview with rotation 90 gives 768x1024 frames.
            boolean turned = frameRotation == 90 || frameRotation == 270;
            return turned ? new Size(previewHeight, previewWidth) : new Size(previewWidth, previewHeight);
        }
    }

    /**
     * Opens the camera of the chosen facing and starts its preview on the holder's surface and the
     * frame processing. Throws IOException when there is no such camera or it can't be opened.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            // A second start while running keeps the current camera and processing thread and
            // ignores the new holder.
            if (camera != null) {
                return this;
            }
            camera = openCamera();
            try {
                camera.setPreviewDisplay(holder);
                // The callback is set before startPreview so no early frames are missed.
                camera.setPreviewCallback(this::onPreviewFrame);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                // Releasing and clearing the camera on failure lets a later start try again;
                // runtime errors are wrapped so callers handle only IOException.
                camera.release();
                camera = null;
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
            // The thread is made only after the preview started, so a failed start leaves no
            // thread behind.
            frameProcessor = new FrameProcessor();
            new Thread(frameProcessor, TAG).start();
        }
        return this;
    }

    /**
     * Stops the preview and frees the camera; start may be called again. A frame already with the
     * detector is finished on the processing thread, which then ends.
     */
    public void stop() {
        synchronized (cameraLock) {
            if (frameProcessor != null) {
                // Finishing first makes offer refuse frames before the camera is released.
                frameProcessor.finish();
                frameProcessor = null;
            }
            if (camera != null) {
                camera.stopPreview();
                // Clearing the callback stops frames from arriving after the camera is released.
                camera.setPreviewCallback(null);
                try {
                    camera.setPreviewDisplay(null);
                } catch (IOException e) {
                    Log.w(TAG, "Could not clear the preview surface", e);
                }
                camera.release();
                camera = null;
            }
        }
    }

    /** Stops the camera and releases the detector. */
    public void release() {
        stop();
        detector.release();
    }

    /**
     * Sets the flash mode now (if the camera supports it) and for later starts.
     */
    public boolean setFlashMode(String mode) {
        synchronized (cameraLock) {
            // The mode is stored before any check, so even when no camera is open or the mode is
            // unsupported now, the next start tries it again; a null mode makes later starts keep
            // the camera's own.
            flashMode = mode;
            if (camera == null || mode == null) {
                return false;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        }
    }

    /**
     * Takes a JPEG picture; the callbacks come on the thread that started the camera. The preview
     * goes on after the picture.
     */
    public void takePicture(ShutterCallback shutter, PictureCallback jpeg) {
        synchronized (cameraLock) {
            if (camera == null) {
                return;
            }
            // Only the JPEG callback is given. The preview is restarted inside it under the lock,
            // and the null check covers a stop that ran while the picture was being taken.
            camera.takePicture(shutter == null ? null : shutter::onShutter, null, (data, cam) -> {
                if (jpeg != null) {
                    jpeg.onPictureTaken(data);
                }
                synchronized (cameraLock) {
                    if (camera != null) {
                        camera.startPreview();
                    }
                }
            });
        }
    }

    private Camera openCamera() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        // The id < 0 condition ends the loop at the first camera with the wanted facing.
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
            }
        }
        if (id < 0) {
            throw new IOException("No camera facing " + facing);
        }
        Camera opened;
        try {
            opened = Camera.open(id);
        } catch (RuntimeException e) {
            throw new IOException("Could not open camera " + id, e);
        }
        Camera.Parameters parameters = opened.getParameters();
        // The size with the smallest summed width and height difference wins; for 1024x768,
        // 1280x720 (256 + 48 = 304) beats 800x600 (224 + 168 = 392). An empty or null list keeps
        // the camera's default.
        Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        if (focusMode != null && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        if (flashMode != null && parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        opened.setParameters(parameters);
        // The size is read back after setParameters because the frames have the size the camera
        // applied, which fixes the NV21 length that onPreviewFrame checks.
        Camera.Size preview = opened.getParameters().getPreviewSize();
        previewWidth = preview.width;
        previewHeight = preview.height;

        int degrees = displayRotationDegrees();
        int angle;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: front camera with orientation 270 on a display turned 0 gives angle 270 and
            // display orientation 90; a back camera with orientation 90 on a display turned 90
            // gives 0.
            angle = (info.orientation + degrees) % 360;
            opened.setDisplayOrientation((360 - angle) % 360); // the preview of a front camera is mirrored
        } else {
            angle = (info.orientation - degrees + 360) % 360;
            opened.setDisplayOrientation(angle);
        }
        // The un-mirrored angle is kept because frames reach the detector unmirrored; only the
        // on-screen preview is mirrored.
        frameRotation = angle;
        return opened;
    }

    private int displayRotationDegrees() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /** Ranges are in frames per 1000 s, e.g. 2 fps is 2000. */
    private int[] closestFpsRange(List<int[]> ranges) {
        // Example: 30 fps becomes 30000, so range [30000, 30000] (diff 0) beats [15000, 30000]
        // (diff 15000).
        int wanted = (int) (requestedFps * 1000f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (ranges != null) {
            for (int[] range : ranges) {
                int diff = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                        + Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (diff < bestDiff) {
                    best = range;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    private void onPreviewFrame(byte[] data, Camera cam) {
        long now = System.currentTimeMillis();
        // At 30 fps the gap must be at least 33.3 ms, so a frame 20 ms after the last accepted one
        // is skipped; a rate of zero or less turns the limit off.
        if (requestedFps > 0 && now - lastFrameTime < 1000f / requestedFps) {
            return;
        }
        FrameProcessor processor;
        int width, height, rotation;
        // The values are copied together under the lock so a frame is converted with the size and
        // rotation of one camera session.
        synchronized (cameraLock) {
            processor = frameProcessor;
            width = previewWidth;
            height = previewHeight;
            rotation = frameRotation;
        }
        // An NV21 frame needs width * height * 3 / 2 bytes (1179648 for 1024x768); shorter buffers
        // are skipped so the conversion cannot read past the end.
        if (processor != null && data != null && data.length >= width * height * 3 / 2
                && processor.offer(data, width, height, rotation)) {
            lastFrameTime = now;
        }
    }

    /** Holds at most one waiting frame and hands each to the detector. */
    private final class FrameProcessor implements Runnable {
        private boolean active = true;
        private byte[] pending;
        private int width, height, rotation;

        synchronized boolean offer(byte[] data, int width, int height, int rotation) {
            // pending stays set until the detector has finished the frame, so a frame offered
            // during detection is dropped, not queued.
            if (!active || pending != null) {
                return false;
            }
            pending = data;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            // Wakes run if it is waiting for a frame.
            notifyAll();
            return true;
        }

        synchronized void finish() {
            active = false;
            notifyAll();
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                int w, h, r;
                synchronized (this) {
                    // The loop re-checks after each wake, since a wake can come with no new frame.
                    while (active && pending == null) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // finish wins over a waiting frame, which is then dropped.
                    if (!active) {
                        return;
                    }
                    data = pending;
                    w = width;
                    h = height;
                    r = rotation;
                }
                // Conversion and detection run outside the lock so offer never blocks the preview
                // callback; it just fails while pending is set.
                try {
                    Frame frame = new Frame.Builder().setBitmap(nv21ToBitmap(data, w, h, r)).build();
                    detector.receiveFrame(frame);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Frame processing failed", e);
                } finally {
                    // Clearing pending in finally reopens offer even after a failure.
                    synchronized (this) {
                        pending = null;
                    }
                }
            }
        }
    }

    /**
     * Converts an NV21 frame (Y plane, then interleaved V/U at half resolution) to an ARGB bitmap
     * turned clockwise by rotation degrees (0, 90, 180, 270).
     */
    static Bitmap nv21ToBitmap(byte[] nv21, int width, int height, int rotation) {
        boolean turned = rotation == 90 || rotation == 270;
        int outWidth = turned ? height : width;
        int[] pixels = new int[width * height];
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            // Each chroma row serves two luma rows; for width 4 and height 2 the frame size is 8,
            // and rows 0 and 1 both read chroma from index 8.
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = (nv21[y * width + x] & 0xff) << 10;
                // Clearing the low bit pairs columns: x = 2 and 3 share the V byte at uv and the U
                // byte at uv + 1, V first as NV21 orders them.
                int uv = uvRow + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // Full-range YUV to RGB with the usual BT.601 factors scaled by 1024 (1.402,
                // 0.344, 0.714, 1.772); the luma was shifted to the same scale.
                int r = clamp(luma + 1436 * v);
                int g = clamp(luma - 352 * u - 731 * v);
                int b = clamp(luma + 1815 * u);
                int outX, outY;
                switch (rotation) {
                    // A clockwise quarter turn sends (x, y) to (height - 1 - y, x): with width 4
                    // and height 2, the top-left pixel lands at (1, 0), the top-right of the
                    // 2-wide output.
                    case 90:
                        outX = height - 1 - y;
                        outY = x;
                        break;
                    case 180:
                        outX = width - 1 - x;
                        outY = height - 1 - y;
                        break;
                    case 270:
                        outX = y;
                        outY = width - 1 - x;
                        break;
                    default:
                        outX = x;
                        outY = y;
                }
                // Rows of the output are outWidth long; alpha is always opaque.
                pixels[outY * outWidth + outX] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, outWidth, turned ? width : height, Bitmap.Config.ARGB_8888);
    }

    /** Fixed-point value (x 1024) to a 0..255 channel. */
    private static int clamp(int value) {
        // The shift drops the fraction; negative sums stay negative after it and are raised to 0.
        return Math.max(0, Math.min(255, value >> 10));
    }
}
