/*
 * Accessibility service that watches other apps' screens, records the screen bounds of visible
 * text leaves, and asks OverlayViewHelper to clear or redraw overlays when those bounds change.
 * For each relevant event, collectNodes fills currentRects, hasContentChanged compares it with
 * lastRects, and advanceSnapshot moves current into last; these three steps must run in that
 * order. Outside translation, a change clears the overlays. During translation, a change schedules
 * a redraw, and moving to system UI, a launcher or another app stops the translation. The
 * companion holds the instance, the connection state and package tracking for other classes to
 * read.
 */
package com.garmedor.translate.service

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.garmedor.translate.analytics.Analytics
import com.garmedor.translate.cache.OverlayViewHelper
import com.garmedor.translate.cache.TranslateConstants
import com.garmedor.translate.data.ViewNodeInfoSet
import com.garmedor.translate.event.PermissionLostEvent
import com.garmedor.translate.feature.floatball.FloatBallController
import com.garmedor.translate.feature.floatball.FloatBallService
import com.garmedor.translate.utils.AppUtils
import com.garmedor.translate.utils.PermissionSettings
import com.garmedor.translatelib.config.Logger2
import org.greenrobot.eventbus.EventBus

class TextRecognizeService : AccessibilityService() {
    /**
     * Bounds from the previously processed event. They are compared with currentRects by index, so
     * the order of the tree walk matters.
     */
    private val lastRects = ArrayList<Rect>()
    /**
     * Filled by collectNodes for the event being handled, and emptied by advanceSnapshot after the
     * comparison.
     */
    private val currentRects = ArrayList<Rect>()

    companion object {
        // Set in onCreate and cleared in onDestroy, so it is null whenever the service is not
        // alive.
        private var instance: TextRecognizeService? = null
        // True from onServiceConnected until onUnbind or onDestroy; onAccessibilityEvent drops
        // every event while it is false.
        private var connected: Boolean = false
        fun getInstance(): TextRecognizeService? {
            return instance
        }

        fun isConnected(): Boolean {
            return connected
        }

        // The package where the current translation began, or empty when none is recorded. It is
        // set by the first translating event or by setCurrentPackage.
        private var currentPackage = ""
        // Read and written only by shouldIgnoreEvent. It holds "com.android.systemui" after a
        // system UI event gets through, and is empty otherwise.
        private var lastPackageName = ""
        fun setCurrentPackage(pn: String) {
            currentPackage = pn
        }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        if (!connected) {
            AppUtils.log("error,service unbound")
            return
        }
        // With no overlay on screen every event is dropped: the first draw comes from the menu.
        if (OverlayViewHelper.overlayViews.isEmpty() || shouldIgnoreEvent(event)) {
            return
        }
        // Events from this app's own package are dropped in both modes, before translation state
        // is checked.
        event.packageName?.let {
            if ("com.sljoy.translate.plus" == event.packageName) {
                return
            }
            // When not translating, any change in text bounds clears the overlays at once, and
            // this branch returns after moving the snapshot forward.
            if (!FloatBallController.isTranslatingState) {
                collectNodes(event)
                if (hasContentChanged()) {
                    OverlayViewHelper.getInstance()!!
                        .sendDelayedMessage(OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0)
                }
                advanceSnapshot(event)
                return
            }
        }
        // Reached with a null package or while translating. A null-package event while not
        // translating ends here without touching the snapshot.
        if (!FloatBallController.isTranslatingState) return
        event.packageName?.let {
            // Only window state, window content and windows changes, event type 0, and scrolls in
            // com.whatsapp get past this check.
            if (!shouldTranslateEvent(event)) return
            // System UI or a launcher in front stops the translation and clears the overlay.
            if (it == "com.android.systemui"
                || isLauncherPackage(event)
            ) {
                OverlayViewHelper.getInstance()!!.sendDelayedMessage(OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0)
                FloatBallController.switchTranslation(false, "")

                return
            }
            // A window change into another app stops the translation
            if ((event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                && (currentPackage != "") && (currentPackage != event.packageName!!.toString())
            ) {
                FloatBallController.switchTranslation(false, "")
                // Cleared so that the next translation records its own starting package.
                currentPackage = ""
                return
            }
            // For example, with currentPackage empty, the first event from com.whatsapp sets it. A
            // later window-state event from another package then stops the translation in the
            // branch above.
            if (currentPackage == "") {
                currentPackage = event.packageName.toString()
            }
            collectNodes(event)
            if (hasContentChanged()) {
                // Unlike the clear above, which is sent with no delay, the redraw is scheduled 300
                // ms later.
                OverlayViewHelper.getInstance()!!.sendDelayedMessage(OverlayViewHelper.MSG_DRAW_SCENE, 300)
            }
            advanceSnapshot(event)
        }

    }

    /**
     * Moves the current bounds into lastRects and leaves currentRects empty for the next event.
     */
    private fun advanceSnapshot(event: AccessibilityEvent) {
        lastRects.clear()
        lastRects.addAll(currentRects)
        currentRects.clear()
    }

    /**
     * Only content-change and view-selected events walk the tree. For other event types
     * currentRects stays empty, and hasContentChanged reports that as a change.
     */
    private fun collectNodes(event: AccessibilityEvent) {
        if (AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED == event.eventType || AccessibilityEvent.TYPE_VIEW_SELECTED == event.eventType) {
            // rootInActiveWindow can be null when no window is active, in which case nothing is
            // collected.
            val noteInfo: AccessibilityNodeInfo? = rootInActiveWindow
            if (noteInfo != null) {
                collectVisibleTextBounds(
                    noteInfo,
                    currentRects
                )
            } else {
                Log.i("TAG", "noteInfo is　null")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The overlay permission poll starts when the service is created, before any connection
        // exists.
        CanDrawOverlaysMonitor(applicationContext).startMonitoring()
    }

    override fun onDestroy() {
        // Clearing connected makes any event that arrives late return at the first check.
        connected = false
        instance = null
        Analytics.checkEnabled()
        FloatBallController.showFloatBallAction()
    }

    override fun onInterrupt() {
        Logger2.log("TextRecognizeService interrupt.")
    }

    override fun onServiceConnected() {
        Logger2.log("无障碍权限开启了")
        connected = true
        // If a float ball exists, it gets a LEVEL_4 state update; the string event then lets other
        // subscribers react to the permission being granted.
        FloatBallService.getFloatBall()?.postMessageReplacing(
            FloatBallController.msgUpdateStateWhat,
            TranslateConstants.LEVEL_4
        )
        EventBus.getDefault().post("alreadyOpenPermission")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.log("TextRecognizeService================")
        return START_STICKY
    }

    override fun onUnbind(intent: Intent): Boolean {
        // Clearing connected first makes events that still arrive be dropped before subscribers
        // are told the permission was lost.
        connected = false
        EventBus.getDefault().post(PermissionLostEvent())
        FloatBallController.submitStartTask(this, false, false)
        return super.onUnbind(intent)
    }


    /**
     * Matching is by substring, so any package containing "home", "launcher" or
     * "googlequicksearchbox" counts, for example com.example.homework.
     */
    private fun isLauncherPackage(event: AccessibilityEvent): Boolean {
        val packageName = event.packageName
        return (packageName != null
                && ((packageName.contains("home") || packageName.contains("launcher") || packageName.contains("googlequicksearchbox"))))
    }

    /**
     * Depth-first walk that adds, in tree order, the screen bounds of each leaf that has text and
     * is visible to the user. Nodes with children contribute only through their leaves, and leaves
     * flagged by nodeShouldIgnore are skipped.
     */
    fun collectVisibleTextBounds(
        info: AccessibilityNodeInfo,
        pos: ArrayList<Rect>
    ) {
        // 遍历每个节点区域。
        if (info.childCount == 0) { // 如果节点没有子节点
            if (ViewNodeInfoSet.nodeShouldIgnore(info)) {
                return
            }
            if (!TextUtils.isEmpty(
                    ViewNodeInfoSet.getTextFromAccessibilityNodeInfo(
                        info,
                        ViewNodeInfoSet.WALK_TREE_TYPE_FOR_WHOLE_TRANSLATE
                    )
                ) && info.isVisibleToUser
            ) {
                val rect = Rect()
                info.getBoundsInScreen(rect)
                pos.add(rect)
            } else {
                return
            }
        } else {
            for (i in 0 until info.childCount) {
                // getChild can return null for a child that is no longer available, so such
                // children are skipped.
                if (info.getChild(i) != null) {
                    collectVisibleTextBounds(info.getChild(i), pos)
                }
            }
        }
    }


    private fun shouldTranslateEvent(event: AccessibilityEvent): Boolean {
        // && binds tighter than ||, so the com.whatsapp package test applies only to the scroll
        // case.
        return event.eventType == 0
                || event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                || event.eventType == AccessibilityEvent.TYPE_WINDOWS_CHANGED
                || event.eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED && event.packageName == "com.whatsapp"
    }

    /**
     * Returns true for events that should not be processed: empty packages, notification events,
     * system UI and keyguard content changes (unless a filter setting accepts plain View or
     * FrameLayout classes), and their window-state changes from android.view.View. Events that get
     * through record whether they came from system UI. WhatsApp ListView content changes are the
     * last case ignored.
     */
    private fun shouldIgnoreEvent(event: AccessibilityEvent): Boolean {
        if ((lastPackageName != "com.android.systemui" && lastPackageName != "") || event.packageName != null) {
            if (TextUtils.isEmpty(event.packageName) || event.eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
                return true
            }
            if (event.packageName == "com.android.systemui" || event.packageName == "com.android.keyguard") {
                if ((PermissionSettings.isViewClassFilterEnabled()) && (event.eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) && (event.className == "android.view.View")
                ) {
                    return false
                }
                if ((PermissionSettings.isFrameLayoutFilterEnabled()) && (event.eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) && (event.className.contains(
                        "FrameLayout",
                        ignoreCase = true
                    ))
                ) {
                    return false
                }
                if (event.eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
                    return true
                }
                if (event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && (event.className == "android.view.View")) {
                    return true
                }
            }
            lastPackageName =
                if (event.packageName == "com.android.systemui") "com.android.systemui" else ""
            return (event.packageName == "com.whatsapp" && event.eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED && event.className == "android.widget.ListView")
        }
        // An event with a null package reaches this point and is never ignored.
        lastPackageName = ""
        return false
    }

    // A change is reported when the count of text bounds differs, there are none, or more than one bound moved.
    private fun hasContentChanged(): Boolean {
        var different = false
        var count = 0
        if (currentRects.size != lastRects.size || currentRects.isEmpty()
        ) {
            different = true
        } else {
            // Compared by position: with last [A,B,C] and current [A,B',C], one bound moved, count
            // is 1 and no change is reported; with [A',B',C], count is 2 and a change is reported.
            for (i in currentRects.indices) {
                if (currentRects[i] != lastRects[i]) {
                    count++
                }
            }
            if (count > 1) {
                different = true
            }
        }
        Log.i(
            "TAG",
            "current size:" + currentRects.size + " lastsize:" + lastRects.size + " change:" + different
        )
        return different
    }


}
