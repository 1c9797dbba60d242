package com.garmedor.translate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view drawn over a camera preview or a photo that renders a set of graphics. Graphics give their
 * positions in the coordinates of the image they were found in; setCameraInfo tells that image's
 * size (and the camera facing, front images being mirrored), so translateX/Y map them to this view.
 * Graphics may be added and cleared from a detector thread.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final Object lock = new Object();
    private final List<T> graphics = new ArrayList<>();
    private int previewWidth;
    private int previewHeight;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * One item drawn on the overlay. draw() gets this view's canvas; translateX/Y map image
     * coordinates into it.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * Maps an x of the image into the overlay. For an image 1000 wide on an overlay 500 wide,
         * x 100 becomes 50 (front camera: 450).
         */
        public float translateX(float x) {
            float scaled = x * overlay.widthScale();
            if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return overlay.getWidth() - scaled;
            }
            return scaled;
        }

        public float translateY(float y) {
            return y * overlay.heightScale();
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context) {
        super(context);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public int getCount() {
        synchronized (lock) {
            return graphics.size();
        }
    }

    /**
     * Size of the images the graphics come from and the camera facing (0 back, 1 front).
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    private float widthScale() {
        return previewWidth > 0 ? getWidth() / (float) previewWidth : 1f;
    }

    private float heightScale() {
        return previewHeight > 0 ? getHeight() / (float) previewHeight : 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (T graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
