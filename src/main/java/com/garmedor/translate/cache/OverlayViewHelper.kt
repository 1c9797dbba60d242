/*
 * Shows and clears translation overlays drawn as system windows over other apps, driven by
 * messages posted to a singleton's Handler. Callers post a code through sendDelayedMessage or
 * sendDelayedMessageWithObject; a newer post of the same code cancels the pending one, and
 * OverlayMessageHandler then runs the matching companion routine on its looper thread. Overlay
 * views, translatable-region markers and a single loading spinner are held in companion-level
 * state and attached through AppUtils' WindowManager. Each draw removes the previous set first,
 * and removed OverLayViews are reset and pooled so the next draw can rebind them instead of
 * constructing new ones.
 */
package com.garmedor.translate.cache

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
import android.view.animation.Animation
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.data.ViewNodeInfo
import com.garmedor.translate.data.ViewNodeInfoSet
import com.garmedor.translate.feature.floatball.FloatBallController
import com.garmedor.translate.utils.AppUtils
import com.garmedor.translate.view.LoadingView
import com.garmedor.translate.view.OverLayEditText
import com.garmedor.translate.view.OverLayTransableView
import com.garmedor.translate.view.OverLayView
import com.garmedor.translatelib.config.Logger2

/**
 * The private constructor forces callers through getInstance; the drawing routines themselves are
 * static and need no instance.
 */
class OverlayViewHelper private constructor() {

    /**
     * Handler() binds to the Looper of the constructing thread, so the first getInstance call must
     * come from a thread that has one, normally the main thread; every message below is handled
     * there.
     */
    private val handler: Handler = OverlayMessageHandler()

    /**
     * All overlay state lives here, so every caller and the handler share the same lists and
     * spinner.
     */
    companion object {
        // 消息常量
        const val MSG_DRAW_SCENE = 680
        // Expects a Rect in Message.obj, so it must be posted with sendDelayedMessageWithObject.
        const val MSG_EDIT = 681
        // Removes overlay and edit views but only hides the spinner, which stays attached.
        const val MSG_CLEAR_OVERLAYS = 682
        // Expects the ViewNodeInfo to draw in Message.obj; posted through sendDelayedMessage, obj
        // is null and the cast in handleMessage throws.
        const val MSG_DRAW_VIEW = 679
        // Leaves the spinner attached and invisible so the next showLoadingView can reuse it;
        // MSG_REMOVE_LOADING is the code that detaches it.
        const val MSG_HIDE_LOADING = 683
        // Like MSG_DRAW_VIEW, needs a ViewNodeInfo in Message.obj for the spinner's position.
        const val MSG_DRAW_LOADING = 684
        const val MSG_REMOVE_LOADING = 685
        // Marks translatable text regions; acts only when the float ball is switched on and not in
        // translating state.
        const val MSG_DRAW_TRANSABLE = 779

        // Removes every region marker that MSG_DRAW_TRANSABLE added.
        const val MSG_CLEAR_TRANSABLES = 780
        // 最大节点数
        const val MAX_NODE_COUNT = 50

        // 视图池大小
        private const val MAX_POOL_SIZE = 20
        // 悬浮视图列表（缓存已展示的视图）
        val overlayViews: ArrayList<View> = ArrayList()
        /** Overlay translations shown so far; OverLayView asks for a rating at the third. */
        var successCount = 0
        // Null means no spinner window is attached; non-null means one is attached, possibly
        // invisible.
        private var loadingView: LoadingView? = null

        @Volatile
        private var instance: OverlayViewHelper? = null

        // Region markers currently attached; unlike overlayViews they are never pooled, each draw
        // constructs new ones.
        private val transableViews: ArrayList<View> = ArrayList()

        // Double-checked locking: the @Volatile field lets the unlocked null check see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        fun getInstance(): com.garmedor.translate.cache.OverlayViewHelper? {
            if (instance == null) {
                synchronized(OverlayViewHelper::class.java) {
                    if (instance == null) {
                        instance = com.garmedor.translate.cache.OverlayViewHelper()
                    }
                }
            }
            return instance
        }

        /*------------------------------下面是具体实现了------------------------------*/
        private fun createEditParams(): WindowManager.LayoutParams {
            val params = WindowManager.LayoutParams()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = TYPE_APPLICATION_OVERLAY
            } else {
                params.type = TYPE_SYSTEM_OVERLAY
            }
            // The edit overlay takes neither focus nor touches, so taps reach the app underneath;
            // addEditOverlay fills in position and size afterwards.
            params.flags = FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCHABLE or FLAG_NOT_TOUCH_MODAL or FLAG_LAYOUT_IN_SCREEN
            params.gravity = Gravity.START or Gravity.TOP
            params.format = PixelFormat.RGBA_8888 // 设置透明背景
            return params
        }

        /**
         * 移除加载视图
         */
        private fun removeLoadingView() {
            if (loadingView != null) {
                // removeViewImmediate detaches synchronously; clearing the field afterwards tells
                // showLoadingView to attach a fresh spinner.
                AppUtils.getWindowManager().removeViewImmediate(loadingView)
                loadingView = null
            }
        }

        /**
         * 移除所有悬浮视图，防止重叠
         */
        private fun removeOverlayViews() {
            // Hiding the spinner first keeps it from lingering over a region whose overlay is
            // being taken away.
            hideLoadingView()
            for (view in overlayViews) {
                AppUtils.getWindowManager().removeViewImmediate(view)
                // 回收view，以便复用
                if (view is OverLayView) {
                    // Reset before pooling so a later pollRecycledView returns a view that bind
                    // can refill; views that are not OverLayView, such as edit overlays, are just
                    // dropped.
                    view.reset()
                    recycleOverLayView(view)
                }
            }
            // Cleared after the loop, since removing entries while iterating would throw
            // ConcurrentModificationException.
            overlayViews.clear()
        }

        private fun removeTransableViews() {
            for (view in transableViews) {
                // Unlike removeOverlayViews this uses removeView, which may let the WindowManager
                // finish the detach after the call returns.
                AppUtils.getWindowManager().removeView(view)
            }
            transableViews.clear()
        }

        // 视图池实现复用
        private val recycledViews = ArrayList<OverLayView>(MAX_POOL_SIZE) // 回收池

        // 从回收池获取OverLayView
        private fun pollRecycledView(): OverLayView? {
            val size = recycledViews.size
            if (size > 0) {
                // Taking from the end avoids shifting the ArrayList's remaining elements.
                return recycledViews.removeAt(size - 1) // 移除并返回最后一个元素
            }
            return null
        }

        // 回收OverLayView
        private fun recycleOverLayView(view: OverLayView) {
            // A view is pooled only while the pool size is at most MAX_POOL_SIZE; otherwise it is
            // dropped and left to garbage collection.
            if (recycledViews.size <= MAX_POOL_SIZE) {
                recycledViews.add(view)
            }
        }

        /**
         * 隐藏加载视图
         */
        private fun hideLoadingView() {
            if (loadingView != null) {
                loadingView!!.stopLoading()
                loadingView!!.visibility = View.INVISIBLE
            }
        }

        /**
         * 添加悬浮视图
         */
        private fun addOverLayView(info: ViewNodeInfo, context: Context) {
            //  如果没有坐标信息，直接不展示了。
            if (info.rect == null || info.rect!!.width() <= 0
                || info.rect!!.height() <= 0
            ) return


            // May be null when the pool is empty; both branches below end with a bound view that
            // has started translating.
            var currentView = pollRecycledView()   // 从回收池里面拿出来的view，再修改就可以

            if (!FloatBallController.isTranslatingState) {
                // 非悬浮球模式下把区域底部向下扩展120
                if (info.rect != null) {
                    // Replaces the caller's rect, so the overlay, its layout params and the
                    // spinner all use the taller area; for Rect(10, 200, 300, 260) the bottom
                    // becomes 380 and the height 180. Passing the same info again stretches it
                    // another 120.
                    info.rect = Rect(info.rect!!.left, info.rect!!.top, info.rect!!.right, info.rect!!.bottom + 120);
                }
            }
            // A pooled view is only rebound; a new view receives the data in its constructor and
            // is then bound the same way.
            if (currentView != null) {
                currentView.isClickable = true;
                // 复用前的重置
                currentView.bind(info.text, info.rect, info.mPackageName);
                currentView.startTranslation();
            } else {
                // 如果获取的view是空的，那就重新new新的。
                currentView = com.garmedor.translate.view.OverLayView(
                    context,
                    info.rect,
                    info.text,
                    info.mPackageName
                )
                currentView.isClickable = true
                // 复用前的重置
                currentView.bind(info.text, info.rect, info.mPackageName)
                currentView.startTranslation()
            }

            // Params are built from the possibly stretched rect, so the window covers the extended
            // area.
            val layoutParams = createOverLayParams(info)
            currentView!!.layoutParams = layoutParams
            // Registered in overlayViews right after attaching so the next removeOverlayViews
            // detaches it.
            AppUtils.getWindowManager().addView(currentView, layoutParams)
            overlayViews.add(currentView)

            // 只有暂未开启悬浮球悬浮球的时候，才显加载动画; 开启悬浮球的时候，就不需要显示动画了。
            if (!FloatBallController.isTranslatingState) {
                // The spinner is centred on the stretched rect, sitting 60 pixels lower than the
                // original text's centre.
                showLoadingView(context, info)
            }
        }

        /**
         * 给一个view的设置数据
         */
        private fun drawView(info: ViewNodeInfo, context: Context) {
            // Clears the previous overlays so exactly one single-node overlay remains; an
            // exception while adding is logged and swallowed, leaving the screen empty.
            removeOverlayViews()
            //如果没有坐标信息，直接不展示了。
            try {
                addOverLayView(info, context)
            } catch (e: Exception) {
                Log.w("translateApp", "OverlayViewHelper drawView exception", e)
            }
        }

        /**
         * 创建悬浮窗口的布局参数。
         */
        private fun createOverLayParams(info: ViewNodeInfo): WindowManager.LayoutParams {
            val params = WindowManager.LayoutParams()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = TYPE_APPLICATION_OVERLAY
            } else {
                // Below Android O the window type depends on AppUtils.isAndroidAboveN; from O on,
                // TYPE_APPLICATION_OVERLAY is used.
                params.type = if (AppUtils.isAndroidAboveN()) {
                    WindowManager.LayoutParams.TYPE_PHONE
                } else {
                    WindowManager.LayoutParams.TYPE_TOAST
                }
            }
            params.x = info.rect!!.left
            params.y = info.rect!!.top
            params.width = info.rect!!.width()
            params.height = info.rect!!.height()

            // In translating state overlays let touches fall through to the app below; otherwise
            // they stay touchable so the user can tap the translation.
            params.flags = if (FloatBallController.isTranslatingState) {
                FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCHABLE or FLAG_NOT_TOUCH_MODAL or FLAG_LAYOUT_IN_SCREEN
            } else {
                FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCH_MODAL or FLAG_LAYOUT_IN_SCREEN
            }
            params.gravity = Gravity.START or Gravity.TOP
            params.format = PixelFormat.RGBA_8888 // 设置透明背景
            return params
        }

        /**
         * 创建悬浮窗口的布局参数。
         */
        private fun createTransableParams(info: ViewNodeInfo): WindowManager.LayoutParams {
            val params = WindowManager.LayoutParams()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = TYPE_APPLICATION_OVERLAY
            } else {
                params.type = if (AppUtils.isAndroidAboveN()) {
                    WindowManager.LayoutParams.TYPE_PHONE
                } else {
                    WindowManager.LayoutParams.TYPE_TOAST
                }
            }
            params.x = info.rect!!.left
            params.y = info.rect!!.top
            params.width = info.rect!!.width()
            params.height = info.rect!!.height()
            // Markers never take touches, so the underlying app keeps working while they are
            // shown.
            params.flags =
                FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCHABLE or FLAG_NOT_TOUCH_MODAL or FLAG_LAYOUT_IN_SCREEN

            params.gravity = Gravity.START or Gravity.TOP
            params.format = PixelFormat.RGBA_8888 // 设置透明背景
            return params
        }

        /**
         * 创建展示loading加载圈的布局参数。
         */
        private fun createLoadingParams(info: ViewNodeInfo?): WindowManager.LayoutParams {
            val params = WindowManager.LayoutParams()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = TYPE_APPLICATION_OVERLAY
            } else {
                params.type = TYPE_SYSTEM_OVERLAY
            }
            // Fixed 64 by 64 size; showLoadingView subtracts half of it, 32, from the rect's
            // centre to centre the spinner.
            params.width = 64
            params.height = 64

            params.flags = FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCH_MODAL or FLAG_LAYOUT_IN_SCREEN
            params.gravity = Gravity.START or Gravity.TOP
            params.format = PixelFormat.RGBA_8888 // 设置透明背景
            return params
        }

        /**
         * 用遍历结果填充弹窗。
         */
        private fun drawWholeTranslate(context: Context) {
            // Clears the screen even outside translating state, so posting MSG_DRAW_SCENE then
            // only removes overlays.
            removeOverlayViews()
            // 悬浮球模式下才翻译整个页面
            if (FloatBallController.isTranslatingState) {
                try {
                    val infoSet = ViewNodeInfoSet.getInstance().getInfoSet(
                        ViewNodeInfoSet.WALK_TREE_TYPE_FOR_WHOLE_TRANSLATE,
                        -1,
                        -1
                    )
                    // 如果infoSet为空就不要浪费时间了。
                    if (infoSet != null) {
                        val count = infoSet.size;
                        Logger2.log("节点个数:$count")
                        // 如果这次获取的节点个数大于一个值。就每次只显一些。
                        if (count > MAX_NODE_COUNT) {
                            // Capped loop: index rises after each add and the break fires once it
                            // exceeds MAX_NODE_COUNT, so with 80 nodes the first 51 are shown.
                            var index = 0
                            for (info in infoSet) {
                                // In translating state addOverLayView neither stretches the rect
                                // nor shows the spinner.
                                addOverLayView(info, context)
                                index++;
                                if (index > MAX_NODE_COUNT) {
                                    break;
                                }
                            }
                        } else {
                            // 如果这次获取的节点个数小于一个值。就每次全尽量都显示。
                            Logger2.log("节点信息是:===$infoSet")
                            for (info in infoSet) {
                                addOverLayView(info, context)
                            }
                        }
                        // Reached only when every add succeeded; an exception jumps to the catch,
                        // leaving earlier overlays attached and this set not recycled.
                        ViewNodeInfoSet.recycleNodeInfoSet(infoSet)
                    }
                } catch (e: java.lang.Exception) {
                    Log.w("translateApp", "OverlayViewHelper drawOverLayView exception", e)
                }
            }
        }

        /**
         * 用遍历结果填充弹窗。
         */
        private fun drawTransableViews(app: TranslateApp) {
            // Old markers are cleared even when the state check below then skips drawing.
            removeTransableViews()
            // 非悬浮球模式下才显示
            if (!FloatBallController.isTranslatingState && FloatBallController.isSwitchedOnFlag) {
                try {
                    val infoSet = ViewNodeInfoSet.getInstance().getInfoSet(
                        ViewNodeInfoSet.WALK_TREE_TYPE_FOR_ABLE_TRANSLATE,
                        -1,
                        -1
                    )
                    // 如果infoSet为空就不要浪费时间了。
                    if (infoSet != null) {
                        val count = infoSet.size;
                        Logger2.log("节点个数:$count")
                        // 如果这次获取的节点个数大于一个值。就每次只显一些。
                        if (count > MAX_NODE_COUNT) {
                            // Same cap as in drawWholeTranslate: with more than MAX_NODE_COUNT
                            // nodes the loop stops after MAX_NODE_COUNT + 1 markers.
                            var index = 0
                            for (info in infoSet) {
                                addTransableView(info, app)
                                index++;
                                if (index > MAX_NODE_COUNT) {
                                    break;
                                }
                            }
                        } else {
                            // 如果这次获取的节点个数小于一个值。就每次全尽量都显示。
                            Logger2.log("节点信息是:===$infoSet")
                            for (info in infoSet) {
                                addTransableView(info, app)
                            }
                        }
                        // As above, skipped when adding a marker throws, since the catch bypasses
                        // it.
                        ViewNodeInfoSet.recycleNodeInfoSet(infoSet)
                    }
                } catch (e: java.lang.Exception) {
                    Log.w("translateApp", "OverlayViewHelper drawOverLayView exception", e)
                }
            }
        }

        private fun addTransableView(info: ViewNodeInfo, context: Context) {
            //如果没有坐标信息，就不可翻译。
            if (info.rect == null || info.rect!!.width() <= 0
                || info.rect!!.height() <= 0
            ) return

            // Always a new view, attached at the rect with no stretching.
            val currentView = OverLayTransableView(
                context,
                info.rect
            )
            currentView.isClickable = false // 不能点击，直接穿透了
            val layoutParams = createTransableParams(info)
            currentView.layoutParams = layoutParams
            AppUtils.getWindowManager().addView(currentView, layoutParams)
            transableViews.add(currentView)
        }

        /**
         * 展示盖住文字的loading圈圈
         */
        private fun showLoadingView(context: Context, info: ViewNodeInfo) {
            // Reuses the attached spinner when there is one, otherwise builds a new one that is
            // attached below.
            val view = loadingView ?: LoadingView(context)
            // Setting a click listener makes the view clickable, so taps on the touchable spinner
            // window stop there and are only logged.
            view.setOnClickListener(LoadingClickListener)
            // A view that was never attached has no layout params, so fresh ones are built; an
            // attached spinner's params are moved in place.
            var layoutParams = view.layoutParams as? WindowManager.LayoutParams
            if (null == layoutParams) {
                layoutParams = createLoadingParams(info)
            }
            // Centres the 64-pixel square: for a rect centred at (200, 290) the spinner's corner
            // lands at (168, 258).
            layoutParams.x = info.rect!!.centerX() - 32;
            layoutParams.y = info.rect!!.centerY() - 32;
            if (loadingView == null) {
                loadingView = view
                AppUtils.getWindowManager().addView(view, layoutParams)
            } else {
                val animation: Animation? = view.getAnimation()
                // An ended or missing animation means the old spinner is detached and a new one is
                // attached at the new position.
                if (animation == null || animation.hasEnded()) {
                    removeLoadingView()
                    loadingView = LoadingView(context)
                    Logger2.log("333333333333");
                    AppUtils.getWindowManager().addView(loadingView, layoutParams)
                } else {
                    Logger2.log("44444444");
                    // A spinner still animating is made visible again, moved and restarted without
                    // re-adding its window.
                    view.visibility = View.VISIBLE
                    AppUtils.getWindowManager().updateViewLayout(view, layoutParams)
                    view.startLoading()
                }
            }
        }

        /**
         * 添加单点编辑到屏幕
         */
        private fun addEditOverlay(rect: Rect, context: Context) {
            // Empty or inverted rects are ignored without any feedback.
            if (rect.width() > 0 && rect.height() > 0) {
                val view = OverLayEditText(context, rect)
                val params = createEditParams()
                params.x = rect.left
                params.y = rect.top
                params.width = rect.width()
                params.height = rect.height()
                // Added to overlayViews, so MSG_CLEAR_OVERLAYS and the next draw detach it as
                // well.
                AppUtils.addView(view, params)
                overlayViews.add(view)
            }
        }

        /**
         * 点击进度条时只打印日志。
         */
        private object LoadingClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                Logger2.log("点击进度条了。。。")
            }
        }
    }

    /**
     * Posting a code cancels any pending message with the same code, so only the latest request
     * runs: two MSG_DRAW_SCENE posts with 300 ms delay, 100 ms apart, yield one draw 300 ms after
     * the second.
     */
    fun sendDelayedMessage(msg: Int, delayedMillis: Long) {
        handler.removeMessages(msg);
        val message = handler.obtainMessage(msg)
        message.obj = null
        handler.sendMessageDelayed(message, delayedMillis)
    }

    /**
     * Same cancel-and-repost rule, carrying a payload for codes whose handling casts Message.obj.
     */
    fun sendDelayedMessageWithObject(msg: Int, obj: Any, delayedMillis: Long) {
        handler.removeMessages(msg);
        val message = handler.obtainMessage(msg)
        message.obj = obj
        handler.sendMessageDelayed(message, delayedMillis)
    }

    class OverlayMessageHandler : Handler() {
        /**
         * Runs on the handler's looper thread, so the draw and clear steps run one at a time;
         * codes not listed are ignored.
         */
        override fun handleMessage(msg: Message) {
            val msgWhat = msg.what
            if (msgWhat == MSG_DRAW_SCENE) {
                drawWholeTranslate(TranslateApp.getInstance())
            } else if (msgWhat == MSG_CLEAR_OVERLAYS) {
                // 清除所有悬浮窗,进度条
                removeOverlayViews()
            } else if (msgWhat == MSG_CLEAR_TRANSABLES) {
                // 移除所有文本可翻译文本
                removeTransableViews()
            } else if (msgWhat == MSG_DRAW_VIEW) {
                // msg.obj是固定用的ViewNodeInfo
                val info = msg.obj as ViewNodeInfo
                // TranslateApp's instance serves as the Context for creating overlay views.
                drawView(info, TranslateApp.getInstance())
            } else if (msgWhat == MSG_DRAW_TRANSABLE) {
                drawTransableViews(TranslateApp.getInstance())
            } else if (msgWhat == MSG_EDIT) {
                // msg.obj是Rect
                val rect = msg.obj as Rect
                addEditOverlay(rect, TranslateApp.getInstance())
            } else if (msgWhat == MSG_HIDE_LOADING) {
                hideLoadingView()
            } else if (msgWhat == MSG_DRAW_LOADING) {
                val info = msg.obj as ViewNodeInfo

                showLoadingView(TranslateApp.getInstance(), info)
            } else if (msgWhat == MSG_REMOVE_LOADING) {
                removeLoadingView()
            }
        }
    }
}
