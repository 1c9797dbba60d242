/*
 * Main screen of the translator. It binds the source and target language labels, the floating-ball
 * switch, a side drawer and an overflow menu. It routes taps, notification actions and EventBus
 * events to the translation, photo, sound and cleaner screens, and most of those routes also load
 * an interstitial ad. The ball's on/off state lives in the tag of iv_ball_tf: setTransTF draws
 * that tag and, unless the change came from the local broadcast, hands it to FloatBallController.
 * setupView registers EventBus, the local float-ball receiver and the network receiver, and
 * onNewIntent stores a notification code that the next onResume acts on once.
 */
package com.garmedor.translate.feature.main

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.bingoogolapple.bgabanner.BGABanner

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.navigation.NavigationView
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.analytics.Analytics
import com.garmedor.translate.cache.CacheHelper
import com.garmedor.translate.cache.NetworkReceiverConfig
import com.garmedor.translate.cache.PermissionHelper
import com.garmedor.translate.cache.TranslateConstants
import com.garmedor.translate.event.PermissionLostEvent
import com.garmedor.translate.event.ToggleBallEvent
import com.garmedor.translate.event.CloseEvent
import com.garmedor.translate.event.SkipEvent
import com.garmedor.translate.feature.clear.RubbishCleanAcitivity
import com.garmedor.translate.feature.floatball.FloatBallController
import com.garmedor.translate.feature.floatball.FloatBallService
import com.garmedor.translate.feature.floatball.NetworkChangeReceiver
import com.garmedor.translate.feature.ocr.OcrTransActivity
import com.garmedor.translate.feature.search.SearchActivity
import com.garmedor.translate.feature.setup.SetUpActivity
import com.garmedor.translate.feature.setup.SetUpLangActivity
import com.garmedor.translate.feature.sound.SoundTransActivity
import com.garmedor.translate.feature.translation.TranslationActivity
import com.garmedor.translate.feature.userguide.AuthorityGuideDialogFragment
import com.garmedor.translate.feature.userguide.TeachingDialogFragment
import com.garmedor.translate.feature.webview.KotlinWebViewActivity
import com.garmedor.translate.mvp.BaseActivityTemp
import com.garmedor.translate.service.NoficationService
import com.garmedor.translate.service.prefs.SpUtils
import com.garmedor.translate.utils.ACacheManager
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translate.utils.DebounceClickListener
import com.garmedor.translate.utils.NotificationUtils
import com.garmedor.translate.utils.SystemLanguageUtils
import com.garmedor.translate.utils.ToastUtils
import com.garmedor.translate.utils.UpdateChecker
import com.garmedor.translate.utils.UserKeyUtils
import com.garmedor.translate.utils.VidLauncherUtils
import com.garmedor.translatelib.db.TranslationLanguage
import com.sljoy.translate.plus.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zk.libthirdsdk.ads.ZkAdListener
import com.zk.libthirdsdk.ads.ZkAdsManager
import com.zk.libthirdsdk.utils.FirebaseRemoteManager
import com.zk.libthirdsdk.utils.Logger
import com.zk.libthirdsdk.utils.PrefUtil

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Overrides the base activity's hooks: the layout comes from getLayoutResId and the presenter from
 * createPresenter. The View.OnClickListener onClick is empty because every click is bound as a
 * lambda in setupView, setListeners or initView.
 */
class MMainActivity : BaseActivityTemp<MainPresenter?>(), MainView, View.OnClickListener {
    private val TAG = MMainActivity::class.java.simpleName
    /**
     * Package name looked up with getLaunchIntentForPackage when ll_loading is tapped. If that
     * package is installed, the tap opens it; otherwise it opens the store page.
     */
    private val vidlikePkgName = "videodownloader.video.download.vidlike"
    /**
     * Recomputed on each tap of ll_loading, just before it is used.
     */
    private var hasInstalledVid = false
    /**
     * Request code from the last onNewIntent. onResume dispatches on it and then resets it to 0,
     * so each notification action runs once; 0 matches no case.
     */
    private var newIntentAction = 0

    companion object {
        const val ACTIVITY_TRANSLATION_TAG = "translation"
        const val FRAGMENT_HOME_TAG = "Home"
        const val FRAGMENT_SETUP_TAG = "setup"
        const val FRAGMENT_MARTIAN_TAG = "martian"
        const val ACTIVITY_PHOTO_TRANS = "ACTIVITY_PHOTO_TRANS"
        const val ACTIVITY_AUDIO_TRANS = "ACTIVITY_AUDIO_TRANS"
        const val ACTIVITY_SHOW_REWARDEDVIDEOAD = "activity_show_rewardedvideoad"

        /**
         * Static flag read through isShownInFront. It is set true in onResume and false in onStop,
         * so it stays false before the first resume and while the screen is stopped.
         */
        private var isInFront = false
        const val TRANSITION_DIALOG = "transition_dialog"
        /**
         * The local broadcast receiver filters on this action; the action is exposed read-only
         * through changeFloatBallStatusAction.
         */
        private val CHANGE_FLOATBALL_STATUS_ACTION =
            "com.sljoy.translate.plus.changeFloatBallStatus"

        val changeFloatBallStatusAction: String
            get() = CHANGE_FLOATBALL_STATUS_ACTION

        fun isShownInFront(): Boolean {
            return isInFront
        }

        // 和通知栏交互相关的一堆code
        const val NOTIFICATION_TOOLS_MAIN = 177
        /**
         * These codes arrive as the "requestCode" int extra in onNewIntent and are matched in
         * onResume.
         */
        const val NOTIFICATION_TOOLS_TRANS = 178
        const val NOTIFICATION_TOOLS_XHW = 179
        const val NOFICATION_SEND_CLOSE_XHW = 180
        const val NOFICATION_SEND_OPEN_BALL = 181
        const val NOFICATION_SEND_CLOSE_BALL = 182
        const val NOFICATION_SEND_OPEN_CLEAR = 183
        /**
         * Request code shared by both language labels when they start SearchActivity. The result's
         * "index" extra (0 for target, 1 for source) tells onActivityResult which label to update.
         */
        const val REQUEST_SELECT_LANG_CODE = 1001

    }

    /**
     * The ball handler's condition below needs the tag that initView sets, so initView must run
     * before that check. With a null tag, the toggle path does nothing.
     */
    override fun setupView() {
        toolACache = ACacheManager.getInstance(this)
        fetchRemoteConfig()

        EventBus.getDefault().`register`(this)
        // initView seeds iv_ball_tf's tag from FloatBallController and submits that state once
        // through setTransTF.
        initView()
        // The language-initialized flag is only ever set to true here, and only when system
        // notifications are allowed for the app.
        if (NotificationUtils.isNotificationEnabled(this)
            && !AppSettings.isLangInitialized
        ) {
            AppSettings.isLangInitialized = true
        }
        if (AppSettings.isNotificationEnabled) {
            // The notification service is started on each setupView while the app setting is on.
            startService(Intent(this, NoficationService::class.java))
        }
        if (TranslateApp.isAdEnabled()) {
            getBackData()
        }
        // Without both permissions this runs the same handler as tapping iv_ball_tf, which opens
        // the permission guide. With both, the ball keeps the state initView read from the
        // controller.
        if (!PermissionHelper.canDrawOverlay(this) || !PermissionHelper.isAccessibilityServiceEnabled) {
            onEventMainThread(ToggleBallEvent())
        }
        registerFloatBallBroadcast()
        setNetWorkListener()
        // The overflow menu flips between VISIBLE and INVISIBLE; any state other than VISIBLE,
        // including GONE, opens it.
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cl_more_menu).visibility = if (
                    findViewById<ConstraintLayout>(R.id.cl_more_menu).visibility != View.VISIBLE) View.VISIBLE
            else View.INVISIBLE
        }
        // Each menu item hides the menu. The clear item first asks for storage permissions through
        // goClear.
        findViewById<ImageView>(R.id.iv_more_clear).setOnClickListener {
            goClear()
            findViewById<ConstraintLayout>(R.id.cl_more_menu).visibility = View.INVISIBLE
        }
        findViewById<ImageView>(R.id.iv_more_link).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cl_more_menu).visibility = View.INVISIBLE
            // If the custom tab cannot start, chromeTabsLoadUrl falls back to a plain view intent
            // and then to the in-app web view.
            chromeTabsLoadUrl(this,"https://lihi1.com/HErdl")
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_main
    }

    override fun findViews() {}
    override fun createPresenter(): MainPresenter? {
        return MainPresenter(this)
    }

    fun getBackData() {}

    /**
     * Only the icon and tag are set to off here. setTransTF is not called, so FloatBallController
     * is not told and no CloseEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PermissionLostEvent) {
        iv_ball_tf.setImageResource(R.drawable.main_ball_close)
        iv_ball_tf.tag = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(events: SkipEvent) {
        Log.e(TAG, "-SkipEvent=" + events.toString())
        // isInFront is true only between onResume and onStop. When the main screen is not in
        // front, it is brought forward before the target screen opens.
        if (!isInFront) {
            val intent = Intent(getCurrentActivity(), MMainActivity::class.java)
            getCurrentActivity().startActivity(intent)
        }
        // Precondition: tabIndex must be non-null, since the !! assertion throws before any screen
        // opens.
        val index = events.tabIndex!!
        // FRAGMENT_HOME_TAG and FRAGMENT_MARTIAN_TAG, posted from onResume, reach the empty else
        // branch. Because onResume sets isInFront before posting them, they open nothing.
        when (index) {
            ACTIVITY_TRANSLATION_TAG -> TranslationActivity.start(this)
            ACTIVITY_PHOTO_TRANS -> {
                OcrTransActivity.startActivity(this)
                // Photo and sound targets also load an interstitial; the translation and
                // rewarded-ad targets do not.
                showInterstitialAd()
            }
            ACTIVITY_AUDIO_TRANS -> {
                SoundTransActivity.start(this)
                showInterstitialAd()
            }
            ACTIVITY_SHOW_REWARDEDVIDEOAD -> {
                showRewardedAd()
            }
            else -> {
            }
        }
    }

    /**
     * Every drawer item first calls toggleDrawer, which closes the drawer because the items are
     * only reachable while it is open. Most items then open a screen and load an interstitial.
     */
    override fun setListeners() {
        //抽屉关闭
        findViewById<NavigationView>(R.id.navigation)
            .getHeaderView(0).findViewById<View>(R.id.iv_drawer_close)
            .setOnClickListener {
                toggleDrawer()
                showInterstitialAd()
            }
        // ll_main only closes the drawer, since this activity is already the main screen.
        findViewById<NavigationView>(R.id.navigation)
            .getHeaderView(0).findViewById<View>(R.id.ll_main)
            .setOnClickListener { v ->
                toggleDrawer()
            }
        findViewById<NavigationView>(R.id.navigation)
            .getHeaderView(0).findViewById<View>(R.id.ll_text)
            .setOnClickListener { v ->
                toggleDrawer()
                startActivity(Intent(getCurrentActivity(), TranslationActivity::class.java))
                showInterstitialAd()
            }

        findViewById<NavigationView>(R.id.navigation)
            .getHeaderView(0).findViewById<View>(R.id.ll_sound).setOnClickListener {
                toggleDrawer()
                SoundTransActivity.start(getCurrentActivity())
                showInterstitialAd()
            }

        findViewById<NavigationView>(R.id.navigation)
            .getHeaderView(0).findViewById<View>(R.id.ll_take).setOnClickListener {
                toggleDrawer()
                OcrTransActivity.startActivity(getCurrentActivity())
                showInterstitialAd()
            }
        findViewById<NavigationView>(R.id.navigation)
            .getHeaderView(0).findViewById<View>(R.id.ll_nav).setOnClickListener {
                //侧栏功能导航
                toggleDrawer()
                // The function guide opens in the language reported by SystemLanguageUtils,
                // whereas the teaching dialog's guide uses Locale.getDefault().
                com.flurry.android.FlurryAgent.logEvent("apptrans_29")
                KotlinWebViewActivity.startFunctionGuide(
                    getCurrentActivity(), SystemLanguageUtils.getCurrentLanguage(
                        getCurrentActivity()
                    )
                )
                showInterstitialAd()
            }
        findViewById<NavigationView>(R.id.navigation)
            .getHeaderView(0).findViewById<View>(R.id.ll_feelback).setOnClickListener {
                //侧栏意见反馈
                toggleDrawer()
                com.flurry.android.FlurryAgent.logEvent("apptrans_33")
                KotlinWebViewActivity.startFeedback(getCurrentActivity())
                showInterstitialAd()
            }
        findViewById<NavigationView>(R.id.navigation)
            .getHeaderView(0).findViewById<View>(R.id.ll_setuplang)
            .setOnClickListener { v ->
                //侧栏应用语言
                toggleDrawer()
                com.flurry.android.FlurryAgent.logEvent("apptrans_35")
                SetUpLangActivity.launch(getCurrentActivity())
                showInterstitialAd()
            }
        findViewById<NavigationView>(R.id.navigation)
            .getHeaderView(0).findViewById<View>(R.id.ll_setting)
            .setOnClickListener { v ->
                toggleDrawer()
                startActivity(Intent(getCurrentActivity(), SetUpActivity::class.java))
                showInterstitialAd()
            }

        /**
         * 更多图标点击
         */
        findViewById<ImageView>(R.id.iv_menu).setOnClickListener {
            toggleDrawer()
        }
        // The home panel gives the same three entry points as the drawer (text, photo, sound),
        // each followed by an interstitial load.
        findViewById<TextView>(R.id.tv_main_panle_tip).setOnClickListener {
            startActivity(Intent(getCurrentActivity(), TranslationActivity::class.java))
            showInterstitialAd()
        }
        findViewById<View>(R.id.tv_take_view).setOnClickListener {
            OcrTransActivity.startActivity(this)
            showInterstitialAd()
        }
        findViewById<View>(R.id.tv_sound_view).setOnClickListener {
            SoundTransActivity.start(this)
            showInterstitialAd()
        }
    }

    /**
     * 设置开关状态
     */
    private fun setTransTF(switchedOn: Boolean) {
        // The icon follows the tag, not the switchedOn argument; every caller sets the tag to the
        // same value first. Precondition: the tag must already hold a Boolean for this cast.
        if (iv_ball_tf.tag as Boolean) {
            iv_ball_tf.setImageResource(R.drawable.main_ball_open)
        } else {
            iv_ball_tf.setImageResource(R.drawable.main_ball_close)
        }
        if (getCurrentActivity() != null) {
            // A broadcast-driven change means the controller already holds the new state. In that
            // case nothing is submitted, and only the flag is reset at the end.
            if (!mTranslateBallBroadCast) {
                getCurrentActivity()?.let {
                    FloatBallController.submitStartTask(
                        it, switchedOn,
                        mTranslateBallAutoOpen
                    )
                }
                // The auto-open flag is one-shot: handleResultOk sets it, and it is cleared after
                // the first submit.
                mTranslateBallAutoOpen = false
                // CloseEvent is posted only when the ball is switched off by this activity, not by
                // a broadcast.
                if (!switchedOn) {
                    EventBus.getDefault().post(CloseEvent())
                }
            }
            mTranslateBallBroadCast = false
        }
    }

    /**
     * Set by handleResultOk just before setTransTF(true), passed once to
     * FloatBallController.submitStartTask, then cleared.
     */
    private var mTranslateBallAutoOpen = false
    /**
     * Set by the broadcast receiver just before it calls setTransTF, telling that call to skip the
     * controller. setTransTF resets it whenever an activity is available.
     */
    private var mTranslateBallBroadCast = false

    /**
     * 获取广播
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The receiver reacts only when the tag disagrees with the controller's flag. Example:
            // tag true and flag false. The tag becomes false, the icon shows closed, and no submit
            // or CloseEvent happens because mTranslateBallBroadCast is set first.
            if (iv_ball_tf.tag as Boolean != FloatBallController.isSwitchedOnFlag) {
                mTranslateBallBroadCast = true
                iv_ball_tf.tag = FloatBallController.isSwitchedOnFlag
                setTransTF(FloatBallController.isSwitchedOnFlag)
                isOpenPermissions = true
            }
        }
    }

    /**
     * 注册广播
     */
    private fun registerFloatBallBroadcast() {
        // The receiver is registered through LocalBroadcastManager, so only in-process broadcasts
        // with this action reach it. onDestroy unregisters the same receiver instance.
        val filter = IntentFilter()
        filter.addAction(CHANGE_FLOATBALL_STATUS_ACTION)
        if (getCurrentActivity()!=null) {
            val broadcastMgr = LocalBroadcastManager.getInstance(getCurrentActivity()!!)
            broadcastMgr.registerReceiver(broadcastReceiver, filter)
        }
    }

    /**
     * 判断是否开启 悬浮球权限
     */
    private var isOpenPermissions = false
    /**
     * Only RESULT_OK from the language picker is handled. Index 0 updates the target label and
     * translatedLang; index 1 updates the source label and detectionLang. Both branches clear
     * CacheHelper before storing the new code and report it to Analytics.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        if (requestCode == REQUEST_SELECT_LANG_CODE) {
            val index = data?.getIntExtra("index", 0)
            // The "lang" extra must be present: if it is missing, the !! assertion throws, even
            // when index is neither 0 nor 1.
            val language = data?.getParcelableExtra<TranslationLanguage>("lang")!!
            if (index != null && index == 0) {
                val id = language.resId
                val text = language.language
                val translatedLanguage = findViewById<TextView>(R.id.translated_language)
                translatedLanguage.text = getString(id)
                CacheHelper.clearAll()
                Logger.d("我使用的语言===" + text)
                val lang = language.shorthand
                AppSettings.translatedLang = lang
                Logger.d("我使用的语言缩写===" + lang)
                Analytics.trackLanguageInUse(lang)
                return
            }
            if (index != null && index == 1) {
                val id = language.resId
                val text = language.language
                val sourceLanguage = findViewById<TextView>(R.id.detection_language)
                sourceLanguage.text = getString(id)
                CacheHelper.clearAll()

                val lang = language.shorthand
                AppSettings.detectionLang = lang

                // Only a source change resets the floating ball's view; a target change leaves it
                // alone. The ball is skipped when FloatBallService returns null.
                val floatBall = FloatBallService.getFloatBall()
                if(floatBall!=null){
                    floatBall.resetFloatBallView()
                }

                Analytics.trackInputTargetLanguage(lang)
                return
            }
        }
    }

    private var toolACache: ACacheManager? = null

    /**
     * EventBus and the two receivers are released here; all were registered in setupView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().`unregister`(this)
        getCurrentActivity().unregisterReceiver(mConnectivityChangeReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    /**
     * The ball flips only when both overlay and accessibility permissions are granted. Otherwise
     * the permission guide opens, and its finish path turns the ball on through handleResultOk. A
     * null tag makes the toggle a no-op.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ToggleBallEvent) {
        val canDrawOverlay = PermissionHelper.canDrawOverlay(this)
        val accessibilityEnabled = PermissionHelper.isAccessibilityServiceEnabled
        if (canDrawOverlay && accessibilityEnabled) {
            if (iv_ball_tf.tag != null) {
                val flag = !(iv_ball_tf.tag as Boolean)
                iv_ball_tf.tag = flag
                setTransTF(flag)
            }
        } else {
            showAuthorityGuide()
        }
    }

    /**
     * Both language labels open SearchActivity with the current pair in "lang1" (source) and
     * "lang" (target), plus the side index. onActivityResult applies the pick.
     */
    private fun initView() {
        findViewById<TextView>(R.id.translated_language).setOnClickListener(DebounceClickListener(View.OnClickListener {
            val intent = Intent(getCurrentActivity(), SearchActivity::class.java)
            intent.putExtra("index", 0)
            intent.putExtra("lang1", AppSettings.detectionLang)
            intent.putExtra("lang", AppSettings.translatedLang)

            startActivityForResult(intent, REQUEST_SELECT_LANG_CODE)
        }))
        findViewById<TextView>(R.id.detection_language).setOnClickListener(DebounceClickListener(View.OnClickListener {
            val intent = Intent(getCurrentActivity(), SearchActivity::class.java)
            intent.putExtra("index", 1)
            intent.putExtra("lang1", AppSettings.detectionLang)
            intent.putExtra("lang", AppSettings.translatedLang)
            startActivityForResult(intent, REQUEST_SELECT_LANG_CODE)
        }))

        // The tag is seeded from the controller before setTransTF reads it. From then on it holds
        // the on/off state for every later toggle.
        findViewById<ImageView>(R.id.iv_ball_tf).tag = FloatBallController.isSwitchedOnFlag
        // This submits the controller's current state back to FloatBallController on every
        // setupView, since the broadcast flag starts false.
        setTransTF(FloatBallController.isSwitchedOnFlag)

        findViewById<ImageView>(R.id.iv_ball_tf).setOnClickListener {
            onEventMainThread(ToggleBallEvent())
        }
        // The loading view starts visible. loadBanner hides it once an ad view is set and shows it
        // again when loading fails.
        findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_loading).setOnClickListener{
            // The tap acts only when both app flags allow it and an activity is available;
            // otherwise it is ignored.
            if( TranslateApp.isVidEnabled() && TranslateApp.isAdEnabled() && this@MMainActivity.getCurrentActivity() !=null){
                hasInstalledVid = packageManager.getLaunchIntentForPackage(vidlikePkgName) != null
                if(hasInstalledVid ){
                    VidLauncherUtils.openApp(this@MMainActivity.getCurrentActivity()!!)
                }else {
                    VidLauncherUtils.openStore(this@MMainActivity.getCurrentActivity()!!)
                }
            }
        }

        // Swaps the pair. The labels take the opposite resources first, then the two codes are
        // exchanged through temporaries. Example: source en with target fr becomes source fr with
        // target en, and Analytics receive the new target and source.
        findViewById<ImageView>(R.id.iv_change_arrow).setOnClickListener{
            findViewById<TextView>(R.id.translated_language).setText(getString(AppSettings.detectionLanguageRes))
            findViewById<TextView>(R.id.detection_language).setText(getString(AppSettings.translatedLanguageRes))
            val oldDetectionLang =AppSettings.detectionLang
            val oldTranslatedLang = AppSettings.translatedLang
            CacheHelper.clearAll()
            AppSettings.detectionLang = oldTranslatedLang
            AppSettings.translatedLang = oldDetectionLang

            val translatedLang =AppSettings.translatedLang
            val detectionLang = AppSettings.detectionLang
            Analytics.trackLanguageInUse(translatedLang)
            Analytics.trackInputTargetLanguage(detectionLang)
        }

        // The ad container is hidden when ads are disabled and shown otherwise.
        findViewById<RelativeLayout>(R.id.container_adv).visibility = if(!TranslateApp.isAdEnabled()) View.GONE else View.VISIBLE
    }


    /**
     * Called on each onResume so the labels match the pair stored in AppSettings.
     */
    fun refLang(){
        findViewById<TextView>(R.id.translated_language).setText(getString(AppSettings.translatedLanguageRes))
        findViewById<TextView>(R.id.detection_language).setText(getString(AppSettings.detectionLanguageRes))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back sends the task to the background instead of finishing. The activity stays alive,
        // and onStop clears isInFront.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按下返回键
            moveTaskToBack(true) //设置Activity的Task到后台运行
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra yields 0, which onResume ignores.
        newIntentAction = intent?.getIntExtra("requestCode", 0)!!
    }

    /**
     * refLang runs and isInFront is set before the dispatch, so a SkipEvent posted here sees the
     * screen as already in front.
     */
    override fun onResume() {
        super.onResume()
        refLang()
        isInFront = true
        UpdateChecker.checkUpdate(this)
        when (newIntentAction) {
            NOTIFICATION_TOOLS_MAIN -> EventBus.getDefault().post(
                SkipEvent(FRAGMENT_HOME_TAG)
            )
            // Code 178 opens the translation screen directly, without an interstitial.
            NOTIFICATION_TOOLS_TRANS -> startActivity(
                Intent(
                    getCurrentActivity(),
                    TranslationActivity::class.java
                )
            )
            NOTIFICATION_TOOLS_XHW -> EventBus.getDefault().post(
                SkipEvent(FRAGMENT_MARTIAN_TAG)
            )
            // Code 180 posts CloseEvent, the same event setTransTF posts when this screen switches
            // the ball off.
            NOFICATION_SEND_CLOSE_XHW -> EventBus.getDefault().post(CloseEvent())
            // Both the open and close actions post ToggleBallEvent, which toggles the ball. Which one
            // happens depends on its current state.
            NOFICATION_SEND_OPEN_BALL, NOFICATION_SEND_CLOSE_BALL -> EventBus.getDefault()
                .post(ToggleBallEvent())
            // Code 183 goes through the storage permission request before the cleaner opens.
            NOFICATION_SEND_OPEN_CLEAR -> goClear()

            else -> {
            }
        }
        newIntentAction = 0
    }

    /**
     * 保存最后清理的时间，超过24小时后再次提醒清理
     */
    private fun isShowClearTip(): Boolean {
        // The per-user flag moves from 0 to 1 to 2. At 0 the tip shows at once. At 1 it shows
        // again only after more than 86400000 ms (24 h) since showClearTip saved clearlast; for
        // example, shown at 10:00 on day one, a check at 10:01 on day two shows it and stores 2.
        // Any other value returns false and shows nothing.
        val clearFlag ="clear" +UserKeyUtils.key
        val tipflag = PrefUtil.getInt(this, clearFlag)
        if( tipflag == 0 ) {
             showClearTip()
            PrefUtil.saveInt(this,clearFlag,1)
        } else if( tipflag == 1) {
             val now = System.currentTimeMillis()
             // clearlast is one key for all users, unlike the flag, which appends
             // UserKeyUtils.key.
             val lastTime =PrefUtil.getLong(this,"clearlast")
             if(now - lastTime > 86400000){
                 showClearTip()
                 PrefUtil.saveInt(this,clearFlag,2)
                 return true
             }
        }else{
            return false
        }
        return true
    }

    /**
     * The cleaner opens only if both storage permissions are granted. RxPermissions emits one
     * combined result, and a denial shows a toast instead.
     */
    private fun goClear(){
        RxPermissions(this).request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe{
            granted ->
               if( granted ){
                   startActivity(Intent(this,RubbishCleanAcitivity::class.java))
               } else {
                   ToastUtils.showShortToast(getString(R.string.cleaned_permissions))
               }
        }
    }

    /**
     * clearlast is saved when the dialog is shown, not when the user answers, so the 24-hour
     * window starts at display.
     */
    private fun showClearTip(){
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.cleaned_tip)
        builder.setNegativeButton(R.string.cleaned_tip_no,DismissListener)
        builder.setPositiveButton(R.string.cleaned_tip_yes)
        { dialog: DialogInterface?, which: Int -> goClear()
            dialog?.dismiss()
        }.show()
        PrefUtil.saveLong(this,"clearlast",System.currentTimeMillis())
    }

    /**
     * Shared stateless listener for the negative button; it only dismisses the dialog.
     */
    internal object DismissListener :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }


    /**
     * Three attempts, in order: a custom tab pinned to a fixed browser package, then a generic
     * ACTION_VIEW intent, then the in-app web view. Each failure is caught and printed before the
     * next try. FLAG_ACTIVITY_NEW_TASK is added because the context need not be an activity.
     */
    fun chromeTabsLoadUrl(context: Context, url: String) {
        val intentBuilder = CustomTabsIntent.Builder()
                .setToolbarColor(context.resources.getColor(R.color.colorPrimary))
                .setShowTitle(true)
        val customTabsIntent = intentBuilder.build()
        try {
            val intent = customTabsIntent.intent
            intent.setPackage("com.android.chrome")
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The start animation bundle is passed only on API 16 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivity(intent, customTabsIntent.startAnimationBundle)
            } else {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
                KotlinWebViewActivity.startWithUrl(context, url)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        isInFront = false
    }

    /**
     * Play services availability is only logged; the remote config fetch runs whatever the result.
     */
    fun fetchRemoteConfig() {
        val available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS // 手机是否支持 google play
        Log.e(TAG,"该手机是否支持google play $available")
        FirebaseRemoteManager.firebaseRemoteConfig(this.applicationContext)
    }

    /**
     * The receiver is created once and reused, and each call registers it with the activity. On
     * every network change it posts a LEVEL_1 state update to the floating ball, replacing any
     * pending one. When the network is available, it also loads the native banner.
     */
    fun setNetWorkListener() {
        if (mConnectivityChangeReceiver == null) {
            mConnectivityChangeReceiver = NetworkChangeReceiver()
            mConnectivityChangeReceiver!!.setOnNetWorkChangedListener(object : NetworkChangeReceiver.OnNetworkChangedListener {
                override fun onNetworkChanged(isAvailable: Boolean) {
                    if (isAvailable) {
                         loadBanner()
                    }
                    FloatBallService.getFloatBall()?.postMessageReplacing(
                        FloatBallController.msgUpdateStateWhat,
                        TranslateConstants.LEVEL_1
                    )
                }
            })
        }
        getCurrentActivity()?.registerReceiver(
            mConnectivityChangeReceiver,
            NetworkReceiverConfig.intentFilter()
        )
    }

    private var mConnectivityChangeReceiver: NetworkChangeReceiver? = null

    override fun onClick(v: View) {
    }

    /**
     * The single native ad view goes into a one-item BGABanner with user scrolling disabled. Any
     * error while filling the banner is swallowed, which leaves the loading view as it was.
     */
    fun loadBanner() {
        ZkAdsManager.getInstance().loadNativeAd(this, object : ZkAdListener {
            override fun onVideoRewarded() {
            }

            override fun onAdLoaded(nativeAdView: View?) {

                try {
                    Logger.e("广告加载成功")
                    // A finishing activity ignores the loaded ad.
                    if (isFinishing) return
                    val viewList: MutableList<View> = ArrayList()
                    viewList.add(nativeAdView!!)
                    val banner =
                        findViewById<BGABanner>(R.id.banner_content)
                    banner.setData(viewList)
                    banner.setAllowUserScrollable(false)
                    if (viewList.size > 1) {
                        banner.setAutoPlayAble(true)
                    }
                    findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                }catch ( e: Throwable ){

                }
            }

            override fun onAdFailedToLoad(error: String?, desc: String?) {
                // On failure the loading view is shown again, so its tap handler can act.
                findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
            }

            override fun onAdClicked() {}
        })
    }


    /**
     * Requested by a SkipEvent with ACTIVITY_SHOW_REWARDEDVIDEOAD. Only onVideoRewarded changes
     * state: it reports the reward to ZkAdsManager and marks it shown in AppSettings. Load success
     * and failure are only logged.
     */
    fun showRewardedAd(){
        ZkAdsManager.getInstance().loadVideoAd(this,object : ZkAdListener{
            override fun onVideoRewarded() {
                Logger.d("onUserEarnedReward 视频观看完成，给予用户激励")
                ZkAdsManager.getInstance().upRewardedVideoAd(getCurrentActivity())
                AppSettings.markRewardShown()
            }

            override fun onAdLoaded(nativeAdView: View?) {
                Logger.d("onRewardedVideoAdViewComplete 视频展示成功")
            }

            override fun onAdFailedToLoad(error: String?, desc: String?) {
                Logger.d("onRewardedVideoAdsViewNone 视频加载失败")
            }

            override fun onAdClicked() {
            }

        })
    }

    /**
     * The load uses EmptyAdListener, so no ad callback reaches this screen.
     */
    fun showInterstitialAd(){
        ZkAdsManager.getInstance().loadInterstitialAd(this,EmptyAdListener())
    }

    /**
     * Skip and finish both lead to showTeachingGuide, but only finish also switches the ball on
     * through handleResultOk. The two permission buttons send the user to the system settings
     * through PermissionHelper.
     */
    fun showAuthorityGuide() {
        val dialog = AuthorityGuideDialogFragment.newInstance()
        dialog.setListener(object :
            AuthorityGuideDialogFragment.AuthorityGuideListener {
            override fun onJumpOverClicked() { // 跳过提示弹窗
                showTeachingGuide()
            }

            override fun onOverlayClicked() { // 悬浮窗权限按钮点击
                PermissionHelper.requestOverlayPermission(this@MMainActivity.getCurrentActivity())
            }

            override fun onAccessibilityClicked() { // 无障碍开关按钮点击
                PermissionHelper.requestAccessPermission(this@MMainActivity.getCurrentActivity())
            }

            override fun onGuideFinished() { // 完成引导
                handleResultOk()
                showTeachingGuide()
            }
        })
        dialog.show(fragmentManager, MMainActivity::class.java.simpleName)
    }

    private fun handleResultOk() {
        // Acts only when the controller reports the ball off, so finishing the guide with the ball
        // already on changes nothing. Otherwise it sets the one-shot auto-open flag and the tag
        // before setTransTF(true).
        if (!FloatBallController.isSwitchedOnFlag) {
            mTranslateBallAutoOpen = true
            iv_ball_tf.tag = true
            setTransTF(true)
        }
    }

    /**
     * The teaching dialog shows once, since TRANSITION_DIALOG is saved as soon as it is shown.
     * After that, each call runs the clean-tip check instead.
     */
    fun showTeachingGuide() {
        if (!SpUtils.getBoolean2(this, TRANSITION_DIALOG, false)) {
            val dialog = TeachingDialogFragment.newInstance()
            dialog.setListener(object :
                TeachingDialogFragment.TeachingGuideListener {
                override fun onIntroductionClicked() {
                    KotlinWebViewActivity.startFunctionGuide(
                            getCurrentActivity(),Locale.getDefault().language
                    )
                }

                override fun onTeachClicked() {}
            })
            dialog.show(fragmentManager, MMainActivity::class.java.simpleName)
            SpUtils.saveBoolean(this, TRANSITION_DIALOG, true)
        }else{
            isShowClearTip()
        }
    }

    fun toggleDrawer() {
        if (findViewById<DrawerLayout>(R.id.mDrawer).isDrawerOpen(Gravity.START)) {
            //关闭动画
            findViewById<DrawerLayout>(R.id.mDrawer).closeDrawer(Gravity.START)
        } else {
            findViewById<DrawerLayout>(R.id.mDrawer).openDrawer(Gravity.START)
        }
    }

    /**
     * Listener that ignores every ad callback; used for interstitial loads.
     */
    class EmptyAdListener : ZkAdListener {

        override fun onVideoRewarded() {
        }

        override fun onAdLoaded(nativeAdView: View?) {
        }

        override fun onAdFailedToLoad(error: String?, desc: String?) {

        }

        override fun onAdClicked() {

        }
    }

}
