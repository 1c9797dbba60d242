/*
 * Keeps moving the app's task to the front on a timer until the main activity reports it is shown,
 * then runs a callback. One shared observer field lets each new schedule cancel the previous one.
 */
package com.garmedor.translate.utils

import android.app.ActivityManager
import android.content.Context
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.feature.main.MMainActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

class ForegroundWatcher {
    companion object {
        /**
         * Disposing this observer stops its ticks, and neither onComplete nor onError then runs
         * the action.
         */
        private var timer: DisposableObserver<Long>? = null

        // Moves the app's task to front once per second (at most twice) until the main
        // activity reports true; the action runs when this ends or fails.
        fun scheduleBringToFront(action: Action?) {
            getTimer()?.dispose()

            // Starts polling immediately and repeats every 200 ms off the main thread, passing on
            // only true values.
            val visibility = Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                    .map(ActivityVisibilityMapper)
                    .filter(TruePredicate)

            // Ticks come at 1 s and 2 s. If the poll reports true at, say, 600 ms, takeUntil
            // completes the stream before any tick, so no move happens and only the action runs.
            val source = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .take(2)
                    .takeUntil(visibility)
                    .observeOn(AndroidSchedulers.mainThread())

            setTimer(BringToFrontObserver(action))
            getTimer()?.let { source?.subscribe(it) }
        }

        fun getTimer(): DisposableObserver<Long>? {
            return timer
        }

        fun setTimer(timer: DisposableObserver<Long>?) {
            this.timer = timer
        }

        private object ActivityVisibilityMapper : Function<Long, Boolean> {
            override fun apply(t: Long): Boolean {
                return MMainActivity.isShownInFront()
            }
        }

        private object TruePredicate : Predicate<Boolean> {
            override fun test(t: Boolean): Boolean {
                return t
            }
        }

        private class BringToFrontObserver(val action: Action?) : DisposableObserver<Long>() {
            override fun onComplete() {
                action?.run()
            }

            override fun onError(e: Throwable) {
                action?.run()
            }

            override fun onNext(t: Long) {
                moveToFront(t)
            }

            private fun moveToFront(t: Long) {
                val activityManager = TranslateApp.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val recentTasks = activityManager.getRunningTasks(Int.MAX_VALUE)
                // Falls back to -1 when no running task's top activity belongs to this app.
                val id = recentTasks.firstOrNull{ it.topActivity?.packageName == TranslateApp.instance.packageName }?.id ?: -1
                activityManager.moveTaskToFront(id, ActivityManager.MOVE_TASK_WITH_HOME)
            }

        }
    }
}
