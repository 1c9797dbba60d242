// Stand-in for TradPlus's TradPlusInterstitialExt (TradPlus SDK), used for interstitials and rewarded videos.
// There is no ad network: initUnitId() reports canLoad; load() fills at once (onInterstitialLoad, then
// onInterstitialLoaded and onLoadStatus(true)); show() reports what a viewer watching to the end causes:
// onInterstitialShown, then onInterstitialRewarded (the reward of a rewarded video; a plain interstitial's
// listener ignores it) and onInterstitialDismissed. Every callback comes on the main thread.
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.network.CanLoadListener;
import com.tradplus.ads.network.OnAllInterstatitialLoadedStatusListener;

public class TradPlusInterstitialExt extends TradPlusInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private CanLoadListener canLoadListener;
    private InterstitialAdListener listener;
    private OnAllInterstatitialLoadedStatusListener statusListener;
    private boolean ready;

    public TradPlusInterstitialExt(Context context, String unitId) {
        super(unitId);
    }

    public void setCanLoadListener(CanLoadListener canLoadListener) {
        this.canLoadListener = canLoadListener;
    }

    public void initUnitId() {
        main.post(() -> {
            if (canLoadListener != null) {
                canLoadListener.canLoad();
            }
        });
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setOnAllInterstatitialLoadedStatusListener(OnAllInterstatitialLoadedStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        long start = System.currentTimeMillis();
        main.post(() -> {
            if (listener != null) {
                listener.onInterstitialLoad(this);
            }
            ready = true;
            loadTime = System.currentTimeMillis() - start;
            if (listener != null) {
                listener.onInterstitialLoaded(this);
            }
            if (statusListener != null) {
                statusListener.onLoadStatus(true, unitId);
            }
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        main.post(() -> {
            if (listener != null) {
                listener.onInterstitialShown(this);
            }
        });
        main.post(() -> {
            if (listener != null) {
                listener.onInterstitialRewarded(this, "reward", 1);
                listener.onInterstitialDismissed(this);
            }
        });
    }
}
