/*
 * Shows a splash screen that, on each resume, either asks the ad library for an app-open ad or,
 * when that is switched off in preferences, shows a mini-game entry with a five-second countdown
 * before moving on. When views are bound, three background requests start; each fetches a fixed
 * link without following redirects and saves the 302 Location, or query values from it, into
 * preferences, where adSplashLoad reads two of them. Navigation normally ends in start(), which
 * opens the guide or the main screen and finishes this one; the game button instead opens a web
 * page and finishes. One Handler drives both the countdown and the delayed navigation, and
 * onDestroy clears it.
 */
package com.garmedor.translate.feature.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ObjectUtils;
import com.garmedor.translate.TranslateApp;
import com.garmedor.translate.account.UserSession;
import com.garmedor.translate.feature.main.MMainActivity;
import com.garmedor.translate.feature.userguide.TransitionActivity;
import com.garmedor.translate.mvp.BaseActivityTemp;
import com.garmedor.translate.service.prefs.SpUtils;
import com.garmedor.translate.service.trans.model.User;
import com.garmedor.translate.statusbar.StatusBarUtils;
import com.garmedor.translate.utils.ImageLoader;
import com.garmedor.translate.utils.LinkUtils;
import com.garmedor.translate.utils.UpdateChecker;
import com.sljoy.translate.plus.R;
import com.zk.libthirdsdk.ads.ZkAdListener;
import com.zk.libthirdsdk.ads.ZkAdsManager;
import com.zk.libthirdsdk.utils.LogEx;
import com.zk.libthirdsdk.utils.Logger;
import com.zk.libthirdsdk.utils.PrefUtil;
import com.zk.libthirdsdk.utils.PreferenceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 启动页：开屏广告或小游戏入口，之后跳转到引导页或首页
 */

public class SplashActivity extends BaseActivityTemp<SplashPresenter> implements SplashView {

    private static String TAG = SplashActivity.class.getSimpleName();// 获取类名称

    /**
     * getGame requests this link and saves the utm_source parameter of its 302 target.
     */
    public static String home_game_icon_url = com.garmedor.translatelib.config.ServerSetting.resolve("https://lihi1.com/FeiGS"); //首页小游戏icon连接地址
    /**
     * getRedirectUrl requests this link and saves its 302 target as the icon URL; adSplashLoad
     * loads this field as the icon when nothing has been saved yet.
     */
    private String h5game_icon_url = com.garmedor.translatelib.config.ServerSetting.resolve("https://lihi1.cc/pcKj7");
    /**
     * getConfiguration requests this link; inside adSplashLoad a local variable with the same name
     * hides this field.
     */
    private String configuration = com.garmedor.translatelib.config.ServerSetting.resolve("https://lihi1.com/hM63e"); // 重定向地址中的 flash 参数保存为配置
    /**
     * Page opened in the browser when the game button is tapped.
     */
    private String h5Url = "https://lihi1.cc/nUlgo";
    /**
     * Ad area, hidden when the game entry is shown.
     */
    private CardView ad_splashIV;

    private LinearLayout ll_game_view;
    private ImageView iv_h5game_img;
    private Button button_game;
    private TextView tv_skip_ad;
    /**
     * After five ticks the label reads 0s, which is about when the 3000 ms + 2000 ms delay in
     * adStartAppFull calls start().
     */
    private int skip_num = 5; //倒计时秒数
    /**
     * Set when the game button is tapped, so a pending startDelay runnable does not also open the
     * next screen.
     */
    private boolean btnClick;

    private boolean nativedLoading;
    private boolean adTimeOut; //开屏是否加载超时

    /**
     * Created while the activity is constructed, so it runs on the main thread. Message 7 is one
     * countdown tick, and each tick schedules the next one a second later, so the chain keeps
     * running (showing 0s) until removeMessages or removeCallbacksAndMessages stops it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 7) { //倒计时
                skip_num--;
                // The clamp keeps the label at 0s instead of going negative while ticks continue.
                if (skip_num < 0) skip_num = 0;

                // Skips the label update once finish() has been called.
                if (!isFinishing()) tv_skip_ad.setText(skip_num + "s");

                mHandler.sendEmptyMessageDelayed(7, 1000);
            }
            return false;
        }
    });

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // Window features must be requested before the content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setupView() {
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void findViews() {
        // After initView binds the views and starts the requests, the presenter may handle a push
        // intent by opening other screens and finishing this one.
        initView();
        getPresenter().handlePushIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogEx.getInstance().tcld(TAG, "onResume()...");
        // Runs on every resume, so coming back to this screen starts the ad or countdown flow
        // again.
        adStartAppFull();
    }

    private void initView() {
        // These requests run on their own threads, so what they save may only be ready for a later
        // launch; onResume in this launch reads whatever the preferences hold at that moment.
        getRedirectUrl();
        getConfiguration();
        getGame();
        ad_splashIV = findViewById(R.id.ad_splashIV);
        btnClick = false;
        ll_game_view = findViewById(R.id.ll_game_view);
        iv_h5game_img = findViewById(R.id.iv_h5game_img);
        tv_skip_ad = findViewById(R.id.tv_skip_ad);
        button_game = findViewById(R.id.button_game);

        button_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping every queued message and runnable stops the countdown, the 3-second
                // timer and any pending startDelay, so only the web page opens.
                mHandler.removeCallbacksAndMessages(null);//清除handler的所有消息
                Logger.d("SnapTrans Plus", "yyy button_game onClick");
                btnClick = true;
                LinkUtils.openInChrome(SplashActivity.this, h5Url);
                // Finishes without calling start(), so neither the guide nor the main screen is
                // opened from here.
                finish();
            }
        });
    }

    private void adStartAppFull() {
        // A missing key defaults to "1", which selects the app-open ad path below.
        String key_admob_open = PreferenceUtils.getString(SplashActivity.this.getApplicationContext(), "key_admob_open", "1");
        // Any other value, including an empty one, takes the in-house path: non-VIP users and
        // users with no session see the game entry, and VIP users go straight on.
        if (TextUtils.isEmpty(key_admob_open) || !key_admob_open.equals("1")) {
            adTimeOut = false;
            User user = UserSession.UserManager.getInstance(this).getUser();
            if (ObjectUtils.isNotEmpty(user)) {
                if (user.getIsvip() == 0) {
                    // 非VIP用户显示小游戏入口
                    adSplashLoad();
                } else {
                    start();
                }
            } else {
                adSplashLoad();
            }

            // The runnable fires at 3000 ms and startDelay waits 2000 ms more, so start() runs
            // about 5 s after resume unless the game button was tapped first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adTimeOut = true; //如果3秒后没有加载到广告
                    Logger.d("SnapTrans Plus", "yyy==== adStartAppFull2 3s adTimeOut");
                    startDelay(2000);
                }
            }, 3000);

            return;
        }

        // Reached only when key_admob_open is exactly "1". onAdLoaded does not navigate; a failed
        // load, a closed ad (AppOpenManager reports it as onAdFailedToLoad) and an ad click call
        // start().
        ZkAdsManager.getInstance().showAppOpen(SplashActivity.this, new ZkAdListener() {
            @Override
            public void onAdLoaded(View ads) {
                LogEx.getInstance().tcld(TAG, "yyy 开屏广告加载成功");
            }

            @Override
            public void onAdFailedToLoad(String errorCode, String errorMsg) {
                LogEx.getInstance().tcld(TAG, "yyy 开屏广加载失败 errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                start();
            }

            @Override
            public void onAdClicked() {
                LogEx.getInstance().tcld(TAG, "yyy 点击开屏广告");
                start();
            }

            @Override
            public void onVideoRewarded() {
            }
        });
    }

    /**
     * Reads the flash value saved by getConfiguration. Any other non-empty value leaves the layout
     * as it is and starts no countdown, and the delayed start() from adStartAppFull still
     * navigates.
     */
    private void adSplashLoad() {
        // configuration 为空或为0时，显示小游戏入口并开始倒计时
        String configuration = PrefUtil.getString(SplashActivity.this, PrefUtil.KEY_CONFIGURATION);
        if (TextUtils.isEmpty(configuration) || configuration.equals("0")) {
            ll_game_view.setVisibility(View.VISIBLE);
            tv_skip_ad.setVisibility(View.VISIBLE);
            ad_splashIV.setVisibility(View.GONE);

            // Prefers the 302 target saved by getRedirectUrl; on a first run, or if that request
            // failed, the h5game_icon_url field itself is used.
            String h5game_icon_url_new = PrefUtil.getString(TranslateApp.instance, PrefUtil.KEY_h5game_icon_url);
            if (TextUtils.isEmpty(h5game_icon_url_new)) h5game_icon_url_new = h5game_icon_url;

            ImageLoader.loadImage(iv_h5game_img, h5game_icon_url_new, R.drawable.h5_game);
            // First tick one second after the label appears, so "5s" counts down from there. A
            // chain left from an earlier resume is dropped first, so one tick runs per second.
            mHandler.removeMessages(7);
            mHandler.sendEmptyMessageDelayed(7, 1000);
        }
    }

    /**
     * Posts start() after the given delay unless the game button has been tapped by then.
     */
    private void startDelay(long time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!btnClick) start();
            }
        }, time);
    }

    @Override
    protected void onDestroy() {
        // Drops the countdown and any pending navigation runnables, so none of them runs after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);//清除handler的所有消息
        super.onDestroy();
    }

    /**
     * Returns an empty map for a malformed URL or a URL with no query. The first parameter named
     * url takes everything after its = as one decoded value, including any & inside. For
     * example, "a=1&url=x%3Fb%3D2&c=3" gives url="x?b=2&c=3" and a="1". Pairs with an empty key or
     * empty value are dropped, and a later duplicate key overwrites an earlier one. A decoding
     * error keeps whatever was parsed before it.
     */
    private Map<String, String> getUrlParams(String url) {
        // LinkedHashMap keeps insertion order, so url, when present, is the first entry.
        Map<String, String> map = new LinkedHashMap<String, String>();
        URL ur = null;

        try {
            ur = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A malformed URL leaves ur null after the stack trace is printed, which gives the empty
        // map.
        if (ur == null) return map;

        try {
            String query = ur.getQuery();
            if (query == null) return map;

            if (query.startsWith("url=") || query.contains("&url=")) {//优先处理 url 参数
                // For "a=1&url=x", indexOf("&url=") is 3, so pos is 4 and points at the u.
                // substring(8) gives "x", and the query left over is "a=1&"; its trailing & adds
                // no pair because split drops trailing empty strings.
                int pos = query.startsWith("url=") ? 0 : query.indexOf("&url=") + 1;
                map.put("url", URLDecoder.decode(query.substring(pos + 4), "UTF-8"));
                query = query.substring(0, pos);
            }
            if (query.length() > 0) {
                String[] pairs = query.split("&");
                for (String pairStr : pairs) {
                    int pos = pairStr.indexOf("=");
                    // pos > 0 rejects an empty key and also a pair with no "="; pos < length - 1
                    // rejects an empty value such as "b=".
                    if (pos > 0 && pos < pairStr.length() - 1) {
                        map.put(URLDecoder.decode(pairStr.substring(0, pos), "UTF-8"), URLDecoder.decode(pairStr.substring(pos + 1), "UTF-8"));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return map;
    }

    private void getConfiguration() {
        // Network calls cannot run on Android's main thread, so the request has its own thread. If
        // the 302 target has no flash parameter, params.get returns null and that null is what
        // gets saved.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection conn = null;

                try {
                    URL url = new URL(configuration);
                    conn = (HttpURLConnection) url.openConnection();
                    // Redirects must not be followed here, or getResponseCode would report the
                    // final page and the Location header would not be available.
                    conn.setInstanceFollowRedirects(false);
                    // Only 302 is handled; 301, 307, 200 or an error leave the saved value
                    // untouched.
                    if (HttpURLConnection.HTTP_MOVED_TEMP == conn.getResponseCode()) {
                        String redirectUrl = conn.getHeaderField("Location");
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            Map<String, String> params = getUrlParams(redirectUrl);
                            String advertiserID = params.get("flash");
                            PrefUtil.saveString(TranslateApp.instance, PrefUtil.KEY_CONFIGURATION, advertiserID);
                            Logger.d("SnapTrans Plus", "yyy=== getConfiguration :" + redirectUrl + ", flash:" + advertiserID);
                            Log.d("SnapTrans Plus", "yyy=== getConfiguration :" + redirectUrl + ", flash:" + advertiserID);
                        }
                    }
                    conn.disconnect();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();//启动线程
    }

    private void getGame() {
        // Follows the same pattern as getConfiguration, but saves the utm_source parameter under
        // KEY_GAME_UTM_SOURCE_URL.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(home_game_icon_url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    if (HttpURLConnection.HTTP_MOVED_TEMP == conn.getResponseCode()) {
                        String redirectUrl = conn.getHeaderField("Location");
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            Map<String, String> params = getUrlParams(redirectUrl);
                            String advertiserID = params.get("utm_source");
                            PrefUtil.saveString(TranslateApp.instance, PrefUtil.KEY_GAME_UTM_SOURCE_URL, advertiserID);
                            Logger.d("SnapTrans Plus", "yyy=== getGame :" + redirectUrl + ", utm_source:" + advertiserID);
                            Log.d("SnapTrans Plus", "yyy=== getGame :" + redirectUrl + ", utm_source:" + advertiserID);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();//启动线程
    }

    private void getRedirectUrl() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;

                try {
                    URL url = new URL(h5game_icon_url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);

                    //禁止自动重定向，才能直接拿到 302 的重定向地址
                    if (HttpURLConnection.HTTP_MOVED_TEMP == conn.getResponseCode()) {
                        // The whole Location value is saved, not a single parameter.
                        String redirectUrl = conn.getHeaderField("Location");//重定向地址
                        Logger.d("SnapTrans Plus", "yyy=== getRedirectUrl:" + redirectUrl);

                        if (!TextUtils.isEmpty(redirectUrl)) {
                            PrefUtil.saveString(TranslateApp.instance, PrefUtil.KEY_h5game_icon_url, redirectUrl);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // This call sits after the try blocks, so the second request always runs after the
                // first one, including when the first one failed.
                getRedirectUrl2();
            }
        });
        t.start();//启动线程
    }

    private void getRedirectUrl2() {
        // Saves three values from a single 302 target: the full Location, its utm_source and its
        // webview parameter. A parameter that is missing is saved as null.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;

                try {
                    URL url = new URL(UpdateChecker.primaryUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);

                    //禁止自动重定向，才能直接拿到 302 的重定向地址
                    if (HttpURLConnection.HTTP_MOVED_TEMP == conn.getResponseCode()) {
                        String redirectUrl = conn.getHeaderField("Location");//重定向地址
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            PrefUtil.saveString(TranslateApp.instance, PrefUtil.KEY_ad_daoliu_icon_url, redirectUrl);
                            Map<String, String> params = getUrlParams(redirectUrl);
                            String advertiserID = params.get("utm_source");
                            PrefUtil.saveString(TranslateApp.instance, PrefUtil.KEY_ad_daoliu_title, advertiserID);
                            String webview = params.get("webview");
                            PrefUtil.saveString(TranslateApp.instance, PrefUtil.KEY_ad_daoliu_type, webview);
                            Logger.d("SnapTrans Plus", "yyy=== getRedirectUrl2 ad_daoliu_icon_url:" + redirectUrl + ", utm_source:" + advertiserID + ", webview:" + webview);
                            Log.d("SnapTrans Plus", "yyy=== getRedirectUrl2 ad_daoliu_icon_url:" + redirectUrl + ", utm_source:" + advertiserID + ", webview:" + webview);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();//启动线程
    }

    /**
     * Opens the main screen once the preference flag TransitionActivity.AUTHORITY_DIALOG is true
     * and TransitionActivity otherwise, then finishes the splash so it leaves the back stack. It
     * is reached from an ad load failure, an ad click, the 5-second timer, or directly for VIP
     * users.
     */
    private void start() {
        Intent intent = null;
        if (SpUtils.getBoolean2(this, TransitionActivity.AUTHORITY_DIALOG, false)) {
            intent = new Intent(this, MMainActivity.class);
        } else {
            intent = new Intent(this, TransitionActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
