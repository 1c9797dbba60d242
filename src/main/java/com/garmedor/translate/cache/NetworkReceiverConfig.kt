package com.garmedor.translate.cache

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * What a network change receiver listens to, and whether the device is offline.
 */
object NetworkReceiverConfig {
    @Suppress("DEPRECATION")
    fun intentFilter(): IntentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkUnavailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info == null || !info.isConnected
    }
}
