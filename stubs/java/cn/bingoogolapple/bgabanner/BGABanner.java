// Stand-in for BGABanner (cn.bingoogolapple:bga-banner, not served by the registry): shows one of the views
// given to setData at a time; auto play moves to the next every 3 s. The app turns user scrolling off, so the
// stand-in has no swipe.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {
    private static final long INTERVAL_MS = 3000;

    private final List<View> views = new ArrayList<>();
    private int current;
    private boolean autoPlayAble;
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<View> data) {
        removeAllViews();
        views.clear();
        views.addAll(data);
        for (View view : views) {
            addView(view);
        }
        show(0);
    }

    public void setAllowUserScrollable(boolean allowUserScrollable) {
        // nothing to keep: the app always passes false, and the stand-in has no swipe
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        removeCallbacks(autoPlay);
        if (autoPlayAble) {
            postDelayed(autoPlay, INTERVAL_MS);
        }
    }

    private void show(int index) {
        if (views.isEmpty()) {
            return;
        }
        current = (index % views.size() + views.size()) % views.size();
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(i == current ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
