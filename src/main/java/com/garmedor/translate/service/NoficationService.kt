/*
 * Keeps an ongoing notification with a custom layout whose controls open MMainActivity with
 * different request codes, and rebuilds it whenever a local broadcast on the status-change action
 * arrives. onCreate shows the notification and registers the receiver; onDestroy cancels the
 * notification and unregisters the receiver. The receiver calls resetNotification, which cancels
 * and redraws the notification, so the drop-out button's icon and target follow
 * FloatBallController.isSwitchedOnFlag as it is at that moment. The service returns no binder and
 * asks to be restarted after being killed.
 */
package com.garmedor.translate.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garmedor.translate.feature.floatball.FloatBallController
import com.garmedor.translate.feature.main.MMainActivity
import com.sljoy.translate.plus.R

class NoficationService : Service() {
    /**
     * It is an inner class so onReceive can call this service's resetNotification. It is
     * registered only with the local broadcast manager, so only broadcasts from within this app
     * reach it.
     */
    private val receiver = NoficationStatusChangeReceiver()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        showNotification()
        val intentFilter = IntentFilter("com.sljoy.translate.plus.Nofication_StatusChange_ACTION")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelNotification()
        // This pairs with the registration in onCreate; without it the manager would keep holding
        // the receiver, and through it this destroyed service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getIntExtra("cmd", 0)
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and shows the notification again.
        return START_STICKY
    }

    /**
     * 发送 launch 类的 intent，使得点击 notification 后启动 activity，请求码 rc
     */
    private fun buildIntent(rc: Int): Intent {
        // The request code is carried as the "requestCode" extra, which is the only data from the
        // notification that the launched activity receives.
        val intent = Intent(this, MMainActivity::class.java)
        intent.putExtra("requestCode", rc)
        return intent
    }

    private fun cancelNotification() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(2561)
    }

    /**
     * Cancelling and posting again makes the drop-out button show the current float ball switch
     * state.
     */
    fun resetNotification() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(2561)
        showNotification()
    }

    fun showNotification() {
        try {
            // Any exception while building or posting, such as a missing resource, is caught at
            // the end and only printed, so the notification may not appear.
            val remoteViews = RemoteViews(packageName, R.layout.station_snap_trans_notify)
            // Tapping the body or the small icon sends request code NOTIFICATION_TOOLS_MAIN.
            val pendingIntentLaunch = PendingIntent.getActivity(this,
                MMainActivity.NOTIFICATION_TOOLS_MAIN,
                buildIntent(MMainActivity.NOTIFICATION_TOOLS_MAIN), 0)
            // With auto-cancel set to false, the notification stays in place after its body is
            // tapped.
            val builder =
                NotificationCompat.Builder(this, "quick")
                    .setContent(remoteViews)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntentLaunch)
                    .setAutoCancel(false)
                    .setOnlyAlertOnce(true)
                    .setVibrate(longArrayOf())
                    .setOngoing(true)

            val build = builder.build()
            // While the ball is switched on, the drop-out button shows the on icon and sends the
            // close request; otherwise it shows the off icon and sends the open request. That
            // choice stays until the next reset.
            if (FloatBallController.isSwitchedOnFlag) {
                remoteViews.setImageViewResource(R.id.drop_out, R.drawable.icon_notify_on);
                // Extras do not make PendingIntents distinct, so each button needs its own request
                // code (one of MMainActivity's). Otherwise they would collapse into one, and
                // FLAG_UPDATE_CURRENT would overwrite the extra.
                val pendingIntentDropOut = PendingIntent.getActivity(this,
                    MMainActivity.NOFICATION_SEND_CLOSE_BALL,
                    buildIntent(MMainActivity.NOFICATION_SEND_CLOSE_BALL), PendingIntent.FLAG_UPDATE_CURRENT)
                remoteViews.setOnClickPendingIntent(R.id.drop_out, pendingIntentDropOut)
            }else{
                remoteViews.setImageViewResource(R.id.drop_out, R.drawable.icon_notify_off);
                val pendingIntentDropOut = PendingIntent.getActivity(this,
                    MMainActivity.NOFICATION_SEND_OPEN_BALL,
                    buildIntent(MMainActivity.NOFICATION_SEND_OPEN_BALL), PendingIntent.FLAG_UPDATE_CURRENT)
                remoteViews.setOnClickPendingIntent(R.id.drop_out, pendingIntentDropOut)
            }
            // go_clear and go_translation each get their own request code for the same reason as
            // the drop-out button.
            var pendingIntentClick = PendingIntent.getActivity(this,
                MMainActivity.NOFICATION_SEND_OPEN_CLEAR,
                buildIntent(MMainActivity.NOFICATION_SEND_OPEN_CLEAR), PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.go_clear, pendingIntentClick)
            pendingIntentClick = PendingIntent.getActivity(this,
                MMainActivity.NOTIFICATION_TOOLS_TRANS,
                buildIntent(MMainActivity.NOTIFICATION_TOOLS_TRANS), PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.go_translation, pendingIntentClick);
            remoteViews.setOnClickPendingIntent(R.id.small_icon, pendingIntentLaunch);

            // FLAG_ONGOING_EVENT is added to the flags the builder set, so only-alert-once stays.
            build.flags = build.flags or Notification.FLAG_ONGOING_EVENT
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // 安卓8.0 添加通道的id
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists only updates its name and
                // description. The silenced sound, lights and vibration therefore take effect only
                // when the channel is first created.
                val channel =
                    NotificationChannel("quick", getString(R.string.text_toolbar_quick), NotificationManager.IMPORTANCE_DEFAULT)
                channel.enableVibration(false)
                channel.enableLights(false)
                channel.setSound(null, null);
                channel.vibrationPattern = longArrayOf(0)
                notificationManager.createNotificationChannel(channel)
            }
            // 显示通知栏 不同的id 显示会有不同的通知栏
            notificationManager.notify(0xa01, build)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class NoficationStatusChangeReceiver : BroadcastReceiver() {

        /**
         * The intent's contents are ignored; any broadcast on the registered action causes a full
         * rebuild.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            resetNotification()
        }
    }

    companion object {
    }
}
