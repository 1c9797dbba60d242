/*
 * Shows and controls a floating overlay ball for screen translation: it adds and removes the ball
 * and a one-time dimmed hint through the window manager, and moves the ball between its visual
 * states. Ball changes are posted as message codes to FloatBallHandler, which holds the controller
 * weakly and sends each code to a private method; most senders first drop pending messages of the
 * same code. A normal ball is hidden after hideDelay, and after a further delay a drag-end message
 * stops any running translation. The companion keeps process-wide flags and saved settings. Its
 * single-thread executor runs start tasks that call FloatBallService and then wait on a shared
 * lock, which addFloatBallView and removeFloatBallAndNotify notify.
 */
package com.garmedor.translate.feature.floatball

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.analytics.Analytics
import com.garmedor.translate.analytics.AnalyticsConfig
import com.garmedor.translate.cache.NetworkReceiverConfig
import com.garmedor.translate.cache.OverlayViewHelper
import com.garmedor.translate.cache.PermissionHelper
import com.garmedor.translate.cache.TranslateConstants
import com.garmedor.translate.service.TextRecognizeService
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translate.utils.AppUtils
import com.garmedor.translatelib.config.Logger2
import com.sljoy.translate.plus.R
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max

class FloatBallController(
    private val context: Context
) {

  private val windowManager: WindowManager = AppUtils.getWindowManager()

  /**
   * Non-null from addFloatBallView until releaseFloatBall. Many methods test it for null, so they
   * do nothing while no ball is attached.
   */
  private var floatBallView: FloatBallView? = null

  /**
   * Set by addHintView; cleared only through removeHintView, and only if the hint was on screen.
   */
  private var hintView: View? = null

  /**
   * Created lazily and reused. Registered on the TranslateApp instance and unregistered there when
   * the ball is released.
   */
  private var networkReceiver: NetworkChangeReceiver? = null

  /**
   * The no-argument Handler binds to the Looper of the thread that builds the controller, so every
   * message below is handled on that thread.
   */
  private val handler: Handler = FloatBallHandler(this)

  /**
   * Runs only after the view has left the window manager, and needs floatBallView to be non-null.
   * It clears the translating flag and the current package, turns the switch setting off, sets the
   * open type back to the default and drops the receiver.
   */
  private fun releaseFloatBall() {
    isTranslating = false
    TextRecognizeService.setCurrentPackage("")
    resetFloatBallPrefs()
    unregisterNetworkReceiver()
    floatBallView!!.resetState()
    floatBallView = null
  }

  /**
   * A missing setting reads as DEFAULT_OPEN_TYPE (-1), so this returns false unless a temporary
   * open was stored.
   */
  private fun isFloatBallOpenType(): Boolean =
    AppSettings.getInt(PREF_KEY_OPEN_TYPE, DEFAULT_OPEN_TYPE) == OPEN_TYPE_TEMPORARY


  /**
   * Saving hintShown as true stops addFloatBallView from inflating the hint again, and it lets a
   * delayed hide go on to a drag-end.
   */
  private fun removeHintView() {
    if (hintView != null && hintView!!.isShown) {
      windowManager.removeView(hintView)
      Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.longclickMoveHintDismiss)
      hintView = null
      AppSettings.putBoolean(AppSettings.hintShownKey(), true)
    }
  }

  private fun removeFloatBallAndNotify() {
    floatBallView?.let {
      windowManager.removeView(it)
      releaseFloatBall()
      OverlayViewHelper.getInstance()?.sendDelayedMessage(
          OverlayViewHelper.MSG_CLEAR_OVERLAYS,
          0L)
    }
    // Runs even when no ball exists, so the lock is notified in every case and a waiting
    // FloatBallStartTask wakes even if there was nothing to remove.
    removeHintView()
    synchronized(lock) {
      (lock as java.lang.Object).notifyAll()
    }
  }

  /**
   * Removing the pending message first keeps a single timer, so each call restarts the full
   * hideDelay from now.
   */
  private fun scheduleAutoHide() {
    handler.removeMessages(MSG_AUTO_HIDE)
    handler.sendMessageDelayed(
        handler.obtainMessage(MSG_AUTO_HIDE),
        TranslateConstants.hideDelay()
    )
  }

  private fun cancelDelayedHide() {
    handler.removeMessages(MSG_DELAYED_HIDE)
  }

  private fun cancelDragEnd() {
    handler.removeMessages(MSG_DRAG_END)
  }

  /**
   * Called when an expanded ball is updated. The xor toggles FLAG_LAYOUT_NO_LIMITS: it sets the
   * flag if clear and clears it if set. x snaps through calcLeftEdgeX, so with a 1080 px screen
   * x=500 becomes 1080 and x=0 stays 0.
   */
  private fun switchFloatBallSide() {
    if (floatBallView != null) {
      floatBallView!!.setFloatBallState(TranslateConstants.stateNormal())
      val params = floatBallView!!.layoutParams as WindowManager.LayoutParams
      params.flags = params.flags xor WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
      params.x = calcLeftEdgeX(params.x)
      windowManager.updateViewLayout(floatBallView, params)
    }
  }

  /**
   * MSG_UPDATE_POSITION and MSG_REMOVE_HINT are not cleared here.
   */
  fun removeAllMessages() {
    handler.removeMessages(MSG_ADD_BALL)
    handler.removeMessages(MSG_REMOVE_BALL)
    handler.removeMessages(MSG_UPDATE_STATE)
    handler.removeMessages(MSG_DELAYED_HIDE)
    handler.removeMessages(MSG_DRAG_END)
    handler.removeMessages(MSG_AUTO_HIDE)
    // After the timers are cancelled, an attached ball is torn down and waiters on the lock are
    // notified.
    if (floatBallView != null) {
      removeFloatBallAndNotify()
    }
  }

  /**
   * switchTranslation(false) also clears the flag, records an empty package and posts actionClosed
   * to the service's current ball.
   */
  private fun stopTranslationIfRunning() {
    if (isTranslating) {
      isTranslating = false
      switchTranslation(false, "")
      OverlayViewHelper.getInstance()!!
          .sendDelayedMessage(OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0L)
    }
  }

  private fun unregisterNetworkReceiver() {
    if (networkReceiver != null) {
      TranslateApp.getInstance().unregisterReceiver(networkReceiver)
      networkReceiver = null
    }
  }

  /**
   * Handles MSG_UPDATE_POSITION. An expanded ball snaps to the right edge and any other state to
   * the left edge. y is scaled by height/width: with a 1080×2340 screen, y=400 gives 400*2340/1080
   * = 866 after integer division.
   */
  private fun updateFloatBallPosition() {
    if (floatBallView != null) {
      val params = floatBallView!!.layoutParams as WindowManager.LayoutParams
      params.x = if (floatBallView != null && floatBallView!!.getFloatBallState() == TranslateConstants.stateExpanded()
      ) {
        calcRightEdgeX(params.x)
      } else {
        calcLeftEdgeX(params.x)
      }
      params.y =
        scaleValue(
            params.y,
            AppUtils.getScreenWidth(),
            AppUtils.getScreenHeight()
        )
      windowManager.updateViewLayout(floatBallView, params)
    }
  }

  /**
   * The hint starts from the same layout params as the ball, then is widened to fill the screen.
   */
  private fun addHintView() {
    val inflater = context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    hintView = inflater.inflate(R.layout.popup_hint_layout, null, true)
    val params = createLayoutParams()
    // The dimmed hint covers the whole screen, and any touch on it dismisses it.
    params.width = ViewGroup.LayoutParams.MATCH_PARENT
    params.height = ViewGroup.LayoutParams.MATCH_PARENT
    params.flags = params.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_DIM_BEHIND
    // With FLAG_DIM_BEHIND, whatever lies behind the hint is dimmed to 60 %.
    params.dimAmount = 0.6f

    if (hintView != null) {
      AppUtils.addView(hintView!!, params)
    }
    // Returning true consumes the touch, so the first touch anywhere both dismisses the hint and
    // marks it as seen.
    hintView!!.setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        removeHintView()
        return true
      }
    })
    // Posted so it runs after this call returns, once the hint is attached. It puts the text's top
    // margin 68.5 dp above the ball's starting y, which also comes from getSafeTopMargin.
    val r = object : Runnable {
      override fun run() {
        val layoutParams: FrameLayout.LayoutParams
        val i = getSafeTopMargin() - AppUtils.dip2px(68.5f)
        val view: View? =  hintView?.findViewById(R.id.text)
        layoutParams = view?.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = i
        view?.layoutParams = layoutParams
      }
    }
    Handler().post(r)
  }

  /**
   * x comes from the saved setting (0 if none) and y from getSafeTopMargin. The window type
   * depends on the platform: O and later use the application overlay type; older versions choose
   * between TYPE_PHONE and TYPE_TOAST by AppUtils.isAndroidAboveN.
   */
  private fun createLayoutParams(): WindowManager.LayoutParams {
    val params = WindowManager.LayoutParams()
    params.x = AppSettings.getInt(AppSettings.floatBallXKey(), 0)
    params.y = getSafeTopMargin()
    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    params.gravity = Gravity.TOP or Gravity.START
    params.format = PixelFormat.RGBA_8888
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
    } else {
      if (AppUtils.isAndroidAboveN()) {
        params.type = WindowManager.LayoutParams.TYPE_PHONE
      } else {
        params.type = WindowManager.LayoutParams.TYPE_TOAST
      }
    }
    // NOT_FOCUSABLE keeps key input with the app underneath. NOT_TOUCH_MODAL lets touches outside
    // the ball pass through to it.
    params.flags =
      WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    return params
  }

  /**
   * Turns raw touch down and up events into MSG_UPDATE_STATE actions. Touch down also cancels a
   * pending hide and drag-end, so the ball does not hide while it is held.
   */
  private fun createStateListener(): FloatBallView.OnTouchActionListener {
    return object : FloatBallView.OnTouchActionListener {
      /**
       * Touches are ignored while the ball shows the clipboard icon or is expanded.
       */
      override fun onTouchAction(action: Int) {
        if (floatBallView != null && floatBallView!!.getFloatBallState() == TranslateConstants.stateClipboard()) {
          return
        }
        if (floatBallView != null && floatBallView!!.getFloatBallState() == TranslateConstants.stateExpanded()) {
          return
        }
        when (action) {
          MotionEvent.ACTION_DOWN -> {
            cancelDelayedHide()
            cancelDragEnd()
            postMessageReplacing(
                MSG_UPDATE_STATE,
                TranslateConstants.actionTouchDown()
            )
          }

          MotionEvent.ACTION_UP -> postMessageReplacing(
              MSG_UPDATE_STATE,
              TranslateConstants.actionTouchUp()
          )
        }
      }
    }
  }

  /**
   * Does nothing without a view, which is why addFloatBallView attaches the view before calling
   * it. The stored open type is what isFloatBallOpenType and handleAutoHide read later.
   * actionTemporaryOpen maps to the clipboard state in updateFloatBallStateInternal.
   */
  private fun openFloatBall(type: Int) {
    if (floatBallView != null) {
      AppSettings.putInt(
          AppSettings.floatBallSwitchKey(),
          AppSettings.switchOn()
      )
      AppSettings.putInt(
          PREF_KEY_OPEN_TYPE, type
      )
      registerNetworkReceiver()
      if (type == OPEN_TYPE_TEMPORARY) {
        postMessageReplacing(
            MSG_UPDATE_STATE,
            TranslateConstants.actionTemporaryOpen()
        )
      } else {
        postMessageReplacing(
            MSG_UPDATE_STATE,
            TranslateConstants.actionOpen()
        )
      }
      isSwitchedOn = true
    }
  }

  private fun addFloatBallView(type: Int) {
    floatBallView = FloatBallView(context, createStateListener())
    val params = createLayoutParams()
    floatBallView!!.layoutParams = params
    windowManager.addView(floatBallView, params)
    if (!AppSettings.getBoolean(
            AppSettings.hintShownKey(),
            false
        )
    ) {
      addHintView()
    }
    openFloatBall(type)
    if (type == OPEN_TYPE_TEMPORARY) {
      scheduleAutoHide()
    }
    // Wakes a FloatBallStartTask blocked in wait on the same lock.
    synchronized(lock) { (lock as java.lang.Object).notifyAll() }
  }

  /**
   * Besides removing pending messages with the same code, it always cancels the delayed hide and
   * drag-end timers, whatever the code. Only the newest action for that code stays queued.
   */
  fun postMessageReplacing(what: Int, arg1: Int) {
    cancelDelayedHide()
    cancelDragEnd()
    handler.removeMessages(what)
    sendMessageWithArg(what, arg1)
  }

  /**
   * Unlike postMessageReplacing, it cancels nothing, so repeated calls can queue duplicates.
   */
  fun sendMessageArg(what: Int, arg1: Int) {
    sendMessageWithArg(what, arg1)
  }

  /**
   * For a temporary open, the service is asked to remove the ball (msgRemoveBallWhat) and the open
   * type is reset to the default. Otherwise only a clipboard ball is told to auto-hide.
   */
  fun handleAutoHide() {
    handler.removeMessages(MSG_AUTO_HIDE)
    if (isFloatBallOpenType()) {
      startFloatBallService(TranslateApp.getInstance(), MSG_REMOVE_BALL, DEFAULT_OPEN_TYPE)
    } else {
      if (floatBallView != null) {
        if (floatBallView!!.getFloatBallState() == TranslateConstants.stateClipboard()) {
          postMessageReplacing(
              MSG_UPDATE_STATE,
              TranslateConstants.actionAutoHide()
          )
        }
      }
    }
  }

  /**
   * Replaces any pending hide or drag-end with a single drag-end after delayMs.
   */
  private fun sendDragEndDelayed(delayMs: Long) {
    cancelDelayedHide()
    cancelDragEnd()
    handler.sendMessageDelayed(
        handler.obtainMessage(MSG_DRAG_END),
        delayMs
    )
  }

  /**
   * Cancels only the pending hide; a drag-end that is already queued stays.
   */
  private fun sendHideDelayed(delayMs: Long) {
    cancelDelayedHide()
    handler.sendMessageDelayed(handler.obtainMessage(MSG_DELAYED_HIDE), delayMs)
  }

  /**
   * Order of precedence: a temporary open forces the clipboard state regardless of permission or
   * network. Then a missing accessibility service, then no network, and otherwise normal.
   */
  private fun updateFloatBallStateInternal(floatBallView: FloatBallView?, action: Int) {
    var targetState: Int
    if (floatBallView != null) {
      // Leaving the expanded state first resets the ball to normal and snaps its x before the new
      // state is chosen below.
      if (floatBallView.getFloatBallState() == TranslateConstants.stateExpanded()) {
        switchFloatBallSide()
      }

      when {
        action == TranslateConstants.actionTemporaryOpen() -> {
          targetState = TranslateConstants.stateClipboard()
        }

        !PermissionHelper.isAccessibilityServiceEnabled -> {
          targetState = TranslateConstants.stateNoPermission()
          // A missing accessibility permission also clears the translation overlays at once.
          OverlayViewHelper.getInstance()!!
              .sendDelayedMessage(OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0L)
        }

        NetworkReceiverConfig.isNetworkUnavailable(context) -> {
          Logger2.log("悬浮球状态:$action")
          targetState = TranslateConstants.stateNoNetwork()
        }

        else -> {
          targetState = TranslateConstants.stateNormal()
        }
      }

      floatBallView.setFloatBallState(targetState)
      // A normal ball hides after hideDelay, but not on touch down, so it never hides under the
      // finger. A clipboard ball gets the auto-hide timer instead.
      if (targetState == TranslateConstants.stateNormal()
          && (action != TranslateConstants.actionTouchDown())
      ) {
        sendHideDelayed(TranslateConstants.hideDelay())

      } else if (targetState == TranslateConstants.stateClipboard()) {
        scheduleAutoHide()
      }
    }
  }

  /**
   * The receiver is created once, but registerReceiver runs on every call. The listener ignores
   * isConnected: the state update checks the network again through NetworkReceiverConfig.
   */
  fun registerNetworkReceiver() {
    if (networkReceiver == null) {
      networkReceiver = NetworkChangeReceiver()
      networkReceiver!!.setOnNetWorkChangedListener(object : NetworkChangeReceiver.OnNetworkChangedListener {
        override fun onNetworkChanged(isConnected: Boolean) {
          postMessageReplacing(
              MSG_UPDATE_STATE,
              TranslateConstants.actionNetworkChanged()
          )
        }
      })
    }
    TranslateApp.getInstance().registerReceiver(
        networkReceiver,
        NetworkReceiverConfig.intentFilter()
    )
  }

  /**
   * switchTranslation calls this after it changes the translating flag.
   */
  fun invalidateFloatBall() {
    floatBallView?.invalidate()
  }

  /**
   * Any positive x maps to the screen width, and zero or negative maps to 0.
   */
  private fun calcLeftEdgeX(x: Int): Int {
    return if (x > 0) AppUtils.getScreenWidth() else 0
  }

  private fun calcRightEdgeX(x: Int): Int {
    // With a 1080 px screen and a ball size of 150, a positive x gives 930, which keeps the whole
    // ball visible at the right edge.
    return if (x > 0) AppUtils.getScreenWidth() - FloatBallView.ballSize() else 0
  }

  /**
   * Drops pending messages with the same code and sends a new one with no arg1.
   */
  fun sendMessageImmediate(what: Int) {
    handler.removeMessages(what)
    val msg = handler.obtainMessage(what)
    handler.sendMessage(msg)
  }

  /**
   * Sends without removing anything already pending.
   */
  fun sendEmptyMsg(what: Int) {
    handler.sendEmptyMessage(what)
  }

  private fun sendMessageWithArg(what: Int, arg: Int) {
    val msg = handler.obtainMessage(what)
    msg.arg1 = arg
    handler.sendMessage(msg)
  }

  /**
   * Does nothing when no ball is attached.
   */
  fun resetFloatBallView() {
    floatBallView?.releaseTextTranslator()
  }

  companion object {

    /**
     * Shared by every controller in the process. It is read by the drag-end path and by the
     * delayed hide, which skips the drag-end while it is true.
     */
    private var isTranslating: Boolean = false

    /**
     * Mirrors the saved switch setting. FloatBallStartTask compares it with the requested show
     * value to skip redundant service calls.
     */
    private var isSwitchedOn: Boolean = false

    private var isRunning: Boolean = false

    private var isEnabled = true

    /**
     * Monitor for the wait and notify handshake between start tasks and ball add or remove.
     */
    private val lock = Object()

    /**
     * Handler message codes. startFloatBallService also passes the add and remove codes to the
     * service as the action type.
     */
    private const val MSG_ADD_BALL = 0
    private const val MSG_REMOVE_BALL = 1
    private const val MSG_UPDATE_STATE = 2
    private const val MSG_DELAYED_HIDE = 3
    private const val MSG_AUTO_HIDE = 4
    private const val MSG_DRAG_END = 5
    private const val MSG_UPDATE_POSITION = 7
    private const val MSG_REMOVE_HINT = 8

    // 悬浮球打开类型PREF Key
    private const val PREF_KEY_OPEN_TYPE = "open_floatball_type"
    /**
     * Stored when no open type is active. OPEN_TYPE_TEMPORARY marks a temporary open that
     * auto-hides.
     */
    private const val DEFAULT_OPEN_TYPE = -1
    /**
     * Open type used by refreshFloatBallState and by start tasks.
     */
    private const val OPEN_TYPE_NORMAL = 0
    private const val OPEN_TYPE_TEMPORARY = 1

    val msgAddBallWhat: Int
      get() = MSG_ADD_BALL

    val msgRemoveBallWhat: Int
      get() = MSG_REMOVE_BALL

    val msgUpdateStateWhat: Int
      get() = MSG_UPDATE_STATE

    val msgDelayedHideWhat: Int
      get() = MSG_DELAYED_HIDE

    val msgAutoHideWhat: Int
      get() = MSG_AUTO_HIDE

    val msgDragEndWhat: Int
      get() = MSG_DRAG_END

    val msgUpdatePositionWhat: Int
      get() = MSG_UPDATE_POSITION

    fun getMsgRemoveHintWhat(): Int = MSG_REMOVE_HINT

    /**
     * Bundle key for the action code in startFloatBallService.
     */
    private const val ACTION_TYPE_KEY = "floatball_action_type"

    /**
     * A single thread means start tasks run one after another in submission order. Each can block
     * for up to 2 s on the lock.
     */
    private val executor = Executors.newFixedThreadPool(1)

    val lockObject: Any
      get() = lock

    val isSwitchedOnFlag: Boolean
      get() = isSwitchedOn

    /**
     * tryPermission becomes the task's notifyAnalytics; the manual-switch event is tracked only
     * when it is false.
     */
    fun submitStartTask(context: Context, show: Boolean, tryPermission: Boolean) {
      executorService.submit(FloatBallStartTask(show, context, tryPermission))
    }

    val executorService: java.util.concurrent.ExecutorService
      get() = executor

    val prefKeyOpenTypeName: String
      get() = PREF_KEY_OPEN_TYPE

    val defaultOpenType: Int
      get() = DEFAULT_OPEN_TYPE

    val normalOpenType: Int
      get() = OPEN_TYPE_NORMAL

    val temporaryOpenType: Int
      get() = OPEN_TYPE_TEMPORARY

    val actionTypeKeyName: String
      get() = ACTION_TYPE_KEY

    /**
     * Passes the action code and open type as intent extras. Any exception from startService is
     * logged and swallowed, so callers get no failure signal.
     */
    fun startFloatBallService(context: Context, actionType: Int, openType: Int) {
      try {
        val intent = Intent(context, FloatBallService::class.java)
        val bundle = Bundle()
        bundle.putInt(actionTypeKeyName, actionType)
        bundle.putInt(prefKeyOpenTypeName, openType)
        intent.putExtras(bundle)
        context.startService(intent)
      } catch (e: Exception) {
        AppUtils.log("startFloatBallService exception: $e")
      }
    }

    /**
     * Starts (translating=true) or stops the whole-screen translation; a stop also pushes
     * actionClosed to the service's current ball.
     */
    fun switchTranslation(translating: Boolean, packageName: String) {
      setFlagsAndClearText(translating, packageName)
      val floatBall = FloatBallService.getFloatBall()
      if (floatBall != null) {
        floatBall.invalidateFloatBall()
      }

      if (!translating) {
        FloatBallService.getFloatBall()?.postMessageReplacing(msgUpdateStateWhat, TranslateConstants.actionClosed())
      }
    }

    /**
     * Clears the translating flag and package, then posts actionReset to the service's current
     * ball, if there is one.
     */
    fun showFloatBallAction() {
      setFlagsAndClearText(false, "")
      val floatBall = FloatBallService.getFloatBall()
      floatBall?.postMessageReplacing(
          msgUpdateStateWhat,
          TranslateConstants.actionReset()
      )

    }

    /**
     * Reloads the switch flag from settings, where a missing setting counts as off. If the switch
     * is on but the accessibility or overlay permission is missing, it turns the settings off
     * instead of asking for the ball. If the switch is off, nothing happens.
     */
    fun refreshFloatBallState() {
      setSwitchedOnFlag(
          AppSettings.getInt(
              AppSettings.floatBallSwitchKey(),
              AppSettings.switchOff()
          ) == AppSettings.switchOn()
      )
      if (isSwitchedOnFlag) {
        if (PermissionHelper.isAccessibilityServiceEnabled && PermissionHelper.canDrawOverlay(
                TranslateApp.getInstance()
            )
        ) {
          startFloatBallService(TranslateApp.getInstance(), msgAddBallWhat, normalOpenType)
        } else {
          resetFloatBallPrefs()
        }
      }
    }

    fun setTranslatingFlag(isTranslating: Boolean) {
      Companion.isTranslating = isTranslating
    }

    val isTranslatingState: Boolean
      get() = isTranslating

    fun isRunningState(): Boolean = isRunning

    val isEnabledState: Boolean
      get() = isEnabled

    fun setSwitchedOnFlag(isSwitchedOn: Boolean) {
      Companion.isSwitchedOn = isSwitchedOn
    }

    fun setRunningFlag(isRunning: Boolean) {
      Companion.isRunning = isRunning
    }

    /**
     * Callers pass an empty packageName when translation stops.
     */
    private fun setFlagsAndClearText(isTranslating: Boolean, packageName: String) {
      setTranslatingFlag(isTranslating)
      TextRecognizeService.setCurrentPackage(packageName)
    }

    /**
     * Integer arithmetic: it multiplies before dividing to keep precision. For example, 500, 2000
     * and 2400 give 600. An originalMax of 0 throws ArithmeticException.
     */
    fun scaleValue(value: Int, originalMax: Int, targetMax: Int): Int {
      return value * targetMax / originalMax
    }

    /**
     * If a saved y exists and the saved screen height differs from the current one, y is scaled to
     * the new height. Otherwise the saved y, or halfScreenOffset, is used. Either way the result
     * is at least 60. Example: saved y 800, saved height 2000, current height 2400 gives 960.
     */
    fun getSafeTopMargin(): Int {
      val prevHeight = AppSettings.getInt(
          AppSettings.floatBallYKey(),
          -1
      )
      // Defaults to the current height, so without a saved height no scaling happens.
      val savedHeight = AppSettings.getInt(
          AppSettings.screenHeightKey(),
          AppUtils.getScreenHeight()
      )
      if (prevHeight > 0 && (savedHeight != AppUtils.getScreenHeight())) {
        return max(
            60,
            scaleValue(
                prevHeight,
                savedHeight,
                AppUtils.getScreenHeight()
            )
        )
      }
      return max(
          60, AppSettings.getInt(
          AppSettings.floatBallYKey(),
          halfScreenOffset
      )
      )
    }

    private val halfScreenOffset: Int
      get() = AppUtils.getScreenHeight() * 1 / 2 - AppUtils.getStatusBarHeight()

    /**
     * Setting the open type to -1 makes isFloatBallOpenType false until another temporary open is
     * saved.
     */
    fun resetFloatBallPrefs() {
      setSwitchedOnFlag(false)
      AppSettings.putInt(
          AppSettings.floatBallSwitchKey(),
          AppSettings.switchOff()
      )
      AppSettings.putInt(
          prefKeyOpenTypeName,
          defaultOpenType
      )
    }
  }

  /**
   * Runs on the single executor thread. show selects adding or removing the ball, and
   * notifyAnalytics comes from submitStartTask's tryPermission.
   */
  private class FloatBallStartTask(
    private val show: Boolean,
    private val context: Context,
    private val notifyAnalytics: Boolean
  ) : Runnable {
    override fun run() {
      // Skips the service call when the requested state already matches isSwitchedOnFlag. show=true
      // sends msgAddBallWhat, which adds the ball; show=false sends msgRemoveBallWhat, which removes
      // it.
      if (show != isSwitchedOnFlag) {
        val actionType = if (show) msgAddBallWhat else msgRemoveBallWhat
        startFloatBallService(context, actionType, normalOpenType)
        if (!notifyAnalytics) {
          Analytics.trackToggle(
              AnalyticsConfig.EventKeys.ballManualSwitch,
              show
          )
        }
        // Blocks the single executor thread until addFloatBallView or removeFloatBallAndNotify
        // calls notifyAll on the shared lock, so queued start tasks run one at a time, or until 2 s
        // pass, so a start that never adds or removes a ball does not block every later one.
        synchronized(lockObject) { (lockObject as java.lang.Object).wait(2000) }
      }
    }
  }

  /**
   * The weak reference keeps queued messages from holding the controller alive. If the controller
   * has been collected, the message is dropped.
   */
  private class FloatBallHandler(
    controller: FloatBallController
  ) : Handler() {
    private val controllerRef = WeakReference<FloatBallController>(controller)

    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      val controller = controllerRef.get() ?: return
      val what = msg.what
      when {
        what == msgAddBallWhat -> {
          // arg1 carries the open type, which picks a temporary or normal open.
          controller.addFloatBallView(msg.arg1)
        }

        what == msgRemoveBallWhat -> {
          controller.removeFloatBallAndNotify()
        }

        what == msgUpdateStateWhat -> {
          // arg1 carries the TranslateConstants action that decides the new state.
          controller.updateFloatBallStateInternal(
              controller.floatBallView,
              msg.arg1
          )
        }

        // Hidden is followed by a drag-end after another hideDelay, but only once the hint has
        // been seen and isTranslating is false.
        what == msgDelayedHideWhat -> {
          controller.floatBallView?.setFloatBallState(TranslateConstants.stateHidden())
          if (!isTranslatingState
              && AppSettings.getBoolean(
                  AppSettings.hintShownKey(),
                  false
              )
          ) {
            controller.sendDragEndDelayed(
                TranslateConstants.hideDelay()
            )
          }
        }

        // Final step of the hide chain: a hidden ball stops any running translation and clears its
        // overlays.
        what == msgDragEndWhat -> {
          controller.cancelDelayedHide()
          controller.stopTranslationIfRunning()

        }

        what == getMsgRemoveHintWhat() -> {
          controller.removeHintView()
        }

        what == msgAutoHideWhat -> {
          controller.handleAutoHide()
        }

        what == msgUpdatePositionWhat -> {
          // Re-applies the edge snap and scales y, for example after the screen size changes.
          controller.updateFloatBallPosition()
        }
      }
    }
  }
}
