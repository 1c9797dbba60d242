package com.garmedor.translatelib.config

import android.content.Context
import android.os.Build

object ToolPhone {

    /**
     * The system's HTTP user agent (property http.agent); where the system sets none, the same
     * form built from the Android release and the model. Never null: it goes into a header.
     */
    fun getSystemUA(context: Context): String {
        return System.getProperty("http.agent")
            ?: "Dalvik/2.1.0 (Linux; U; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    }
}
