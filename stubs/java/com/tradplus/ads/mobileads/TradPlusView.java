// Stand-in for TradPlus's TradPlusView (TradPlus SDK): a feed ad's view; here a blank light-grey placeholder
// 60 dp high, as no ad network fills it.
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class TradPlusView extends FrameLayout {
    private final long loadTime;

    TradPlusView(Context context, long loadTime) {
        super(context);
        this.loadTime = loadTime;
        setBackgroundColor(0xFFE0E0E0);
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
    }

    /** Milliseconds from loadFeedAd to the fill. */
    public long getLoadTime() {
        return loadTime;
    }
}
