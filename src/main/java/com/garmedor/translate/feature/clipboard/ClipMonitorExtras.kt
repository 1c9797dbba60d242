/*
 * Holds the extra key and the two action codes that ClipMonitorService.onStartCommand reads from
 * its start intent; stop is 0, new-intent is 1, and stop is also the default.
 */
package com.garmedor.translate.feature.clipboard

/**
 * ClipMonitorService 的启动参数
 * */
internal class ClipMonitorExtras {
  companion object {
    private val ACTION_STOP = 0
    private val ACTION_NEW_INTENT = 1
    private val EXTRA_SWITCH_TYPE = "switch_clip_monitor_service_type"

    fun getActionStop(): Int {
      return ACTION_STOP
    }

    fun getExtraSwitchType(): String {
      return EXTRA_SWITCH_TYPE
    }

    fun getActionNewIntent(): Int {
      return ACTION_NEW_INTENT
    }
  }
}
