/*
 * Coordinates app-open, interstitial, rewarded-video and native ads through one shared instance.
 * initAds must run first: it stores the application context, creates a main-thread Handler and the
 * AppOpenManager, and starts the TradPlus, Audience Network and Mobile Ads SDKs. The public load
 * methods hand off to private preload methods. For interstitials and videos, those lazily build a
 * TradPlusInterstitialExt, show at once if it is ready, or request a load; the load callback then
 * shows the ad 250 ms later if the show flag is still set. Interstitials are gated by a daily
 * count and a minimum gap kept in preferences, rewarded videos by a daily free-use counter, and
 * closing either kind starts a silent reload.
 */
package com.zk.libthirdsdk.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.tradplus.ads.mobileads.TradPlus;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.mobileads.TradPlusInterstitialExt;
import com.tradplus.ads.mobileads.TradPlusSlot;
import com.tradplus.ads.mobileads.TradPlusView;
import com.tradplus.ads.mobileads.TradPlusViewExt;
import com.tradplus.ads.network.CanLoadListener;
import com.tradplus.ads.network.OnAllInterstatitialLoadedStatusListener;
import com.zk.libthirdsdk.utils.FlurryEventLog;
import com.zk.libthirdsdk.utils.LogEx;
import com.zk.libthirdsdk.utils.PrefUtil;
import com.zk.libthirdsdk.utils.PreferenceUtils;
import com.zk.libthirdsdk.utils.Utils;
import com.zk.libthirdsdk.utils.ZkAdsInfo;

import java.util.ArrayList;
import java.util.List;

public class ZkAdsManager {

    private static String TAG = "ZkAdsManager";

    /**
     * Application context set once by initAds. Load callbacks and dismiss-triggered reloads use
     * it, and a non-null value makes later initAds calls do nothing.
     */
    private Context mContext;
    /**
     * Set in onInterstitialShown and subtracted on click and dismiss to get the shown duration in
     * milliseconds.
     */
    private long interstitialShownTime;
    private final String sdk_version = "2.2.2";
    private static ZkAdsManager instance;
    /**
     * Both ad objects stay null until the first preload for their format creates them.
     */
    private TradPlusInterstitialExt mTradPlusInterstitial;    // 插屏
    private TradPlusInterstitialExt mTradPlusInterstitialVideo; // 激励视频
    private AppOpenManager appOpenManager; // 开屏
    /**
     * Bound to the main looper by initAds. While it is null, load callbacks skip the delayed show.
     */
    private Handler mHandler;
    /**
     * The retry counters are set to 0 on each public request and on each successful load. The
     * interstitial and native failure callbacks log an analytics event only while their counter is
     * 0.
     */
    private int reCnt;
    private int reCntNative, reCntVideo;
    /**
     * Set only when an interstitial request passes the daily gate, and never cleared. Later silent
     * reloads therefore also report onAdLoaded to the last requester.
     */
    private ZkAdListener adListener;
    private ZkAdListener videoAdListener;
    /**
     * Native views left over from feed loads. loadNativeAd serves from the front of this list
     * before requesting new ones.
     */
    private List<TradPlusView> nativeListAds = new ArrayList<>();
    /**
     * The two init flags record whether each ad object was built with an Activity. The two show
     * flags mean "show as soon as the pending load completes"; they are cleared after a successful
     * show() or on load failure.
     */
    private boolean isInitExtActivity, isVideoInitExtActivity, isShowInterstitial, isShowVideo;

    public ZkAdsManager() {

    }

    /**
     * Lazily creates the shared instance on first use. The second null check inside the lock means
     * concurrent first callers end up with one object.
     */
    public static ZkAdsManager getInstance() {
        if (instance == null) {
            synchronized (ZkAdsManager.class) {
                if (instance == null) {
                    instance = new ZkAdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化插屏广告
     * @param context
     */
    private void initInterstitial(Context context) {
        LogEx.getInstance().tcld(TAG, "yyy 插屏广告 initInterstitial show:" + isShowInterstitial + ", reCnt:" + reCnt);
        // Recorded for the interstitial; unlike the video path, no shown code rebuilds the
        // interstitial based on this flag.
        if (context instanceof Activity) {
            isInitExtActivity = true;
        } else {
            isInitExtActivity = false;
        }
        // Replaces any previous object; preLoadInterstitialAd calls this only while the field is
        // null.
        mTradPlusInterstitial = new TradPlusInterstitialExt(context, ZkAdsInfo.getAdInterstitialUnitId(context));
        // Left empty for interstitials, so loading starts only from the explicit load() in
        // preLoadInterstitialAd. The video object instead loads from canLoad.
        mTradPlusInterstitial.setCanLoadListener(new CanLoadListener() {

            @Override
            public void canLoad() {
            }
        });
        mTradPlusInterstitial.initUnitId();
        mTradPlusInterstitial.setInterstitialAdListener(new TradPlusInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoad(TradPlusInterstitial tradPlusInterstitial) {}

            @Override
            public void onInterstitialLoaded(TradPlusInterstitial tradPlusInterstitial) {
                LogEx.getInstance().tcld(TAG, String.format("yyy 插屏广告加载完成 onInterstitialLoaded, ChannelName=%s, AdSourcePlacementId=%s, show=%s, 加载时长=%s",
                        tradPlusInterstitial.getChannelName(), tradPlusInterstitial.getAdSourcePlacementId(), isShowInterstitial, tradPlusInterstitial.getLoadTime()));
                FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_009, "插屏广告load加载成功, 加载时长=" + tradPlusInterstitial.getLoadTime());

                // A success resets the counter, so the next failure is logged again.
                reCnt = 0;
                // The show only happens when a caller asked for it and initAds has created the
                // handler. The flag is read now, and cleared only after show() returns without
                // throwing.
                if (mHandler != null && isShowInterstitial) { // 延迟250毫秒再展示
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogEx.getInstance().tcld(TAG, "yyy onInterstitialLoaded 插屏广告展示 .show()");
                            try {
                                mTradPlusInterstitial.show();
                                isShowInterstitial = false;
                                // Uses mContext rather than the caller's context. This updates the
                                // daily count and last-shown time that loadInterstitialAd checks.
                                interstitialShowSuc(mContext);
                            } catch (Exception e) {
                                LogEx.getInstance().tcle(TAG, "yyy 插屏广告展示失败 error:" + e);
                                e.printStackTrace();
                                FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_005, "插屏广告展示出错, =msg=" + e.getMessage());
                            }
                        }
                    }, 250);
                }
                // Interstitials carry no view, so the listener always receives null.
                if (adListener != null) {
                    adListener.onAdLoaded(null);
                }
            }

            @Override
            public void onInterstitialFailed(TradPlusInterstitial tradPlusInterstitial, TradPlusErrorCode errorCode) {
                // Clears the pending show, so a later silent load will not pop up this request's
                // ad.
                isShowInterstitial = false;
                // With a null error code, nothing is logged and the listener hears nothing about
                // the failure.
                if (errorCode != null) {
                    String code = errorCode.getCode();
                    String msg = errorCode.getErrormessage();
                    LogEx.getInstance().tcld(TAG, String.format("yyy 插屏广告加载失败 onInterstitialFailed code=%s, error=%s", code, msg));
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(code, msg);
                    }
                    if (reCnt == 0) {
                        FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_005, "插屏广告加载出错, code=" + code + ", msg=" + msg);
                    }
                }
            }

            @Override
            public void onInterstitialShown(TradPlusInterstitial tradPlusInterstitial) {
                interstitialShownTime = System.currentTimeMillis();
                LogEx.getInstance().tcld(TAG, "yyy 插屏广告展示 onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked(TradPlusInterstitial tradPlusInterstitial) {
                long shownDuration = System.currentTimeMillis() - interstitialShownTime;
                LogEx.getInstance().tcld(TAG, "yyy 插屏广告点击 onInterstitialClicked, 展示时长=" + shownDuration);
                if (adListener != null) {
                    adListener.onAdClicked();
                }
                FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_006, "插屏广告被点击, 展示时长=" + shownDuration);
            }

            @Override
            public void onInterstitialDismissed(TradPlusInterstitial tradPlusInterstitial) {
                long shownDuration = System.currentTimeMillis() - interstitialShownTime;
                LogEx.getInstance().tcld(TAG, "yyy 插屏广告关闭 onInterstitialDismissed, 展示时长=" + shownDuration);
                FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_007, "插屏广告点击关闭, 展示时长=" + shownDuration);

                // Starts loading the next interstitial without showing it, so a later request can
                // find it ready.
                preLoadInterstitialAd(mContext, false);
            }

            @Override
            public void onInterstitialRewarded(TradPlusInterstitial tradPlusInterstitial, String rewardName, int rewardAmount) {
            }
        });
        mTradPlusInterstitial.setOnAllInterstatitialLoadedStatusListener(new OnAllInterstatitialLoadedStatusListener() {
            @Override
            public void onLoadStatus(boolean loaded, String unitId) {

            }
        });
    }

    /**
     * 初始化视频广告
     * @param context
     */
    private void initVideoAd(Context context) {
        LogEx.getInstance().tcld(TAG, "yyy 激励视频广告 initVideoAd show:" + isShowVideo + ", reCnt:" + reCntVideo);
        // preLoadVideoAd reads this flag: if the object was built from a non-Activity context, it
        // is rebuilt once an Activity is passed in.
        if (context instanceof Activity) {
            isVideoInitExtActivity = true;
        } else {
            isVideoInitExtActivity = false;
        }
        mTradPlusInterstitialVideo = new TradPlusInterstitialExt(context, ZkAdsInfo.getAdVideoUnitId(context));
        // Unlike the interstitial, the video object starts loading as soon as the SDK reports it
        // can load.
        mTradPlusInterstitialVideo.setCanLoadListener(new CanLoadListener() {

            @Override
            public void canLoad() {
                mTradPlusInterstitialVideo.load();
            }
        });
        mTradPlusInterstitialVideo.initUnitId();
        mTradPlusInterstitialVideo.setInterstitialAdListener(new TradPlusInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoad(TradPlusInterstitial tradPlusInterstitial) {}

            @Override
            public void onInterstitialLoaded(TradPlusInterstitial tradPlusInterstitial) {
                LogEx.getInstance().tcld(TAG, String.format("yyy 激励视频广告加载完成 onInterstitialLoaded, ChannelName=%s, AdSourcePlacementId=%s, show=%s",
                        tradPlusInterstitial.getChannelName(), tradPlusInterstitial.getAdSourcePlacementId(), isShowVideo));
                // Resets the video retry counter; the video failure path never reads it.
                reCntVideo = 0;
                if (mHandler != null && isShowVideo) { // 延迟250毫秒再展示
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogEx.getInstance().tcld(TAG, "yyy onInterstitialLoaded 激励视频广告展示 .show()");
                            try {
                                mTradPlusInterstitialVideo.show();
                                // Cleared only after show() returns; if show() throws, the flag
                                // stays set for the next load.
                                isShowVideo = false;
                            } catch (Exception e) {
                                LogEx.getInstance().tcle(TAG, "yyy 激励视频广告展示失败 error:" + e);
                                e.printStackTrace();
                            }
                        }
                    }, 250);
                }
                // Reported with a null ad, the same as for interstitials.
                if (videoAdListener != null) {
                    videoAdListener.onAdLoaded(null);
                }
            }

            @Override
            public void onInterstitialFailed(TradPlusInterstitial tradPlusInterstitial, TradPlusErrorCode errorCode) {
                isShowVideo = false;
                if (errorCode != null) {
                    String code = errorCode.getCode();
                    String msg = errorCode.getErrormessage();
                    LogEx.getInstance().tcld(TAG, String.format("yyy 激励视频广告加载失败 onInterstitialFailed code=%s, error=%s", code, msg));
                    if (videoAdListener != null) {
                        videoAdListener.onAdFailedToLoad(code, msg);
                    }
                }
            }

            @Override
            public void onInterstitialShown(TradPlusInterstitial tradPlusInterstitial) {
                LogEx.getInstance().tcld(TAG, "yyy 激励视频广告 onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked(TradPlusInterstitial tradPlusInterstitial) {
                LogEx.getInstance().tcld(TAG, "yyy 激励视频广告 onInterstitialClicked");
                if (videoAdListener != null) {
                    videoAdListener.onAdClicked();
                }
            }

            @Override
            public void onInterstitialDismissed(TradPlusInterstitial tradPlusInterstitial) {
                LogEx.getInstance().tcld(TAG, "yyy 激励视频广告 onInterstitialDismissed");
                // Silent reload after close. mContext is an application context, so the
                // rebuild-for-Activity branch in preLoadVideoAd does not trigger here.
                preLoadVideoAd(mContext, false);
            }

            @Override
            public void onInterstitialRewarded(TradPlusInterstitial tradPlusInterstitial, String rewardName, int rewardAmount) {
                // Only this callback tells the caller the user earned the reward; dismissal alone
                // does not.
                if (videoAdListener != null) {
                    videoAdListener.onVideoRewarded();
                }
            }
        });
        mTradPlusInterstitialVideo.setOnAllInterstatitialLoadedStatusListener(new OnAllInterstatitialLoadedStatusListener() {
            @Override
            public void onLoadStatus(boolean loaded, String unitId) {

            }
        });
    }

    public void initAds(Context context, Application application) {
        LogEx.getInstance().d(TAG, "yyy initAds zk广告sdk开始初始化=== sdk_version=" + sdk_version);
        LogEx.getInstance().tcld(TAG, "yyy initAds zk广告sdk开始初始化=== sdk_version=" + sdk_version);
        // Only the first call with a non-null context initialises anything; every later call only
        // logs.
        if (context != null && mContext == null) {
            mContext = context.getApplicationContext();
            // Because the handler uses the main looper, the 250 ms delayed show() calls run on the
            // UI thread.
            mHandler = new Handler(mContext.getMainLooper());
            appOpenManager = new AppOpenManager(application);
            // Any SDK start-up exception is logged and swallowed. mContext is already set by then,
            // so later initAds calls will not retry.
            try {
                TradPlus.invoker().initSDK(mContext, ZkAdsInfo.getAdAppId(mContext));
                AudienceNetworkAds.initialize(mContext);
                MobileAds.initialize(mContext);
                LogEx.getInstance().d(TAG, "yyy initAds zk广告sdk初始化成功=== sdk_version="+sdk_version + ",admob_version:" + MobileAds.getVersionString()
                        + ",facebook_version:6.2.0,tradplus_version:5.6.4.1");
                LogEx.getInstance().tcld(TAG, "yyy initAds zk广告sdk初始化成功=== sdk_version="+sdk_version);
            } catch (Exception e) {
                LogEx.getInstance().e(TAG, "yyy initAds 广告sdk初始化失败=== error:" + e);
                LogEx.getInstance().tcle(TAG, "yyy initAds 广告sdk初始化失败 error:" + e);
            }
        }
    }

    /**
     * 插屏展示成功
     * @param context
     */
    private void interstitialShowSuc(Context context) {
        // The key is the base key followed by today's date string, so each day starts its own
        // count. A stored 5 becomes 6.
        String show_count_curr_day = PreferenceUtils.KEY_show_count_used + PreferenceUtils.getDateTime(); // 插屏当天已展示次数
        int showCount = PreferenceUtils.getInt(context, show_count_curr_day);
        PreferenceUtils.saveInt(context, show_count_curr_day, ++showCount);
        PreferenceUtils.saveLong(context, PreferenceUtils.KEY_used_last_time, System.currentTimeMillis()); // 插屏最近一次的展示时间,毫秒
        FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_004, "插屏广告展示成功");
    }


    /**
     * 预加载插屏广告
     * @param context
     * @param show
     */
    private void preLoadInterstitialAd(Context context, boolean show) {
        LogEx.getInstance().tcld(TAG, "preLoadInterstitial show = " + show);
        // The flag must be set before any load starts, because the load callback reads it to
        // decide whether to show.
        isShowInterstitial = show;
        if (mTradPlusInterstitial == null) {
            initInterstitial(context);
        }
        // Ready path: the listener hears onAdLoaded before show() runs, and the show is counted
        // right away.
        if (mTradPlusInterstitial != null && mTradPlusInterstitial.isReady()) {
            LogEx.getInstance().tcld(TAG, "yyy preLoadInterstitial 插屏广告已完成预加载, show:" + show);
            if (show) {
                try {
                    if (adListener != null) {
                        adListener.onAdLoaded(null);
                    }
                    mTradPlusInterstitial.show();
                    isShowInterstitial = false;
                    interstitialShowSuc(context);
                } catch (Exception e) {
                    LogEx.getInstance().tcle(TAG, "yyy preLoadInterstitial 插屏广告展示失败 error:" + e);
                    e.printStackTrace();
                    FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_005, "插屏广告展示出错, msg=" + e.getMessage());
                }
            }
        } else {
            // Not ready: request a load; onInterstitialLoaded shows the ad after 250 ms if
            // isShowInterstitial is still true.
            mTradPlusInterstitial.load();
            FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_008, "请求插屏广告调用sdk load方法");
        }
    }

    /**
     * 预加载原生广告
     * @param context
     * @param show
     */
    private void preLoadNativeListAd(Context context, ZkAdListener zkAdListener, boolean show) {
        LogEx.getInstance().tcld(TAG, "原生加载 preLoadNativeList show = " + show + ", reCntNative:" + reCntNative);
        // Each request asks for one native ad rendered with the named layout.
        TradPlusSlot tradPlusSlot = new TradPlusSlot.Builder()
                .setUnitId(ZkAdsInfo.getAdNativeUnitId(context))
                .setLayoutName("native_ad_list_item")// 布局文件名称
                .setAdCount(1)
                .build();
        // A new loader is made per request, and the listener closes over this call's show flag and
        // zkAdListener.
        TradPlusViewExt tradPlusViewExt = new TradPlusViewExt();
        tradPlusViewExt.loadFeedAd(context, tradPlusSlot, new TradPlusViewExt.TradPlusFeedListener() {
            @Override
            public void onFeedAdLoad(List<TradPlusView> list) {
                reCntNative = 0;
                int size = list.size();
                LogEx.getInstance().tcld(TAG, "原生加载成功 preLoadNativeList onFeedAdLoad size = " + size);
                // When show is set and a listener exists, the first view is removed and handed
                // over, and the rest are pooled. Otherwise every view is pooled. Example: one view
                // with show=true goes to the listener and the pool is unchanged.
                if (size > 0) {
                    if (show && zkAdListener != null) {
                        TradPlusView tradPlusView = list.get(0);
                        list.remove(0);
                        zkAdListener.onAdLoaded(tradPlusView);
                        LogEx.getInstance().tcld(TAG, "原生加载成功 , 加载时长=" + tradPlusView.getLoadTime());
                        FlurryEventLog.logRecord(FlurryEventLog.ad_native_002, "原生广告展示成功, 加载时长=" + tradPlusView.getLoadTime());
                    }
                    nativeListAds.addAll(list);
                }
            }

            @Override
            public void onAdsSourceLoad(List<Object> list) {

            }

            @Override
            public void onError(TradPlusErrorCode tradPlusErrorCode) {
                LogEx.getInstance().tcld(TAG, String.format("preLoadNativeList onError code=%s, errormsg=%s", tradPlusErrorCode.getCode(),
                        tradPlusErrorCode.getErrormessage()));
                // Like the interstitial path, the failure event is logged only while the native
                // counter is 0.
                if (reCntNative == 0) {
                    FlurryEventLog.logRecord(FlurryEventLog.ad_native_003, "原生广告展示出错, code=" + tradPlusErrorCode.getCode() + ", msg=" + tradPlusErrorCode.getErrormessage());
                }
            }

            @Override
            public void onClicked(String unitId, String networkName) {
                LogEx.getInstance().tcld(TAG, String.format("preLoadNativeList onClicked unitid=%s, networkName=%s", unitId, networkName));
                FlurryEventLog.logRecord(FlurryEventLog.ad_native_004, "原生广告被点击");
            }
        });
    }

    /**
     * 预加载激励视频广告
     *
     * @param context
     * @param show
     */
    private void preLoadVideoAd(Context context, boolean show) {
        LogEx.getInstance().tcld(TAG, "preLoadVideoAd show = " + show);
        // Set before init and load so the video load callback knows whether to show.
        isShowVideo = show;
        if (mTradPlusInterstitialVideo == null) {
            initVideoAd(context);
        }
        if (mTradPlusInterstitialVideo != null && mTradPlusInterstitialVideo.isReady()) {
            LogEx.getInstance().tcld(TAG, "yyy preLoadVideoAd 激励视频广告已完成预加载, show:" + show);
            if (show) {
                try {
                    if (videoAdListener != null) {
                        videoAdListener.onAdLoaded(null);
                    }
                    mTradPlusInterstitialVideo.show();
                    isShowVideo = false;
                } catch (Exception e) {
                    LogEx.getInstance().tcle(TAG, "yyy preLoadVideoAd 激励视频广告展示失败 error:" + e);
                    e.printStackTrace();
                }
            }
        } else {
            // If the object was built from a non-Activity context and an Activity is now
            // available, it is rebuilt with the Activity before loading.
            if (context instanceof Activity && !isVideoInitExtActivity) {
                initVideoAd(context);
            }
            mTradPlusInterstitialVideo.load();
        }
    }

    /**
     * 开屏广告，展示
     *
     * @param context
     * @param zkAdListener
     */
    public void showAppOpen(Context context, ZkAdListener zkAdListener) {
        try {
            // The start time is stamped on every call, before checking for a cached ad.
            appOpenManager.setStartTime(System.currentTimeMillis());
            // A cached app-open ad is shown directly. Otherwise one is fetched first and shown
            // from adLoaded.
            if (appOpenManager.isAdAvailable()) {
                appOpenManager.showAdIfAvailable(zkAdListener);
            } else {
                appOpenManager.fetchAd(new AppOpenManager.AppOpenCallback() {
                    @Override
                    public void adLoaded() {
                        appOpenManager.showAdIfAvailable(zkAdListener);
                    }

                    @Override
                    public void adFailedToLoad(String err_msg) {
                        LogEx.getInstance().tcld(TAG, "loadAndShowSplashAd admob adFailedToLoad:" + err_msg);
                        if (zkAdListener != null) {
                            zkAdListener.onAdFailedToLoad("0", err_msg);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (zkAdListener != null) {
                zkAdListener.onAdFailedToLoad("0", e.getMessage());
            }
        }
        // Runs whatever the outcome, after the show or fetch has been started.
        Utils.refreshAdsConfig(context);
    }

    /**
     * app开屏广告是否可用
     *
     * @return
     */
    public boolean isOpenAdAvailable() {
        // Requires initAds to have run, since appOpenManager is only created there.
        return appOpenManager.isAdAvailable();
    }

    /**
     * 加载 插屏广告
     * 需要判断本地策略
     *
     * @param context      上下文对象
     * @param adListener
     */
    public void loadInterstitialAd(Context context, ZkAdListener adListener) {
        Utils.refreshAdsConfig(context);
        String show_count_curr_day = PreferenceUtils.KEY_show_count_used + PreferenceUtils.getDateTime(); // 插屏当天已展示次数
        int showCount = PreferenceUtils.getInt(context, show_count_curr_day);
        // The defaults apply when no value is stored: 60 shows per day and a 30-second gap.
        int showCountLimit = PreferenceUtils.getInt(context, PreferenceUtils.KEY_show_count, 60); // 每天最大可展示次数
        int showInterval = PreferenceUtils.getInt(context, PreferenceUtils.KEY_show_interval, 30); // 展示间隔时长
        long showTime = PreferenceUtils.getLong(context, PreferenceUtils.KEY_used_last_time);
        FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_001, "插屏广告请求展示");
        long currTime = System.currentTimeMillis();
        // The absolute value keeps the gap positive even if the stored time is later than the
        // current clock.
        long timeSpace = Math.abs(currTime - showTime);
        // showCount is the number already shown today. With the default limit of 60, a stored
        // count of 59 still passes, and 60 or more is refused.
        if (showCount >= showCountLimit) {
            LogEx.getInstance().tcld(TAG, "插屏已达到今天最大展示次数 show_count:" + showCountLimit);
            FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_002, "插屏广告未达展示条件_不展示_已达今天最大次数");
        } else if (timeSpace <= showInterval * 1000) { // 重点:这里展示间隔使用的秒
            LogEx.getInstance().tcld(TAG, "插屏展示间隔时间未到 show_interval:" + showInterval + ", cur_interval:" + timeSpace / 1000);
            FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_002, "插屏广告未达展示条件_不展示_间隔时间未到_" + showInterval);
        } else { // 满足展示条件 进行展示
            FlurryEventLog.logRecord(FlurryEventLog.ad_chaping_003, "插屏广告已达展示条件_去展示");
            // The listener is stored only when the gate passes; refused requests get no callback
            // at all.
            this.adListener = adListener;
            reCnt = 0;
            preLoadInterstitialAd(context, true);
        }
    }

    /**
     * 加载原生广告
     *
     * @param context      上下文对象
     * @param adListener
     */
    public void loadNativeAd(Context context, ZkAdListener adListener) {
        FlurryEventLog.logRecord(FlurryEventLog.ad_native_001, "原生广告请求展示");
        reCntNative = 0;
        // An empty pool triggers a network load that shows on arrival; otherwise the oldest pooled
        // view is served immediately.
        if (nativeListAds.isEmpty()) {
            preLoadNativeListAd(context, adListener, true);
        } else {
            TradPlusView tradPlusView = nativeListAds.get(0);
            nativeListAds.remove(0);
            // A pooled view may still be attached to an earlier container. Detaching it lets the
            // caller add it to a new parent.
            if (tradPlusView.getParent() != null) {
                ((ViewGroup) tradPlusView.getParent()).removeView(tradPlusView);
            }
            if (adListener != null) {
                adListener.onAdLoaded(tradPlusView);
            }
            FlurryEventLog.logRecord(FlurryEventLog.ad_native_002, "原生广告展示成功");
        }
        Utils.refreshAdsConfig(context);
    }

    /**
     * 加载 激励视频广告
     * 不需要判断本地策略
     *
     * @param context 上下文对象
     * @param zkAdListener
     */
    public void loadVideoAd(Context context, ZkAdListener zkAdListener) {
        // Rewarded videos skip the daily gate; the free-use counter is kept separately by the
        // methods below.
        videoAdListener = zkAdListener;
        reCntVideo = 0;
        preLoadVideoAd(context, true);
        Utils.refreshAdsConfig(context);
    }

    /**
     * 消耗一次当天免费激励广告次数
     *
     * @param context
     */
    public void lessRewardedVideoAd(Context context) {
        // Today's free uses default to 4 when nothing is stored. Each call stores one less: 4, 3,
        // 2, 1, then 0.
        int allow_use_free_count = PrefUtil.getInt(context, PrefUtil.KEY_APP_USE_FREE_COUNT + "_" + PrefUtil.getDateTime(), 4);
        // When the read value is 1, this call uses the last free turn, so a video starts loading
        // silently before the count reaches 0.
        if (allow_use_free_count == 1) { // 最后一次使用了,预加载激励广告
            preLoadVideoAd(context, false);
        }
        // No lower bound is applied, so calls after 0 store -1, -2 and so on.
        PrefUtil.saveInt(context, PrefUtil.KEY_APP_USE_FREE_COUNT + "_" + PrefUtil.getDateTime(), --allow_use_free_count);
    }

    /**
     * 当天免费次数是否已用完
     *
     * @param context 上下文对象
     * @return true = 需要看广告, false - 不需要看广告
     */
    public boolean showRewardedVideoAd(Context context) {
        int allow_use_free_count = PrefUtil.getInt(context, PrefUtil.KEY_APP_USE_FREE_COUNT + "_" + PrefUtil.getDateTime(), 4);
        // The key includes today's date, so on a new day the default of 4 applies and this returns
        // false until the uses run out.
        if (allow_use_free_count <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将当天免费次数重置为4
     *
     * @param context
     */
    public void upRewardedVideoAd(Context context) {
        // Writes 4 to today's key only; the next day's key is unaffected.
        PrefUtil.saveInt(context, PrefUtil.KEY_APP_USE_FREE_COUNT + "_" + PrefUtil.getDateTime(), 4);
    }
}
