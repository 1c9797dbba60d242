package com.garmedor.translatelib.config

import android.os.Build

object DeviceUtils {

    /** The device's model name, e.g. "OPPO A33". */
    fun getModel(): String = Build.MODEL
}
