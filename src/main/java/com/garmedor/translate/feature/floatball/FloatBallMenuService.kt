/*
 * Shows the float menu window whenever the service is started. onStartCommand posts the work to a
 * Handler, reads the "y" extra (0 when it is absent) and passes it to showFloatMenu. showFloatMenu
 * picks the main or ad mode from TranslateApp.appPriority and draws the window only when overlay
 * permission is granted.
 */
package com.garmedor.translate.feature.floatball

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.cache.PermissionHelper
import com.garmedor.translate.utils.FloatMenuWindow

class FloatBallMenuService : Service() {
    private fun showFloatMenu(y: Int) {
        val mode = if (TranslateApp.appPriority!!) FloatMenuWindow.MODE_MAIN else FloatMenuWindow.MODE_AD
        if (PermissionHelper.canDrawOverlay(TranslateApp.getInstance())) {
            val floatMenu = FloatMenuWindow()
            floatMenu.show(TranslateApp.getInstance(), mode, y)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Handler() with no looper uses the current thread's looper, so the menu is shown on the
        // main thread once onStartCommand has returned.
        val handler = Handler()
        handler.post(object : Runnable {
            override fun run() {
                // A null intent, as after a sticky restart, shows nothing.
                intent?.let {
                    val y = intent.getIntExtra("y", 0)
                    showFloatMenu(y)
                }
            }
        })
        return Service.START_STICKY
    }

    companion object

}
