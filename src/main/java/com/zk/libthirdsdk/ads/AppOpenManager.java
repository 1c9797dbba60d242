/*
 * Loads an AdMob app-open ad and shows it over the activity currently in front, holding at most
 * one ad at a time. The manager registers itself for activity lifecycle callbacks, and started or
 * resumed activities become the target that showAdIfAvailable shows on. fetchAd stores the loaded
 * ad with its load time, and isAdAvailable accepts it only while it is younger than
 * AD_LIFETIME_MS. The full-screen callback clears the ad and isShowing once the ad is dismissed or
 * fails to show, so showing again needs another successful fetchAd.
 */
package com.zk.libthirdsdk.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zk.libthirdsdk.utils.LogEx;
import com.zk.libthirdsdk.utils.PreferenceUtils;

/**
 * The app-open ad (AdMob): loads one ad, keeps it up to four hours and shows it over the activity
 * in front. The splash moves on through the listener: onAdFailedToLoad when no ad could be shown
 * or the ad was closed, onAdClicked when the user opened it.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager";
    private static final String DEFAULT_UNIT_ID = "YOUR_ADMOB_APP_OPEN_ID";
    /**
     * 4 * 3600 * 1000 = 14,400,000 ms.
     */
    private static final long AD_LIFETIME_MS = 4 * 3600 * 1000L;

    private final Application application;
    /**
     * Set on start and resume, and cleared only when that same activity is destroyed; while null,
     * showAdIfAvailable reports failure instead of showing.
     */
    private Activity currentActivity;
    /**
     * Null until a load succeeds, and null again after the ad is dismissed or fails to show.
     */
    private AppOpenAd appOpenAd;
    private long loadTime;
    /**
     * Only used in the load-time log; if setStartTime was never called it is 0, and the logged
     * figure is the whole epoch time of the load.
     */
    private long startTime;
    /**
     * True from the moment the ad is on screen until it is dismissed or fails, which makes a
     * second showAdIfAvailable call return without touching its listener.
     */
    private boolean isShowing;

    public AppOpenManager(Application application) {
        this.application = application;
        // Registering here means only lifecycle events after construction update currentActivity.
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * When the splash asked for the ad; the load time is logged from it.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isAdAvailable() {
        // Example: an ad loaded at time t passes at t + 14,399,999 ms and fails at t + 14,400,000
        // ms.
        return appOpenAd != null && System.currentTimeMillis() - loadTime < AD_LIFETIME_MS;
    }

    public void fetchAd(final AppOpenCallback callback) {
        // The key is the one refreshAdsConfig fills from ad_splash_id; DEFAULT_UNIT_ID applies
        // until then.
        String unitId = PreferenceUtils.getString(application, PreferenceUtils.KEY_ADMOB_SPLASH_UNIT_ID, DEFAULT_UNIT_ID);
        // The result arrives later in the load callback; a successful load replaces any ad already
        // held.
        AppOpenAd.load(application, unitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // Stamped together with the ad, so the ad's age counts from this load.
                loadTime = System.currentTimeMillis();
                LogEx.getInstance().tcld(TAG, "app open ad loaded in " + (loadTime - startTime) + " ms");
                if (callback != null) {
                    callback.adLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load leaves any earlier ad and its loadTime as they were.
                if (callback != null) {
                    callback.adFailedToLoad(error.getMessage());
                }
            }
        });
    }

    /**
     * An ad is shown once; the next request fetches a new one.
     */
    public void showAdIfAvailable(final ZkAdListener listener) {
        if (isShowing) {
            return;
        }
        // Failure is reported with code "0", so the caller still gets a callback and can move on.
        if (!isAdAvailable() || currentActivity == null) {
            if (listener != null) {
                listener.onAdFailedToLoad("0", "no app open ad to show");
            }
            return;
        }
        // The callback is set on each show, so events go to the listener of the latest call.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isShowing = true;
                if (listener != null) {
                    listener.onAdLoaded(null);
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Dropping the ad makes isAdAvailable false until the next successful fetchAd.
                appOpenAd = null;
                isShowing = false;
                if (listener != null) {
                    listener.onAdFailedToLoad("0", "app open ad closed");
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                appOpenAd = null;
                isShowing = false;
                if (listener != null) {
                    listener.onAdFailedToLoad(String.valueOf(error.getCode()), error.getMessage());
                }
            }
        });
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared so that destroying an activity behind the current one keeps the current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public interface AppOpenCallback {
        void adLoaded();

        void adFailedToLoad(String errMsg);
    }
}
