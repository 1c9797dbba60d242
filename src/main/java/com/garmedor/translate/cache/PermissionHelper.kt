/*
 * Single place for checking and requesting two capabilities: drawing overlays and the
 * accessibility service. Overlay status comes either from a reflective AppOpsManager.checkOp call,
 * whose service and Method are cached in fields, or from Settings.canDrawOverlays, depending on
 * AppUtils.isAndroidL. Request methods open system settings screens, trying the per-package
 * overlay screen first, then the generic one, and toasting when both fail. Activity overloads
 * launch for a result using the codes exposed by the public getters, so callers can match them in
 * onActivityResult. Context overloads use plain startActivity and get no result.
 */
package com.garmedor.translate.cache

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.feature.userguide.AccessPermissionGuideActivity
import com.garmedor.translate.service.TextRecognizeService
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translate.utils.AppUtils
import com.garmedor.translate.utils.PermissionSettings
import com.garmedor.translatelib.config.Logger2
import com.sljoy.translate.plus.R
import java.lang.reflect.Method

/**
 * 权限相关逻辑统一入口
 */

object PermissionHelper {

    /**
     * Request codes 0, 1 and 2, read by callers through the getters below.
     */
    private val NONE_REQUEST_CODE = 0

    private  val OVERLAY_REQUEST_CODE = 1

    private val ACCESS_REQUEST_CODE = 2

    /**
     * Cached AppOpsManager and its checkOp Method, filled by isAlertWindowAllowed and reused on
     * later checks.
     */
    private var cachedAppOps: Any? = null

    private var cachedCheckOpMethod: Method? = null

    val noRequestCode: Int
        get() = NONE_REQUEST_CODE

    val accessRequestCode: Int
        get() = ACCESS_REQUEST_CODE

    val overlayRequestCode: Int
        get() = OVERLAY_REQUEST_CODE

    /**
     * Enabled state is taken from whether TextRecognizeService reports a connection, not from the
     * settings value.
     */
    val isAccessibilityServiceEnabled: Boolean
        get() = TextRecognizeService.isConnected()

    /**
     * On the isAndroidL path, answers true without any check when PermissionSettings turns the
     * alert-window check off.
     */
    fun canDrawOverlay(context: Context): Boolean {
        return if (AppUtils.isAndroidL()) {
            if (PermissionSettings.isAlertWindowCheckEnabled) {
                isAlertWindowAllowed
            } else {
                true
            }
        } else {
            Settings.canDrawOverlays(context)
        }
    }

    fun requestOverlayPermission(activity: Activity) {
        // The toast shows before any launch attempt, so it appears even when both launches fail.
        Toast.makeText(TranslateApp.getInstance(), R.string.request_overlay_permission_toast, Toast.LENGTH_LONG).show()

        // Both branches follow the same order: the package-specific screen, then the generic
        // screen, then a failure toast.
        if (!PermissionSettings.isOverlaySettingsRestricted && !AppUtils.isAndroidL()) {
            try {
                // The outcome comes back in onActivityResult under overlayRequestCode, once the
                // user is back: the builders' FLAG_ACTIVITY_NEW_TASK would deliver it at once.
                activity.startActivityForResult(buildOverlayPermissionIntent(activity.packageName).apply { removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }, OVERLAY_REQUEST_CODE)
            } catch (e: Exception) {
                Log.w("translateApp", "PermissionHelper requestOverlayPermission activity Exception 2", e)
                // Fallback screen without package data, for devices that reject the package URI.
                try {
                    activity.startActivityForResult(overlayPermissionIntent().apply { removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }, OVERLAY_REQUEST_CODE)
                } catch (e1: Exception) {
                    Toast.makeText(TranslateApp.getInstance(), R.string.open_overlay_permission_failed, Toast.LENGTH_LONG).show()
                    Log.w("translateApp", "PermissionHelper requestOverlayPermission activity Exception 3", e1)
                }

            }
        } else {
            try {
                activity.startActivityForResult(buildOverlayPermissionIntent(activity.packageName).apply { removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }, OVERLAY_REQUEST_CODE)
            } catch (e: Exception) {
                Log.w("translateApp", "PermissionHelper requestOverlayPermission activity Exception 1", e)
                try {
                    activity.startActivityForResult(overlayPermissionIntent().apply { removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }, OVERLAY_REQUEST_CODE)
                } catch (e1: Exception) {
                    Toast.makeText(TranslateApp.getInstance(), R.string.open_overlay_permission_failed, Toast.LENGTH_LONG).show()
                    Log.w("translateApp", "PermissionHelper requestOverlayPermission activity Exception 3", e1)
                }

            }

        }
    }

    /**
     * Intents here keep FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start them; with a
     * null context only the toast appears.
     */
    fun requestOverlayPermission(context: Context?) {
        Toast.makeText(TranslateApp.getInstance(), R.string.request_overlay_permission_toast, Toast.LENGTH_LONG).show()

        if (!PermissionSettings.isOverlaySettingsRestricted && !AppUtils.isAndroidL()) {
            try {
                context?.startActivity(buildOverlayPermissionIntent(context.packageName))
            } catch (e: Exception) {
                Log.w("translateApp", "PermissionHelper requestOverlayPermission context Exception 2", e)
                try {
                    context?.startActivity(overlayPermissionIntent())
                } catch (e1: Exception) {
                    Toast.makeText(TranslateApp.getInstance(), R.string.open_overlay_permission_failed, Toast.LENGTH_LONG).show()
                    Log.w("translateApp", "PermissionHelper requestOverlayPermission activity Exception 3", e1)
                }

            }

        } else {
            try {
                context?.startActivity(buildOverlayPermissionIntent(context.packageName))
            } catch (e: Exception) {
                Log.w("translateApp", "PermissionHelper requestOverlayPermission context Exception 1", e)
                try {
                    context?.startActivity(overlayPermissionIntent())
                } catch (e1: Exception) {
                    Toast.makeText(TranslateApp.getInstance(), R.string.open_overlay_permission_failed, Toast.LENGTH_LONG).show()
                    Log.w("translateApp", "PermissionHelper requestOverlayPermission activity Exception 3", e1)
                }

            }

        }
    }

    fun requestAccessPermission(activity: Activity) {
        try {
            // Flag true: toast plus settings opened for a result under ACCESS_REQUEST_CODE. Flag
            // false: settings then the guide, with no result delivered.
            val showGuide = AppSettings.getBoolean(AppSettings.keyAccessPermission(), false)
            Logger2.log("是否显示访问权限提示====$showGuide")
            if (showGuide) {
                Toast.makeText(TranslateApp.getInstance(), R.string.request_access_permission_toast, Toast.LENGTH_LONG).show()
                activity.startActivityForResult(accessibilitySettingsIntent(), ACCESS_REQUEST_CODE)
            } else {
                val intent = Intent(activity, AccessPermissionGuideActivity::class.java)
                // NO_HISTORY keeps the guide out of the back stack once the user leaves it.
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                activity.startActivity(accessibilitySettingsIntent())
                // Started after settings so the guide sits on top of the settings screen.
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            Toast.makeText(TranslateApp.getInstance(), R.string.open_access_permission_failed, Toast.LENGTH_LONG).show()
            Log.w("translateApp", "PermissionHelper requestAccessPermission context Exception 2", e)
        }
    }

    /**
     * With a null context only the toast is shown.
     */
    fun requestAccessPermission(context: Context?) {
        try {
            Toast.makeText(TranslateApp.getInstance(), R.string.request_access_permission_toast, Toast.LENGTH_LONG).show()
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it too.
            context?.startActivity(accessibilitySettingsIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            Toast.makeText(TranslateApp.getInstance(), R.string.open_access_permission_failed, Toast.LENGTH_LONG).show()
            Log.w("translateApp", "PermissionHelper requestAccessPermission context Exception 1", e)
        }
    }

    /**
     * Not wrapped in try, so a launch failure propagates to the caller.
     */
    fun openAppDetailsSettings(activity: Activity) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    }

    private fun accessibilitySettingsIntent(): Intent {
        return Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
    }

    private fun overlayPermissionIntent(): Intent {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Unlike overlayPermissionIntent, carries a package URI so settings open this app's own entry.
     */
    private fun buildOverlayPermissionIntent(packageName: String): Intent {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        intent.data = Uri.fromParts("package", packageName, null)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Falls back to true when the service is null, the lookup fails or invokeCheckOp cannot
     * decide. cachedAppOps is set before getMethod, so if getMethod throws, the method stays null
     * and the next call repeats the lookup.
     */
    private val isAlertWindowAllowed: Boolean
        get() {
            try {
                if (cachedAppOps != null && cachedCheckOpMethod != null) {
                    return invokeCheckOp(cachedCheckOpMethod!!, cachedAppOps!!)
                } else {
                    val context = TranslateApp.getInstance()
                    val service = context.getSystemService(Context.APP_OPS_SERVICE)
                    if (service != null) {
                        cachedAppOps = service
                        val method = service.javaClass.getMethod("checkOp",
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
                        if (method != null) {
                            cachedCheckOpMethod = method
                            return invokeCheckOp(method, service)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("PermissionHelper", "isAlertWindowAllowed exception", e)
            }

            return true
        }


    // Calls AppOpsManager.checkOp via reflection; 24 is the system alert window op
    private fun invokeCheckOp(method: Method, appOpsObj: Any): Boolean {
        // Passes the calling uid from Binder and a fixed package string, not the context's package
        // name.
        try {
            val result = method.invoke(
                appOpsObj, 24, Binder.getCallingUid(), "com.sljoy.translate.plus"
            )
            if (result != null) {
                // Any mode other than MODE_ALLOWED counts as denied. A null result falls through
                // to allowed.
                return (result as Int) == AppOpsManager.MODE_ALLOWED
            }
        } catch (e: Exception) {
            Log.i("PermissionHelper", "invokeCheckOp exception ", e)
        }

        // Reached on an exception or a null result, both treated as allowed.
        return true
    }

}
