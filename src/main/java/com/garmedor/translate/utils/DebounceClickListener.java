/*
 * Wraps a click listener so that clicks arriving within one second of the last accepted click are
 * dropped or passed to an optional fast-click callback.
 */
package com.garmedor.translate.utils;

import android.view.View;

public class DebounceClickListener implements View.OnClickListener {

    private long lastClickTime = 0;
    private long minInterval = 1000; // default interval set to 1 second
    private View.OnClickListener delegate;
    private OnFastClickListener fastClickListener;

    public DebounceClickListener(View.OnClickListener clickListener) {
        this.delegate = clickListener;
    }

    @Override
    public void onClick(View v) {
        // With the 1000 ms interval, a click 999 ms after the last accepted one is rejected and
        // one at 1000 ms passes.
        if ((System.currentTimeMillis() - lastClickTime) >= minInterval) {
            delegate.onClick(v); // Delegate the click
            // Recorded after the delegate returns, so the interval starts when the delegate
            // finishes.
            lastClickTime = System.currentTimeMillis();
        } else if (fastClickListener != null) {
            fastClickListener.onFastClick();
        }
    }

    public interface OnFastClickListener {
        void onFastClick();
    }
}
