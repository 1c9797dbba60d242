package com.garmedor.translatelib.config

import android.content.Context
import android.os.Build
import android.provider.Settings

object FloatPermissionManager {

    /** True when the app may draw over other apps (always so before Android 6). */
    fun checkPermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }
}
