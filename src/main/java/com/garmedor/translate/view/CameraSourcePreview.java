/*
 * Opening the camera needs two things: start() records a request and the surface callback records
 * that the surface exists. startIfReady runs from start(), from surfaceCreated and from every
 * onLayout, so whichever of these comes last opens the camera. Once it is open, the source's frame
 * size feeds the overlay's mapping and, through requestLayout, the next layout pass, which sizes
 * every child to the scaled frame. stop() and release() act on the held source, and release also
 * drops it, so a later start() must pass a new one.
 */
package com.garmedor.translate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows a CameraSource's preview on a SurfaceView of its own. The camera starts once both start()
 * was called and the surface exists. Every child (the SurfaceView and, say, a GraphicOverlay put
 * inside in XML) is laid out over the same area: the frame scaled to cover this view, centred, so
 * an overlay child maps frame coordinates exactly onto the picture.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    /**
     * Set by start() with a non-null source and cleared once the camera has started, so later
     * surface or layout events do not start it a second time.
     */
    private boolean startRequested;
    /**
     * Follows the surface's life: true between surfaceCreated and surfaceDestroyed.
     */
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay<?> overlay;

    public CameraSourcePreview(Context context) {
        this(context, null);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) throws IOException {
        // A null source stops the one held so far before the reference is overwritten, and no
        // start is requested afterwards.
        if (cameraSource == null) {
            stop();
        }
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        if (cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            // Runs before getFrameSize is read, so the overlay gets the size the source reports
            // once started.
            cameraSource.start(surfaceView.getHolder());
            if (overlay != null) {
                Size size = cameraSource.getFrameSize();
                overlay.setCameraInfo(size.getWidth(), size.getHeight(), cameraSource.getCameraFacing());
                // Graphics from an earlier run are dropped, since their coordinates belong to the
                // old frame.
                overlay.clear();
            }
            startRequested = false;
            // Relayout so that onLayout scales the children to the frame size instead of the view
            // size used until now.
            requestLayout();
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only the flag changes here; stopping the camera is left to stop() or release().
            surfaceAvailable = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int frameWidth = width;
        int frameHeight = height;
        // Without a source, or while either side of the frame size is still 0, the frame is taken
        // as the view itself, which gives scale 1 and children exactly the view's bounds.
        if (cameraSource != null) {
            Size size = cameraSource.getFrameSize();
            if (size.getWidth() > 0 && size.getHeight() > 0) {
                frameWidth = size.getWidth();
                frameHeight = size.getHeight();
            }
        }
        // Cover: a 720x1280 frame in a 1080x1600 view becomes 1080x1920, 160 px cut top and bottom.
        float scale = Math.max(width / (float) frameWidth, height / (float) frameHeight);
        int childWidth = Math.round(frameWidth * scale);
        int childHeight = Math.round(frameHeight * scale);
        // Negative when the scaled frame is larger than the view, which centres the picture and
        // crops equal parts at both edges.
        int childLeft = (width - childWidth) / 2;
        int childTop = (height - childHeight) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
        try {
            startIfReady();
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }
}
