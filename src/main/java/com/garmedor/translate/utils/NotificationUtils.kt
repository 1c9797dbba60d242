package com.garmedor.translate.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the system lets the app post notifications. To ask for them, send the user to the
 * app's notification settings (AppUtils.jumpToEnableNotification).
 */
object NotificationUtils {
    fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
