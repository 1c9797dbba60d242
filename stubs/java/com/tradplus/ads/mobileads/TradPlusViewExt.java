// Stand-in for TradPlus's TradPlusViewExt (TradPlus SDK): loadFeedAd fills at once, on the main thread, with
// the slot's count of blank placeholder views (TradPlusView); a tap on one reports onClicked.
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TradPlusViewExt {

    public void loadFeedAd(Context context, TradPlusSlot slot, TradPlusFeedListener listener) {
        long start = System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> {
            List<TradPlusView> views = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                TradPlusView view = new TradPlusView(context, System.currentTimeMillis() - start);
                view.setOnClickListener(v -> listener.onClicked(slot.unitId, TradPlusInterstitial.CHANNEL));
                views.add(view);
            }
            listener.onFeedAdLoad(views);
        });
    }

    public interface TradPlusFeedListener {
        void onFeedAdLoad(List<TradPlusView> views);

        void onAdsSourceLoad(List<Object> sources);

        void onError(TradPlusErrorCode errorCode);

        void onClicked(String unitId, String networkName);
    }
}
