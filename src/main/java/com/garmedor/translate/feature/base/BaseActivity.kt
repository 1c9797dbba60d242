/*
 * Base for plain activities: after the framework onCreate runs, the window status bar is painted
 * black whenever AppUtils.isAndroidL() returns true.
 */
package com.garmedor.translate.feature.base

import android.app.Activity
import android.graphics.Color
import android.os.Bundle

import com.garmedor.translate.utils.AppUtils

open class BaseActivity: Activity() {
  private fun setStatusBarColor() {
    if (AppUtils.isAndroidL()) {
      window.statusBarColor = Color.BLACK
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStatusBarColor()
  }
}
