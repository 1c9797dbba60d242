package com.garmedor.translate.feature.floatball

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.garmedor.translate.analytics.Analytics
import com.garmedor.translate.analytics.AnalyticsConfig

class NetworkChangeReceiver : BroadcastReceiver() {
    private var listener: OnNetworkChangedListener? = null
    private var initialized = false

    /**
     * Kept by each receiver instance, so every registered receiver sees the same change. It
     * starts as connected, so a first offline event differs from it.
     */
    private var lastConnected = true

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        // Missing network info and an unavailable network both count as disconnected.
        val connected = !(networkInfo == null || !networkInfo.isAvailable)
        // Only react on the first event or when connectivity actually changes
        if (!initialized || connected != lastConnected) {
            initialized = true
            lastConnected = connected
            // The listener is told only about changes, including the first event per instance.
            if (listener != null) listener!!.onNetworkChanged(lastConnected)
            if (!lastConnected) Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.floatballNoNetwork)
        }
    }

    fun setOnNetWorkChangedListener(onNetWorkChangedListener: OnNetworkChangedListener) {
        listener = onNetWorkChangedListener
    }

    interface OnNetworkChangedListener {
        fun onNetworkChanged(connected: Boolean)
    }
}
