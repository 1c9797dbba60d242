/*
 * A floating ball that lives in its own system window: it draws one icon chosen from its state and
 * from FloatBallController flags, and turns touch gestures into window moves and translation
 * actions. Each touch goes to the owner's OnTouchActionListener first, then to
 * BallGestureDetector, whose BallGestureListener moves the window, snaps it to a screen edge on
 * release, opens the menu or stops whole-screen translation. While the ball is dragged, the
 * listener posts a delayed MSG_DETECT_RECT to BallHandler, which looks up the screen node under
 * the ball and sends it to the overlay helper or to the edit-text translator. The view and the
 * listener share isLongPressed, isNodeFound, nodeRect, scrollCount and the saved positionX and
 * positionY. ACTION_UP and ACTION_CANCEL reach handleTouchUp before the detector sees them.
 */
package com.garmedor.translate.feature.floatball

import android.accessibilityservice.AccessibilityService
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout

import com.garmedor.translate.TranslateApp
import com.garmedor.translate.analytics.Analytics
import com.garmedor.translate.cache.EditTextTranslateHelper
import com.garmedor.translate.cache.OverlayViewHelper
import com.garmedor.translate.cache.TranslateConstants
import com.garmedor.translate.data.ViewNodeInfo
import com.garmedor.translate.data.ViewNodeInfoSet
import com.garmedor.translate.service.TextRecognizeService
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translate.cache.PermissionHelper
import com.garmedor.translate.utils.AppUtils
import com.garmedor.translate.utils.ThrottleUtils
import com.garmedor.translatelib.config.FloatPermissionManager
import com.sljoy.translate.plus.R
import com.zk.libthirdsdk.utils.Logger

/**
 * mFloatBallViewOnTouchListener is told every raw action code before any gesture handling runs.
 */
class FloatBallView(mContext: Context, private val mFloatBallViewOnTouchListener: OnTouchActionListener) : FrameLayout(mContext) {
    private val logTag = "FloatBallView"

    private val viewContext = mContext
    /**
     * Public so onDraw can ask it whether a drag is in progress; the detector below wraps this
     * same instance.
     */
    val gestureListener: BallGestureListener = BallGestureListener()
    private val gestureDetector = BallGestureDetector(context, gestureListener)
    /**
     * Holds one of the TranslateConstants values and picks the icon in onDraw; setFloatBallState
     * redraws only on a real change, while resetState writes the field without a redraw.
     */
    private var floatBallState: Int = com.garmedor.translate.cache.TranslateConstants.NONE
    /**
     * Computed once when the view is built, and used to pick the left or the right edge.
     */
    private val halfScreenWidth: Int = AppUtils.getScreenWidth() / 2
    /**
     * onDraw reuses this matrix and the paint below, resetting both at the start of each pass; the
     * getters hand out the same objects.
     */
    private val matrixBitmap = Matrix()
    private val mPaintBitmap = Paint()
    /**
     * Used as a vertical scale in onDraw, and only while animator is running; each assignment
     * triggers a redraw.
     */
    var scaleFloat: Float = 1f
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Stays 0 until the first onScroll of a gesture sends MSG_DRAW_TRANSABLE, so that message goes
     * out once per drag; handleTouchUp sets it back to 0.
     */
    private var scrollCount = 0
    private var animator: ObjectAnimator? = null
    /**
     * Where the ball returns after a release that was not a long press; init gives a default, and
     * onDown reloads it from settings while no long press is active.
     */
    private var positionX = 0
    private var positionY = 0
    /**
     * Set by onLongPress and cleared by onScroll, a confirmed tap and handleTouchUp; while it is
     * set, onTouchEvent moves the window directly under the finger.
     */
    private var isLongPressed: Boolean = false
    /**
     * isNodeFound and nodeRect remember the first node found during a drag, so onScroll skips a
     * new lookup while the ball stays inside that rect.
     */
    private var isNodeFound = false
    /**
     * Always this view once init() has run; the listener's null checks test this field.
     */
    private var floatLayout: FloatBallView? = null
    private var windowManager: WindowManager? = null
    private var textTranslator: com.garmedor.translate.cache.EditTextTranslateHelper? = null
    private var vibrator: Vibrator? = null
    private var nodeRect: Rect? = null
    private var ballHandler: Handler? = null

    fun getFloatBallState(): Int {
        return floatBallState
    }

    fun setFloatBallState(state: Int) {
        if (floatBallState != state) {
            floatBallState = state
            invalidate()
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so this block runs before the bitmap
     * properties below are decoded, and init() must not read them.
     */
    init {
        setWillNotDraw(false)
        init()
    }

    private val circleBgBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.translate_circle_bg)
    private val detectingBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.translate_detecting)
    private val detectingMoveBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.translate_detecting_move)
    private val globalIconBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.translate_icon_global)
    private val clipboardIconBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.translate_icon_clipboard)
    private val normalIconBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.translate_icon_normal)
    private val wifiOffBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.translate_icon_wifi_off)
    private val noPermissionBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.translate_icon_nopermission)

    /**
     * Runs after circleBgBitmap is decoded and sizes the view to it; ballWidth lives in the
     * companion, so ballSize() reports the width of the most recently built ball.
     */
    init {
        setMinimumWidth(circleBgBitmap.width)
        setMinimumHeight(circleBgBitmap.height)
        ballWidth = circleBgBitmap.width
    }

    private val moveIconBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.translate_icon_move)!!

    fun getMPaintBitmap(): Paint {
        return mPaintBitmap
    }

    fun getMatrixBitmap(): Matrix {
        return matrixBitmap
    }

    /**
     * Returns "" when the accessibility service instance is null, when there is no active window
     * root, or when the root's package name is null.
     */
    fun getCurrentPackageName(): String {
        val service: AccessibilityService? = TextRecognizeService.getInstance()
        if (service != null) {
            val rootInActiveWindow = service.rootInActiveWindow
            if (rootInActiveWindow != null && rootInActiveWindow.packageName != null) {
                return rootInActiveWindow.packageName.toString()
            }
        }
        return ""
    }

    /**
     * Acts only while the controller is switched on and the orientation differs from the last one
     * seen, or when the config is null, which counts as portrait. lastOrientation is a companion
     * field, so every instance shares it. Turning the device from portrait to landscape sends one
     * position-update request.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        if (FloatBallController.isSwitchedOnFlag
                && (newConfig == null || newConfig.orientation != lastOrientation)) {
            lastOrientation = newConfig?.orientation ?: Configuration.ORIENTATION_PORTRAIT
            FloatBallService.updateFloatBall(FloatBallController.msgUpdatePositionWhat)
        }
    }

    /**
     * Recycles all nine bitmaps decoded when the view was built.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        circleBgBitmap.recycle()
        detectingBitmap.recycle()
        detectingMoveBitmap.recycle()
        globalIconBitmap.recycle()
        clipboardIconBitmap.recycle()
        normalIconBitmap.recycle()
        wifiOffBitmap.recycle()
        noPermissionBitmap.recycle()
        moveIconBitmap.recycle()
    }

    /**
     * Draws one of two layouts. During a drag it shows only the move icon (running) or the
     * detecting-move icon, plus a wifi-off badge when the state is WIFIOFF. Otherwise it draws the
     * circle background, skipped in HIDDEN, and then a centered icon picked by state and
     * controller flags.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        println("FloatBallView STATE is ${floatBallState}")
        if (canvas == null) return
        // postTranslate adds to the existing matrix, so without this reset each frame would shift
        // the icons further than the last.
        matrixBitmap.reset()
        mPaintBitmap.reset()

        if (gestureListener.isScrollingNow()) {
            if (FloatBallController.isRunningState()) {
                // Centers an icon. With width 120 and a 60-px icon the offset is 60 - 30 = 30; the
                // icon half-size uses integer division, so a 61-px icon also counts as 30.
                matrixBitmap.postTranslate(width / 2.toFloat() - moveIconBitmap.width / 2,
                        height / 2.toFloat() - moveIconBitmap.height / 2)
                canvas.drawBitmap(moveIconBitmap, matrixBitmap, mPaintBitmap)
            } else {
                matrixBitmap.postTranslate(width / 2.toFloat() - detectingMoveBitmap.width / 2,
                        height / 2.toFloat() - detectingMoveBitmap.height / 2)
                canvas.drawBitmap(detectingMoveBitmap, matrixBitmap, mPaintBitmap)
            }

            if (floatBallState == com.garmedor.translate.cache.TranslateConstants.WIFIOFF) {
                matrixBitmap.reset()
                // The badge sits 10 px in from the top-right corner: width 120 and a 40-px badge
                // put it at x 70, y 10.
                matrixBitmap.postTranslate((width - wifiOffBitmap.width - 10).toFloat(), 10F)
                canvas.drawBitmap(wifiOffBitmap, matrixBitmap, mPaintBitmap)
            }

            return
        }

        // The scale is posted before the translations below, so a centered icon is scaled first
        // and then moved; the background is scaled from the view's top edge.
        if (animator?.isRunning == true) {
            matrixBitmap.postScale(1f, scaleFloat)
        }
        if (floatBallState != com.garmedor.translate.cache.TranslateConstants.HIDDEN) {
            if (floatBallState == com.garmedor.translate.cache.TranslateConstants.NORMAL) {
                // The paint is not reset between the two draws, so in NORMAL the icon drawn below
                // also uses alpha 120 of 255.
                mPaintBitmap.alpha = 120
            }
            canvas.drawBitmap(circleBgBitmap, matrixBitmap, mPaintBitmap)
        }

        when (floatBallState) {
            com.garmedor.translate.cache.TranslateConstants.WIFIOFF
            -> {
                matrixBitmap.postTranslate(width / 2.toFloat() - wifiOffBitmap.width / 2,
                        height / 2.toFloat() - wifiOffBitmap.height / 2)
                canvas.drawBitmap(wifiOffBitmap, matrixBitmap, mPaintBitmap)
            }

            com.garmedor.translate.cache.TranslateConstants.NOPERMISSION
            -> {
                matrixBitmap.postTranslate(width / 2.toFloat() - noPermissionBitmap.width / 2,
                        height / 2.toFloat() - noPermissionBitmap.height / 2)
                canvas.drawBitmap(noPermissionBitmap, matrixBitmap, mPaintBitmap)
            }
            // Icons are checked in priority order: translating shows the global icon, then a long
            // press or running state shows the move icon, then the enabled state shows the normal
            // icon. If none applies, only the background is drawn.
            com.garmedor.translate.cache.TranslateConstants.NORMAL -> {

                if (FloatBallController.isTranslatingState) {
                    matrixBitmap.postTranslate(width / 2.toFloat() - globalIconBitmap.width / 2,
                            height / 2.toFloat() - globalIconBitmap.height / 2)
                    canvas.drawBitmap(globalIconBitmap, matrixBitmap, mPaintBitmap)
                } else if (isLongPressed or FloatBallController.isRunningState()) {
                    matrixBitmap.postTranslate(width / 2.toFloat() - moveIconBitmap.width / 2,
                            height / 2.toFloat() - moveIconBitmap.height / 2)
                    canvas.drawBitmap(moveIconBitmap, matrixBitmap, mPaintBitmap)
                } else if (FloatBallController.isEnabledState) {
                    matrixBitmap.postTranslate(width / 2.toFloat() - normalIconBitmap.width / 2,
                            height / 2.toFloat() - normalIconBitmap.height / 2)
                    canvas.drawBitmap(normalIconBitmap, matrixBitmap, mPaintBitmap)
                }
            }

            com.garmedor.translate.cache.TranslateConstants.CLIPBOARD -> {
                matrixBitmap.postTranslate(width / 2.toFloat() - clipboardIconBitmap.width / 2,
                        height / 2.toFloat() - clipboardIconBitmap.height / 2)
                canvas.drawBitmap(clipboardIconBitmap, matrixBitmap, mPaintBitmap)
            }

            else -> {
                if (FloatBallController.isTranslatingState) {
                    matrixBitmap.postTranslate(width / 2.toFloat() - globalIconBitmap.width / 2,
                            height / 2.toFloat() - globalIconBitmap.height / 2)
                    canvas.drawBitmap(globalIconBitmap, matrixBitmap, mPaintBitmap)
                } else if (isLongPressed or FloatBallController.isRunningState()) {
                    matrixBitmap.postTranslate(width / 2.toFloat() - moveIconBitmap.width / 2,
                            height / 2.toFloat() - moveIconBitmap.height / 2)

                    canvas.drawBitmap(moveIconBitmap, matrixBitmap, mPaintBitmap)
                } else if (FloatBallController.isEnabledState) {
                    matrixBitmap.postTranslate(width / 2.toFloat() - normalIconBitmap.width / 2,
                            height / 2.toFloat() - normalIconBitmap.height / 2)
                    canvas.drawBitmap(normalIconBitmap, matrixBitmap, mPaintBitmap)
                }
            }
        }
    }

    /**
     * The action code is passed on unmasked. GestureDetector's listener has no up callback, so
     * release handling is called here and runs before the detector processes the same event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        mFloatBallViewOnTouchListener.onTouchAction(action)

        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            gestureDetector.handleGestureEvent(event)
        }

        // During a long press every move after the first DOWN puts the window under the finger:
        // rawX 500 with 25dp equal to 50 px gives x 450, and y is rawY minus the status bar
        // height.
        if (action != MotionEvent.ACTION_DOWN && isLongPressed) {
            val layoutParams = floatLayout!!.layoutParams as WindowManager.LayoutParams
            layoutParams.x = event.rawX.toInt() - AppUtils.dip2px(25f)

            layoutParams.y = event.rawY.toInt() - AppUtils.getStatusBarHeight()
            windowManager!!.updateViewLayout(floatLayout, layoutParams)
        }

        // The detector's result decides whether this view keeps getting the gesture; onDown
        // returns true while floatLayout is set.
        return gestureDetector.onTouchEvent(event)
    }

    fun releaseTextTranslator() {
        textTranslator?.reset()
    }

    /**
     * Clears the state without invalidate, so the icon stays as drawn until the next redraw.
     */
    fun resetState() {
        releaseTextTranslator()
        floatBallState = com.garmedor.translate.cache.TranslateConstants.NONE
    }

    /**
     * The default spot is the left edge at half the screen height minus the status bar: a 2000-px
     * screen with a 50-px bar gives y 950.
     */
    private fun init() {
        floatLayout = this
        ballHandler = BallHandler()
        windowManager = AppUtils.getWindowManager()
        vibrator = viewContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        positionX = 0
        positionY = AppUtils.getScreenHeight() * 1 / 2 - AppUtils.getStatusBarHeight()
    }


    @SuppressLint("ObjectAnimatorBinding")
    private fun openFloatMenu() {
        if (FloatPermissionManager.checkPermission(viewContext)) {
            val intent = Intent(viewContext, FloatBallMenuService::class.java)
            intent.putExtra("y", (floatLayout!!.layoutParams as WindowManager.LayoutParams).y)
            viewContext.startService(intent)
        } else {
            if (!ThrottleUtils.isFastClick()) {
                PermissionHelper.requestOverlayPermission(TranslateApp.getInstance())
            }
        }
    }

    /**
     * Does nothing when the service has no ball controller; otherwise posts msgUpdateStateWhat
     * with DEFAULT_STATE through postMessageReplacing.
     */
    private fun sendStateToService() {
        FloatBallService.getFloatBall()?.let { floatBall ->
            floatBall.postMessageReplacing(
                    FloatBallController.msgUpdateStateWhat,
                    com.garmedor.translate.cache.TranslateConstants.DEFAULT_STATE
            )
        }
    }

    /**
     * Queries the node set at the given screen point, handles at most one node, and then hands the
     * set to recycleNodeInfoSet. nodeRect is written only while it is null, so it keeps the first
     * rect found during the current drag.
     */
    private fun findNodesAt(rawX: Int, rawY: Int) {
        val set = ViewNodeInfoSet.getInstance()
                .getInfoSet(ViewNodeInfoSet.WALK_TREE_TYPE_FOR_PART_TRANSLATE, rawX, rawY)

        Logger.d("得到节点nodeInfos====$set")
        if (set != null) {
            var hasEditText = false
            var viewNodeInfo: ViewNodeInfo? = null
            // Only the first node at the point is handled
            for (info in set) {
                hasEditText = info.viewClassName == "android.widget.EditText"
                if (hasEditText) {
                    viewNodeInfo = info
                }
                isNodeFound = true
                if (nodeRect == null) {
                    nodeRect = info.rect
                }
                handleNodeInfo(info)
                break
            }
            // An EditText node is taken out of the set before the set is recycled, so
            // recycleNodeInfoSet does not receive it.
            if (hasEditText && viewNodeInfo != null) {
                set.remove(viewNodeInfo)
            }
            ViewNodeInfoSet.recycleNodeInfoSet(set)
        }
    }

    /**
     * Other nodes become an immediate MSG_DRAW_VIEW overlay for that one node, tracked with the
     * target language. EditText nodes go to a lazily created EditTextTranslateHelper, which
     * translateSkip's with the detection language. A null nodeInfo throws at the first line.
     */
    private fun handleNodeInfo(info: ViewNodeInfo) {
        val nodeInfo = info.nodeInfo!!
        if (nodeInfo.className != "android.widget.EditText") {
            com.garmedor.translate.cache.OverlayViewHelper.getInstance()!!
                    .sendDelayedMessageWithObject(com.garmedor.translate.cache.OverlayViewHelper.MSG_DRAW_VIEW, info, 0L)
            Analytics.trackPartTranslate(this.viewContext, info.mPackageName, AppSettings.translatedLang)

        } else {
            if (textTranslator == null) {
                textTranslator = EditTextTranslateHelper()
            }
            val currentLanguage = AppSettings.detectionLang
            Logger.d("language====$currentLanguage")
            textTranslator!!.handleEditTextTranslate(info, currentLanguage)
            Analytics.trackInputTranslate(viewContext, info.mPackageName, currentLanguage)
        }
    }

    interface OnTouchActionListener {
        fun onTouchAction(action: Int)
    }

    /**
     * Long press is switched on explicitly; handleGestureEvent gives the listener the release
     * event that GestureDetector does not report itself.
     */
    inner class BallGestureDetector(mContext: Context, private val listener: BallGestureListener) : GestureDetector(mContext, listener) {
        init {
            setIsLongpressEnabled(true)
        }

        fun handleGestureEvent(event: MotionEvent) {
            listener.handleTouchUp(event)
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the view.
     */
    inner class BallHandler : android.os.Handler() {
        override fun handleMessage(msg: Message) {
            val action = msg.what
            // Toggles whole-screen translation. When it is off, it starts for the current package
            // unless AppUtils.notNeedTranslate rejects that package. When it is on, it stops with
            // an empty package and clears the overlays.
            if (action == MSG_CHECK_PACKAGE) {
                val currentPackage = getCurrentPackageName()
                val shouldStartTranslation = !FloatBallController.isTranslatingState

                if (shouldStartTranslation && AppUtils.notNeedTranslate(currentPackage)) {
                    return
                }

                FloatBallController.switchTranslation(shouldStartTranslation, if (shouldStartTranslation) currentPackage else "")

                if (shouldStartTranslation) {
                    Analytics.trackWholeTranslate(viewContext, currentPackage, AppSettings.translatedLang)

                    Logger.d("每隔200毫秒开始执行一次")
                    // The whole-screen draw (it clears the old boxes first) is posted 200 ms later
                    // on a new Handler bound to the current thread's looper.
                    val handler = Handler()
                    handler.postDelayed({
                        OverlayViewHelper.getInstance()!!
                                .sendDelayedMessage(OverlayViewHelper.MSG_DRAW_SCENE, 0L)
                    }, 200)
                } else {
                    Logger.d("删除覆盖视图000000000000000")
                    OverlayViewHelper.getInstance()!!
                            .sendDelayedMessage(OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0L)
                }
            } else if (action == MSG_VIBRATE) {
                // The vibration runs on the view's own message queue.
                post(vibrateRunnable)
            } else if (action == MSG_DETECT_RECT) {
                // arg1 and arg2 carry the probe point that onScroll computed.
                findNodesAt(msg.arg1, msg.arg2)
            }

            super.handleMessage(msg)
        }
    }

    /**
     * Pattern: 0 ms wait, then 100 ms on; the repeat index -1 plays it once.
     */
    private val vibrateRunnable = Runnable { vibrator!!.vibrate(longArrayOf(0, 100), -1) }

    /**
     * Turns detector callbacks into window moves and translation actions; its flags are reset
     * together at the end of handleTouchUp.
     */
    inner class BallGestureListener : GestureDetector.SimpleOnGestureListener() {
        private var handledLongPress = false
        private var isScrolling: Boolean = false
        /**
         * Set by onFling; afterwards onScroll ignores moves toward the edge of the half where the
         * gesture started, until a move the other way clears it.
         */
        private var isFlinging: Boolean = false

        fun isScrollingNow(): Boolean {
            return isScrolling
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            Log.e(logTag, "onDoubleTapEvent: ")
            return floatLayout != null
        }

        /**
         * Returning true is what lets the detector deliver later scroll, fling and tap callbacks.
         * It reloads the return position from the saved x (default 0) and the controller's safe
         * top margin, and asks the controller to remove the hint if the hint-shown setting is
         * still false.
         */
        override fun onDown(e: MotionEvent): Boolean {
            Log.e(logTag, "onDown: ")
            if (floatLayout != null) {
                if (!handledLongPress) {
                    handledLongPress = false
                    if (!isLongPressed) {
                        positionX = AppSettings.getInt(AppSettings.floatBallXKey(), 0)
                        positionY = FloatBallController.getSafeTopMargin()
                    }
                }
                if (!AppSettings.getBoolean(AppSettings.hintShownKey(), false)) {
                    val floatBallController = FloatBallService.getFloatBall()
                    if (floatBallController != null) {
                        floatBallController.sendEmptyMsg(FloatBallController.getMsgRemoveHintWhat())
                    }
                }
                return true
            }
            return false
        }

        /**
         * A fling from HIDDEN restores the state. With the saved x at 0 (left edge), a leftward
         * fling faster than 200 px/s requests a delayed hide: velocity -350 with the finger ending
         * at 100 after starting at 180 qualifies. Any other saved x needs a rightward fling faster
         * than 200 px/s.
         */
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            Log.e(logTag, "onFling: ")
            if (floatLayout != null) {
                isFlinging = true
                val savedX = AppSettings.getInt(AppSettings.floatBallXKey(), 0)
                if (getFloatBallState() == com.garmedor.translate.cache.TranslateConstants.HIDDEN) {
                    sendStateToService()
                } else if (savedX == 0) {
                    if (velocityX < -200 && e2.rawX < e1.rawX) {
                        val floatBallController = FloatBallService.getFloatBall()
                        if (floatBallController != null) {
                            floatBallController.postMessageReplacing(
                                    FloatBallController.msgDelayedHideWhat,
                                    com.garmedor.translate.cache.TranslateConstants.DEFAULT_STATE
                            )
                        }
                    }
                } else if (velocityX > 200 && e2.rawX > e1.rawX) {
                    val floatBallController = FloatBallService.getFloatBall()
                    if (floatBallController != null) {
                        floatBallController.postMessageReplacing(
                                FloatBallController.msgDelayedHideWhat,
                                com.garmedor.translate.cache.TranslateConstants.DEFAULT_STATE
                        )
                    }
                }
                return true
            }
            return false
        }

        /**
         * Restores a HIDDEN state, marks the long press, vibrates through the handler and redraws
         * with the move icon.
         */
        override fun onLongPress(e: MotionEvent?) {
            Log.e(logTag, "onLongPress: ")
            if (floatLayout != null) {
                if (!handledLongPress) {
                    if (getFloatBallState() == com.garmedor.translate.cache.TranslateConstants.HIDDEN) {
                        sendStateToService()
                    }
                    isLongPressed = true
                    ballHandler!!.sendEmptyMessage(MSG_VIBRATE)
                    postInvalidate()
                }
                super.onLongPress(e)
            }
        }

        /**
         * Ignored while translating. Otherwise the window is placed so the ball's bottom-right
         * corner sits at the finger, clamped to x ≥ 0 and to y ≥ the status bar height. After the
         * move, a point offset by bubbleOffsetX and bubbleOffsetY is probed for nodes, unless the
         * controller is in the running state.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            Log.e(logTag, "onScroll: ")
            if (floatLayout != null) {
                val layoutParams = floatLayout!!.layoutParams as WindowManager.LayoutParams
                if (FloatBallController.isTranslatingState) {
                    return true
                }
                if (e1!!.rawX.toInt() < halfScreenWidth && distanceX > 0 && isFlinging) {
                    return true
                }
                if (e1.rawX.toInt() > halfScreenWidth && distanceX < 0 && isFlinging) {
                    return true
                }
                isFlinging = false
                // rawX 300 with width 120 gives x 180; rawX 80 would give -40, which clamps to 0.
                layoutParams.x = if (e2.rawX - width < 0) 0 else (e2.rawX - width).toInt()
                layoutParams.y = if (e2.rawY - height < AppUtils.getStatusBarHeight()) AppUtils.getStatusBarHeight() else (e2.rawY - height).toInt()
                isScrolling = true
                isLongPressed = false
                postInvalidate()
                windowManager!!.updateViewLayout(floatLayout, layoutParams)
                if (FloatBallController.isRunningState()) {
                    return true
                }
                // The probe point is a fixed offset from the window origin: x 180 plus 23.5dp (47
                // px at density 2) gives 227.
                val x = layoutParams.x + bubbleOffsetX
                val y = layoutParams.y + bubbleOffsetY
                if (scrollCount == 0){
                    Logger.d("触发添加可翻译区域")
                    OverlayViewHelper.getInstance()!!.sendDelayedMessage(OverlayViewHelper.MSG_DRAW_TRANSABLE, 0L)
                    scrollCount++
                }
                // While the probe stays inside the rect of the node already handled, no new lookup
                // starts. A found node with no rect also stops here.
                if (isNodeFound) {
                    if (nodeRect == null) {
                        return true
                    } else {
                        if (ViewNodeInfoSet.containNodes(nodeRect!!, x, y)) {
                            return true
                        }
                    }
                }
                // Leaving the old node's rect clears the tracking and its overlays once before a
                // new lookup.
                if (isNodeFound) {
                    isNodeFound = false
                    if (nodeRect != null) {
                        nodeRect = null
                    }
                    Logger.d("删除覆盖视图111111111111111")
                    OverlayViewHelper.getInstance()!!
                            .sendDelayedMessage(OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0L)
                }
                // Debounce: each move cancels the pending lookup and schedules a new one 100 ms
                // ahead, so a lookup runs only after the ball rests that long.
                ballHandler!!.removeMessages(MSG_DETECT_RECT)
                val message = ballHandler!!.obtainMessage(MSG_DETECT_RECT)
                message.arg1 = x
                message.arg2 = y
                ballHandler!!.sendMessageDelayed(message, 100)

                return true
            }
            return false
        }

        /**
         * A tap while whole-screen translation is on turns it off and clears the overlays;
         * otherwise it opens the float menu.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            Log.e(logTag, "onSingleTapConfirmed: ")
            if (floatLayout != null) {
                isLongPressed = false
                if (FloatBallController.isTranslatingState) {
                    FloatBallController.setTranslatingFlag(false)
                    FloatBallController.switchTranslation(false, "")
                    Logger.d("删除覆盖视图133333333333333")

                    OverlayViewHelper.getInstance()!!
                            .sendDelayedMessage(OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0L)

                } else {
                    openFloatMenu()
                }
                return true
            }
            return false
        }


        /**
         * scrollCount is reset before the null check, so the next drag sends MSG_DRAW_TRANSABLE
         * again even when no layout exists.
         */
        fun handleTouchUp(event: MotionEvent): Boolean {
            Log.e(logTag, "onUp: ")
            scrollCount = 0
            if (floatLayout == null) {
                return false
            }
            OverlayViewHelper.getInstance()!!
                    .sendDelayedMessage(OverlayViewHelper.MSG_HIDE_LOADING, 0L)

            if (handledLongPress) {
                return true
            }
            val layoutParams = floatLayout!!.layoutParams as WindowManager.LayoutParams
            // After a long press or in the running state, the ball snaps to the edge on the
            // finger's side and y is clamped between the status bar height + height/2 and the
            // screen height − 3·height/2. For height 120, a 2000-px screen and a 50-px bar, that
            // is 110 to 1820. The result is saved.
            if (isLongPressed or FloatBallController.isRunningState()) {
                layoutParams.x = if (event.rawX > halfScreenWidth) AppUtils.getScreenWidth() else 0
                if (layoutParams.y - height / 2 < AppUtils.getStatusBarHeight()) {
                    layoutParams.y = AppUtils.getStatusBarHeight() + height / 2
                }
                if (layoutParams.y + height * 3 / 2 > AppUtils.getScreenHeight()) {
                    layoutParams.y = AppUtils.getScreenHeight() - height * 3 / 2
                }
                windowManager!!.updateViewLayout(floatLayout, layoutParams)
                AppSettings.saveFloatBallPosition(
                        layoutParams.x, layoutParams.y, AppUtils.getScreenHeight())
            } else {

                isScrolling = false
                val state = getFloatBallState()

                if (state == com.garmedor.translate.cache.TranslateConstants.HIDDEN) {
                    sendStateToService()
                }
                postInvalidate()
                // Otherwise the ball returns to the side of the onDown position, at positionY
                // minus the window height.
                layoutParams.x = if (positionX > halfScreenWidth) AppUtils.getScreenWidth() else 0
                layoutParams.y = positionY - layoutParams.height
                // updateViewLayout throws IllegalArgumentException when the view is no longer
                // attached to the window manager; here that is caught and logged.
                try {
                    windowManager!!.updateViewLayout(floatLayout, layoutParams)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                isNodeFound = false
                nodeRect = null
            }
            // Cancels any pending node lookup, so a lookup posted during the drag never runs after
            // release.
            ballHandler!!.removeMessages(MSG_DETECT_RECT)
            isLongPressed = false
            isScrolling = false
            if (FloatBallController.isRunningState()) {
                FloatBallController.setRunningFlag(false)
            }
            postInvalidate()
            return true
        }
    }

    companion object {
        /**
         * What codes handled by BallHandler; MSG_DETECT_RECT is the only one that carries
         * arguments.
         */
        private const val MSG_CHECK_PACKAGE = 0
        private const val MSG_VIBRATE = 1
        private const val MSG_DETECT_RECT = 2
        /**
         * Offset from the window's top-left corner to the point probed for nodes while dragging.
         */
        val bubbleOffsetX = AppUtils.dip2px(23.5f)
        private val bubbleOffsetY = AppUtils.dip2px(21f)
        private var lastOrientation: Int = Configuration.ORIENTATION_PORTRAIT
        /**
         * Overwritten by every constructor, so it reflects the last ball built.
         */
        private var ballWidth = 0

        /** The ball's width in px, as the last ball built draws it (0 before any). */
        fun ballSize(): Int = ballWidth
    }
}
