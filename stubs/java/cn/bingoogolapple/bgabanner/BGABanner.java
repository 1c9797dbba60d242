// Stand-in for BGABanner (cn.bingoogolapple:bga-banner, not served by the registry): shows one of the views
// given to setData at a time; auto play moves to the next every 3 s, and a horizontal swipe (when user
// scrolling is allowed) to the next or previous one.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {
    private static final long INTERVAL_MS = 3000;

    private final List<View> views = new ArrayList<>();
    private final int touchSlop;
    private int current;
    private boolean allowUserScrollable = true;
    private boolean autoPlayAble;
    private float downX;
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
        this.allowUserScrollable = allowUserScrollable;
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
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return allowUserScrollable && event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowUserScrollable) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > touchSlop) {
            show(event.getX() < downX ? current + 1 : current - 1);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
