/*
 * Adds or removes the floating ball according to an action code. onStartCommand reads the action
 * and the open type from the intent extras, or from AppSettings when there are none. For an add,
 * it creates a fresh FloatBallController and sends it an add message; for a remove, it sends a
 * remove message and stops itself. The controller is held in the companion object, so the static
 * helpers act on whichever instance the last add created. Each start ends with a local
 * status-change broadcast.
 */
package com.garmedor.translate.feature.floatball

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garmedor.translate.cache.PermissionHelper
import com.garmedor.translate.utils.AppSettings
import com.sljoy.translate.plus.R

class FloatBallService : Service() {
    private var action = 0
    private var openType = FloatBallController.defaultOpenType

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // While the last action is an add, destroying the service restarts it with the same action
        // and open type. Otherwise the controller's pending messages are dropped and it is released.
        if (action == FloatBallController.msgAddBallWhat) FloatBallController.startFloatBallService(
                applicationContext, action, openType) else {
            floatBall?.let {
                floatBall?.removeAllMessages()
                floatBall = null
            }

        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.extras != null) {
            val extras: Bundle? = intent.extras
            if (extras != null) {
                action = extras.getInt(FloatBallController.actionTypeKeyName)
                // The open type falls back to defaultOpenType when the extra is missing.
                openType = extras.getInt(FloatBallController.prefKeyOpenTypeName, FloatBallController.defaultOpenType)
            }
        } else {
            // No extras (e.g. restarted by the system): fall back to the stored settings
            action = AppSettings.getInt(AppSettings.floatBallSwitchKey(), AppSettings.switchOff())
            openType = AppSettings.getInt(FloatBallController.prefKeyOpenTypeName, FloatBallController.defaultOpenType)
        }
        // Overlay permission is checked on each start. When an add is refused, only a toast is
        // shown and any existing controller is left in place.
        val permission = PermissionHelper.canDrawOverlay(getBaseContext())
        if (action == FloatBallController.msgAddBallWhat) {
            if (permission) {
                // The pending messages of any previous controller are cleared before a new
                // controller replaces it.
                floatBall?.let {
                    floatBall?.removeAllMessages()
                    floatBall = null
                }
                floatBall = FloatBallController(applicationContext)
                showFloatBall(openType)
            } else Toast.makeText(getBaseContext(), R.string.userguide_float_permission_notice, Toast.LENGTH_LONG).show()

        } else if (action == FloatBallController.msgRemoveBallWhat) {
            // After hiding, the service stops itself. The action is not an add, so onDestroy clears
            // the controller.
            if (floatBall != null) hideFloatBall(openType)
            stopSelf()
        }
        // The broadcast is sent for every action, including a refused add and an unrecognised
        // code.
        val broadcast = Intent()
        broadcast.action = "com.sljoy.translate.plus.Nofication_StatusChange_ACTION"
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
        return Service.START_STICKY
    }

    companion object {
        /**
         * This is shared by all service instances and stays alive until a non-add action, or a
         * destroy, clears it.
         */
        private var floatBall: FloatBallController? = null
        fun getFloatBall(): FloatBallController? {
            return floatBall
        }

        fun showFloatBall(value: Int) {
            getFloatBall()!!.sendMessageArg(FloatBallController.msgAddBallWhat, value)
        }

        fun moveFloatBall(x: Int, y: Int) {
            // Move and update do nothing when there is no controller. Show and hide use !!, so
            // they throw if called before an add has created one.
            if (getFloatBall() != null) getFloatBall()!!.postMessageReplacing(x, y)
        }

        fun hideFloatBall(value: Int) {
            getFloatBall()!!.sendMessageArg(FloatBallController.msgRemoveBallWhat, value)
        }

        fun updateFloatBall(value: Int) {
            if (getFloatBall() != null) getFloatBall()!!.sendMessageImmediate(value)
        }
    }
}
