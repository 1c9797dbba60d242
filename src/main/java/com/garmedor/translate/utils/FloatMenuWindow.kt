/*
 * Shows a full-screen overlay menu drawn over other apps and turns taps on it into actions:
 * toggling whole-screen translation, opening app screens through EventBus SkipEvents, opening a
 * link, or closing the floating ball. show() attaches the view through addMenuView() and then, on
 * a later message, picks the main or ad section and moves the menu box toward the given height.
 * Every click or stray touch ends in removeMenuView() plus a FloatBallController.submitStartTask
 * call. The showing flag lives in the companion object, so every instance shares it, while
 * context, windowManager and menuView are per instance and must be set by addMenuView() before any
 * handler runs.
 */
package com.garmedor.translate.utils

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.flurry.android.FlurryAgent
import com.garmedor.translate.ActivityStack
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.cache.OverlayViewHelper
import com.garmedor.translate.data.ViewNodeInfoSet
import com.garmedor.translate.event.SkipEvent
import com.garmedor.translate.event.ValueHolder
import com.garmedor.translate.feature.floatball.FloatBallController
import com.garmedor.translate.feature.floatball.FloatBallService
import com.garmedor.translate.feature.main.MMainActivity
import com.sljoy.translate.plus.R
import com.zk.libthirdsdk.ads.ZkAdsManager
import com.zk.libthirdsdk.utils.Logger
import com.zk.libthirdsdk.utils.PrefUtil
import io.reactivex.functions.Action
import org.greenrobot.eventbus.EventBus

class FloatMenuWindow : View.OnClickListener, View.OnTouchListener {
    //悬浮主菜单
    private var menuView: View? = null
    /**
     * Holds the application context taken in addMenuView, not the caller's own; onClick and
     * adjustPosition dereference it with !!, so they throw if they run before addMenuView.
     */
    private var context: Context? = null

    /**
     * Fetched from the app instance in addMenuView; removeMenuView needs it to detach the same
     * view that was added.
     */
    private var windowManager: WindowManager? = null

    /**
     * 全局翻译/停止翻译
     */
    private var transText: TextView? = null
    private var closeButton: View? = null
    private var appTransButton: View? = null

    /**
     * 前端控制的位置
     */
    private var bigRoot: View? = null
    private var mainLayout: View? = null
    private var adLayout: View? = null
    private var adIcon: ImageView? = null
    private var adTitle: TextView? = null

    /**
     * 菜单规定的三部分
     */
    private var transButton: View? = null
    private var centerBackground: View? = null
    private var anchorView: View? = null

    /**
     * 菜单布局的模式
     */
    private var mode = 0

    /**
     * The showing flag kept here is shared across all FloatMenuWindow instances, so while one
     * instance's menu is up, addMenuView on another instance returns early and adds nothing.
     */
    companion object {
        /**
         * 是否显示菜单
         */
        private var isShowing = false

        /**
         * Mode values understood by switchLayout and show; any other value leaves both sections as
         * they are.
         */
        val MODE_MAIN = 1
        val MODE_AD = 2
    }

    /**
     * Hides the main section, shows the ad section and requests a new layout pass so the overlay
     * resizes; each view is skipped when null.
     */
    private fun showAdLayout() {
        mainLayout?.also {
            it.visibility = View.GONE
        }
        adLayout?.also {
            it.visibility = View.VISIBLE
        }
        menuView?.requestLayout()
    }

    private fun showMainLayout() {
        mainLayout?.also {
            it.visibility = View.VISIBLE
        }
        adLayout?.also {
            it.visibility = View.GONE
        }
        menuView?.requestLayout()
    }

    /**
     * Dispatches on the clicked view's id. Only the close branch, and the translate branch when
     * the current package needs no translation, return early; every other path falls through to
     * removeMenuView and submitStartTask(context, true, false). That includes ids with no branch
     * here, such as the background.
     */
    override fun onClick(v: View?) {
        Logger.d("点击菜单了")

        when (v?.id) {
            R.id.ll_center -> {
                // The link is opened only when ForegroundWatcher runs this action, and the channel
                // preference is read at that moment, not at click time.
                ForegroundWatcher.scheduleBringToFront(object : Action {
                    override fun run() {
                        val channel =
                            PrefUtil.getString(TranslateApp.getInstance(), PrefUtil.KEY_ad_daoliu_type)
                        LinkUtils.openLink(this@FloatMenuWindow.context, UpdateChecker.backupUrl, channel)
                    }
                })
            }
            R.id.ll_close  -> {
                // Closing takes its own ending: it resets the ball view, notifies MMainActivity
                // through a local broadcast, calls submitStartTask with (false, false) and returns
                // before the shared ending with (true, false).
                FlurryAgent.logEvent("apptrans_11")
                FloatBallService.getFloatBall()?.resetFloatBallView()
                val intent = Intent()
                intent.action = MMainActivity.changeFloatBallStatusAction
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
                FloatBallController.submitStartTask(context!!, false, false)
                removeMenuView()
                return
            }
            R.id.ll_main -> {
                FlurryAgent.logEvent("apptrans_16")
                // With the main activity already in front, the event is posted at once; otherwise
                // the main activities are finished, overlays are cleared, and the event waits
                // until ForegroundWatcher brings the app up.
                if (MMainActivity.isShownInFront()) {
                    EventBus.getDefault()
                            .post(SkipEvent("Home"))
                } else {
                    ActivityStack.finishMainActivities()
                    OverlayViewHelper.getInstance()!!.sendDelayedMessage(
                            OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0L
                    )
                    ForegroundWatcher.scheduleBringToFront(object : Action {
                        override fun run() {
                            EventBus.getDefault()
                                    .post(SkipEvent("Home"))
                        }
                    })
                }
            }
            R.id.ll_trans    -> {
                FlurryAgent.logEvent("apptrans_15")
                // A true result from showRewardedVideoAd takes the ad path and skips the
                // translation toggle entirely; overlays are cleared before the event is posted
                // directly or deferred.
                if (ZkAdsManager.getInstance().showRewardedVideoAd(context)) {
                    OverlayViewHelper.getInstance()!!.sendDelayedMessage(
                            OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0L
                    )
                    if (MMainActivity.isShownInFront()) {
                        EventBus.getDefault()
                                .post(SkipEvent("activity_show_rewardedvideoad"))
                    } else {
                        ForegroundWatcher.scheduleBringToFront(object : Action {
                            override fun run() {
                                EventBus.getDefault()
                                        .post(SkipEvent("activity_show_rewardedvideoad"))
                            }
                        })
                    }
                    Logger.d("单击，vip用户才能使用全局翻译，跳转去支付页面")
                } else {
                    //在其他 APP 中需要翻译
                    val currentPackageName =
                        ViewNodeInfoSet.getInstance().currentPackageName
                    // Toggle of the current state. Example: isTranslatingState false gives
                    // newValue true, the package is checked and passed to switchTranslation;
                    // isTranslatingState true gives false, and an empty package name is passed.
                    val newValue = !FloatBallController.isTranslatingState
                    Logger.d("newValue=====" + newValue + ";包名===" + currentPackageName)
                    if (newValue) {
                        // Returning here also skips removeMenuView and submitStartTask at the end,
                        // so the menu stays on screen and nothing is switched.
                        if (AppUtils.notNeedTranslate(currentPackageName)) {
                            return
                        }
                        // Called only when starting, and only after the package check has passed.
                        ZkAdsManager.getInstance().lessRewardedVideoAd(context)
                    }
                    Logger.d("其他的APP需要进行翻译")
                    //TODO 点击开始时 包名不能为空
                    FloatBallController.switchTranslation(
                        newValue,
                        if (newValue) currentPackageName else ""
                    )
                    if (newValue) {
                        // Handler() binds to the calling thread's looper. The whole-screen draw (it
                        // clears the old boxes first) runs 200 ms after switchTranslation
                        // returns, not in the same message.
                        Handler().postDelayed(
                            Runnable {
                                // 点击之后需要删除上一步的翻译TextView
                                OverlayViewHelper.getInstance()!!
                                        .sendDelayedMessage(
                                                OverlayViewHelper.MSG_DRAW_SCENE, 0L
                                        )
                            }, 200
                        )
                    } else {
                        Logger.d("删除覆盖视图88888888")
                        // Stopping clears the overlays through a message with zero delay, while
                        // the start path waits 200 ms before drawing.
                        OverlayViewHelper.getInstance()!!.sendDelayedMessage(
                                OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0L
                        )
                    }
                    // Posted after both start and stop, carrying the new state.
                    EventBus.getDefault().post(ValueHolder(1, newValue))
                }
            }
            R.id.ll_app_trans -> {
                FlurryAgent.logEvent("apptrans_14")
                if (MMainActivity.isShownInFront()) {
                    EventBus.getDefault()
                            .post(SkipEvent("translation"))
                } else {
                    // This branch and ll_main finish the main activities and clear overlays before
                    // waiting for the app to come to front; the photo and audio branches below
                    // only post their event.
                    ActivityStack.finishMainActivities()
                    OverlayViewHelper.getInstance()!!.sendDelayedMessage(
                            OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0L
                    )
                    ForegroundWatcher.scheduleBringToFront(object : Action {
                        override fun run() {
                            EventBus.getDefault()
                                    .post(SkipEvent("translation"))
                        }
                    })
                }
            }

            R.id.ll_take_photo -> {
                FlurryAgent.logEvent("apptrans_35")
                if (MMainActivity.isShownInFront()) {
                    EventBus.getDefault()
                            .post(SkipEvent("ACTIVITY_PHOTO_TRANS"))
                } else {
                    ForegroundWatcher.scheduleBringToFront(object : Action {
                        override fun run() {
                            EventBus.getDefault()
                                    .post(SkipEvent("ACTIVITY_PHOTO_TRANS"))
                        }
                    })
                }
            }
            R.id.ll_audio -> {
                FlurryAgent.logEvent("apptrans_135")
                if (MMainActivity.isShownInFront()) {
                    EventBus.getDefault()
                            .post(SkipEvent("ACTIVITY_AUDIO_TRANS"))
                } else {
                    ForegroundWatcher.scheduleBringToFront(object : Action {
                        override fun run() {
                            EventBus.getDefault()
                                    .post(SkipEvent("ACTIVITY_AUDIO_TRANS"))
                        }
                    })
                }
            }
        }
        // Shared ending for every branch that did not return: detach the menu, then call
        // submitStartTask with (true, false).
        removeMenuView()
        FloatBallController.submitStartTask(context!!, true, false)
    }

    /**
     * The root gets touches that no clickable child consumed; returning true on the first such
     * event, usually ACTION_DOWN, closes the menu at once, so touching anywhere outside the
     * buttons dismisses it.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        removeMenuView()
        // 点击其他地方关闭菜单，恢复悬浮球
        FloatBallController.submitStartTask(context!!, true, false)
        return true
    }

    fun switchLayout(mode: Int) {
        if (mode == MODE_MAIN) {
            /**主显示标签*/
            showMainLayout()
        } else if (mode == MODE_AD) {
            /**广告标签*/
            showAdLayout()
        }
    }

    /**
     * addMenuView runs now; the mode switch and positioning are posted to the calling thread's
     * looper (Handler() needs one there) so they run after the view is attached. If this
     * instance's menu is already showing, addMenuView returns early but the posted work still
     * runs, re-laying out the visible menu for the new mode and height.
     */
    fun show(context: Context, mode: Int, yCoord: Int) {
        addMenuView(context)
        Handler().post(object : Runnable {
            override fun run() {
                this@FloatMenuWindow.mode = mode
                switchLayout(mode)
                adjustPosition(yCoord)
            }
        })
    }

    /**
     * Picks a vertical slot for the menu box from a height value. The middle band is screen height
     * / 2 ± screen height / 8; with a 1600 px screen: offset 200, band [600, 1000), so y = 800 or
     * y = 600 centers the box, y = 500 pins it to the top and y = 1000 pins it to the bottom.
     */
    fun adjustPosition(yCoord: Int) {
        val offset = AppUtils.getScreenHeight() / 8
        val minHeight = AppUtils.getScreenHeight() / 2 - offset
        val maxHeight = AppUtils.getScreenHeight() / 2 + offset

        bigRoot?.also {
            var params =
                it.getLayoutParams() as RelativeLayout.LayoutParams
            // The same layout params object is reused on every call, so earlier rules must go
            // first; otherwise a previous ALIGN_PARENT_TOP could combine with a new
            // ALIGN_PARENT_BOTTOM.
            params.removeRule(RelativeLayout.CENTER_IN_PARENT)
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            if (minHeight <= yCoord && yCoord < maxHeight) {
                // 放中间
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                params.setMargins(0, 0, 0, 0)
            } else if (yCoord <= minHeight) {
                //放上
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                // Top and bottom placements keep a margin of 1.5 times DimenUtils.getDistance from
                // that edge; the middle placement resets all margins to zero.
                params.setMargins(0, (DimenUtils.getDistance(context!!) * 1.5).toInt(), 0, 0)
            } else {
                //放下
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                params.setMargins(0, 0, 0, (DimenUtils.getDistance(context!!) * 1.5).toInt())
            }
        }
         menuView?.requestLayout()
    }

    /**
     * Inflates with a null parent because the view becomes its own window root; the root gets the
     * touch listener and each button gets this class as click listener, so onClick tells them
     * apart by id.
     */
    private fun inflateMenu(context: Context) {
        val inflater = LayoutInflater.from(context)
        menuView = inflater.inflate(R.layout.layout_menu, null)
        menuView?.setOnTouchListener(this)
        menuView?.findViewById<View>(R.id.ll_close)?.setOnClickListener(this)
        transText = menuView?.findViewById(R.id.tv_trans)
        transButton = menuView?.findViewById(R.id.ll_trans)
        closeButton = menuView?.findViewById(R.id.ll_close)
        appTransButton = menuView?.findViewById(R.id.ll_app_trans)
        centerBackground = menuView?.findViewById(R.id.bg_center)
        adIcon = menuView?.findViewById(R.id.iv_ad_daoliu_icon)
        adTitle = menuView?.findViewById(R.id.tv_ad_daoliu_title)
        menuView?.findViewById<View>(R.id.ll_trans)?.setOnClickListener(this)
        menuView?.findViewById<View>(R.id.ll_app_trans)?.setOnClickListener(this)

        menuView?.findViewById<View>(R.id.rl_bg)?.setOnClickListener(this)

        menuView?.findViewById<View>(R.id.ll_center)?.setOnClickListener(this)
        anchorView?.setOnClickListener(this)


        bigRoot = menuView?.findViewById(R.id.rl_big)

        menuView?.findViewById<View>(R.id.ll_main)?.setOnClickListener(this)
        menuView?.findViewById<View>(R.id.ll_app_trans)?.setOnClickListener(this)
        menuView?.findViewById<View>(R.id.ll_take_photo)?.setOnClickListener(this)
        menuView?.findViewById<View>(R.id.ll_audio)?.setOnClickListener(this)

    }

    /**
     * 显示悬浮菜单
     *
     * @param context
     */
    fun addMenuView(context: Context) {
        // The context is replaced before the isShowing check, so even an early return leaves the
        // newest caller's application context in place.
        this.context = context.applicationContext
        if (isShowing) return
        inflateMenu(this.context!!)
        windowManager = TranslateApp.getInstance()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // 新建悬浮窗控件
        val layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSPARENT
        )
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.CENTER
        // Window type by API level: TYPE_APPLICATION_OVERLAY from Android O, TYPE_PHONE when
        // AppUtils.isAndroidAboveN is true, TYPE_TOAST otherwise; each branch replaces the
        // TYPE_SYSTEM_ERROR set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else if (AppUtils.isAndroidAboveN()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST
        }
        // This assignment replaces the flags given to the constructor; not focusable leaves key
        // input with the app underneath, and layout in screen lets the full-size window cover the
        // whole display.
        layoutParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        layoutParams.windowAnimations = android.R.style.Animation_Dialog
        //添加视图
        windowManager?.addView(menuView, layoutParams)
        // Set only after addView returns, so if addView throws the flag stays false and a later
        // show can try again.
        isShowing = true
        FloatBallController.submitStartTask(this.context!!, false, true)
        /**
         * 跟新广告位状态
         */
        val imgUrl =
            PrefUtil.getString(TranslateApp.getInstance(), PrefUtil.KEY_ad_daoliu_icon_url)
        // Falls back to UpdateChecker.primaryUrl when the stored icon URL is empty;
        // R.drawable.ad_hot_app is passed to the loader as the third argument.
        val primaryUrl = if (TextUtils.isEmpty(imgUrl)) {
            UpdateChecker.primaryUrl
        } else {
            imgUrl
        }
        // 加载广告图标
        ImageLoader.loadImage(adIcon, primaryUrl, R.drawable.ad_hot_app)

        /**
         *  跟新广告位标题
         */
        val title =
            PrefUtil.getString(TranslateApp.getInstance(), PrefUtil.KEY_ad_daoliu_title)
        // An empty stored title leaves the text that the layout already has.
        if (!TextUtils.isEmpty(title)) {
            adTitle?.setText(title)
        }
    }

    /**
     * 移除悬浮菜单
     */
    fun removeMenuView() {
        // Returns without touching the window when nothing is showing or this instance never
        // inflated a view, so the several close paths can call it repeatedly.
        if (!isShowing || menuView == null) return
        windowManager!!.removeView(menuView)
        isShowing = false
    }
}
