package com.garmedor.translate.feature.ocr;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.garmedor.translate.view.GraphicOverlay;

/**
 * Mirrors text-recognizer results as OcrTextGraphic items on the overlay. enabled is volatile
 * because it is toggled from a click while detections arrive from the detector.
 */
public class OcrFrameProcessor implements Detector.Processor<TextBlock> {
    private long lastProcessTime = 0;
    private Context context;
    private volatile boolean enabled;

    // The graphic overlay associated with this processor.  This is used to track graphical
    // elements associated with a particular frame of camera data.
    protected GraphicOverlay<OcrTextGraphic> overlay;

    /**
     * Constructor.
     */
    public OcrFrameProcessor(Context context, GraphicOverlay<OcrTextGraphic> ocrGraphicOverlay) {
        this.context = context;
        overlay = ocrGraphicOverlay;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Called by the detector to deliver detection results.
     * Results are handled at most once every 3 seconds, and only when the number
     * of detected blocks differs from the number of graphics on the overlay.
     */
    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        // While disabled, every frame clears the overlay, so no stale translations stay on screen.
        if (!getEnabled()) {
            overlay.clear();
            return;
        }
        long interval = 3000;
        // The first frame (lastProcessTime is 0) always passes. After that, frames within 3000 ms
        // are dropped: if a frame is handled at t=10000, the next one passes only after t=13000.
        if (lastProcessTime != 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastProcessTime <= interval) {
                return;
            }
        }
        // The timestamp is set before the count check, so a frame with an unchanged block count
        // also restarts the 3 s wait.
        lastProcessTime = System.currentTimeMillis();
        if(overlay.getCount() == detections.getDetectedItems().size())return;
        overlay.clear();
        SparseArray<TextBlock> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); ++i) {
            TextBlock item = items.valueAt(i);
            // Each graphic starts its own async translation in its constructor, so every rebuild
            // sends one request per block.
            OcrTextGraphic ocrGraphic = new OcrTextGraphic(context, overlay, item);
            overlay.add(ocrGraphic);
        }
    }

    /**
     * Frees the resources associated with this detection processor.
     */
    @Override
    public void release() {
        overlay.clear();
    }
}
