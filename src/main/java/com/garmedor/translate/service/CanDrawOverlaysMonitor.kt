/*
 * Polls the draw-over-other-apps permission every two seconds, with the first check at once. Only
 * changes in the shared overlayGranted flag cause any action. The timer runs on an IO scheduler,
 * but each tick is handled on the main thread, so the event post and the float ball restart happen
 * there. Gaining the permission only records the flag; losing it posts PermissionLostEvent and
 * restarts the float ball without a permission request.
 */
package com.garmedor.translate.service

import android.content.Context
import android.util.Log
import com.garmedor.translate.cache.PermissionHelper
import com.garmedor.translate.event.PermissionLostEvent
import com.garmedor.translate.feature.floatball.FloatBallController
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * The granted state lives in the companion, so every monitor started shares one flag.
 */
class CanDrawOverlaysMonitor(val context: Context) {

    fun startMonitoring() {
        Observable.interval(0, 2, TimeUnit.SECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                val canDrawOverlay = PermissionHelper.canDrawOverlay(context)
                // When the permission state has not changed, both branches are skipped, so a
                // steady state does nothing on each tick.
                when {
                    !overlayGranted && canDrawOverlay -> {
                        overlayGranted = true
                    }
                    overlayGranted && !canDrawOverlay -> {
                        Log.e("CanDrawOverlaysMonitor", "monitor: close ball")
                        EventBus.getDefault().post(PermissionLostEvent())
                        // Same shutdown as TextRecognizeService.onUnbind: post PermissionLostEvent, then
                        // start with tryPermission = false.
                        FloatBallController.submitStartTask(context, false, tryPermission = false)
                        overlayGranted = false
                    }
                }
            }
    }

    companion object {
        /**
         * It starts false, so a permission already granted at launch is recorded as a gain on the
         * first tick, never as a loss.
         */
        var overlayGranted = false
    }
}
