/*
 * Same status-bar step as BaseActivity, for AppCompat screens: onCreate calls super first, then
 * sets the status bar black when AppUtils.isAndroidL() returns true.
 */
package com.garmedor.translate.feature.base

import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.garmedor.translate.utils.AppUtils

open class BaseAppCompatActivity: AppCompatActivity() {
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
