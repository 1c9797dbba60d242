/*
 * Many of these stateless Android helpers reach the application through the TranslateApp.instance
 * singleton rather than a passed Context. getBitmapSize relies on getOrientation to swap image
 * dimensions, and addView relies on getWindowManager. Several helpers catch failures and turn them
 * into a log line, a toast or a default value of 0 instead of throwing.
 */
package com.garmedor.translate.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Point
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.garmedor.translate.TranslateApp
import com.sljoy.translate.plus.R

import java.io.File
import java.util.Locale
import java.util.regex.Pattern

object AppUtils {

    /**
     * Any exception from the window manager is logged under the translateApp tag and swallowed, so
     * callers get no signal that the view was not added.
     */
    fun addView(view: View, params: ViewGroup.LayoutParams) {
        try {
            getWindowManager().addView(view, params)
        } catch (e: Exception) {
            Log.w("translateApp", "AppUtils addView exception", e)
        }
    }

    /**
     * Truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
     */
    fun dip2px(dpValue: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue,
            TranslateApp.instance.resources.displayMetrics
        ).toInt()
    }

    /**
     * Only the header is read, so no pixel memory is allocated. Sizes are reported as the image
     * appears after EXIF rotation: a 4000x3000 file tagged rotate-90 yields ImageSize(3000, 4000,
     * 90), while rotate-180 keeps 4000x3000. If decoding fails, BitmapFactory sets outWidth and
     * outHeight to -1.
     */
    fun getBitmapSize(filePath: String): ImageSize {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(filePath, options)
        val degrees = getOrientation(filePath)
        return when (degrees) {
            90, 270 -> ImageSize(options.outHeight, options.outWidth, degrees)
            else -> ImageSize(options.outWidth, options.outHeight, degrees)
        }
    }

    /**
     * Below API M the color comes from ContextCompat with the application context, and the
     * resources argument is ignored. From M on, the two-argument Resources.getColor is used with
     * no theme.
     */
    @SuppressLint("NewApi")
    fun getColor(resources: Resources, id: Int): Int {
        if (isAndroidL()) {
            return ContextCompat.getColor(TranslateApp.instance.applicationContext, id)
        }
        return resources.getColor(id, null)
    }

    /**
     * Works on a copy of the configuration, so the string comes from the desired locale while the
     * caller's context stays unchanged.
     */
    fun getLocalizedResources(context: Context, desiredLocale: Locale, stringid: Int): String {
        val conf = Configuration(context.resources.configuration)
        conf.setLocale(desiredLocale)
        val localizedContext = context.createConfigurationContext(conf)
        return localizedContext.resources.getString(stringid)
    }

    /**
     * Only the rotate-90, rotate-180 and rotate-270 tags give a nonzero result. Normal, missing,
     * flipped or transposed orientations, and any exception while reading the file, all yield 0.
     */
    fun getOrientation(imagePath: String): Int {
        var n = 0
        try {
            val file = File(imagePath)
            val exif = ExifInterface(file.absolutePath)
            val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> n = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> n = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> n = 270
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return n
    }

    /**
     * The real display size is queried on every version, but it is returned only from API M on.
     * Below M, the display metrics height is returned instead.
     */
    fun getScreenHeight(): Int {
        val windowManager = TranslateApp.instance
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = Point()
        if (windowManager != null) {
            val display: Display? = windowManager.defaultDisplay
            if (display != null) {
                display.getRealSize(outMetrics)
            }
        }
        if (isAndroidL()) {
            return TranslateApp.instance.resources.displayMetrics.heightPixels
        }
        return outMetrics.y
    }

    fun getScreenWidth(): Int {
        return TranslateApp.instance.resources.displayMetrics.widthPixels
    }

    /**
     * Reads the platform's internal status_bar_height dimension id by reflection and converts it
     * to pixels. Any failure along the way is logged and gives 0.
     */
    @SuppressLint("PrivateApi")
    fun getStatusBarHeight() = try {
        TranslateApp.instance.resources.getDimensionPixelSize(
            Class.forName("com.android.internal.R\$dimen").let { dimenClass ->
                val dimen = dimenClass.newInstance()
                dimenClass.getField("status_bar_height").get(dimen) as Int
            }
        )
    } catch (e: Exception) {
        Log.e("translateApp", "AppUtils", e)
        0
    }

    fun getWindowManager(): WindowManager {
        return TranslateApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * resolveActivity is checked first, so a device with no app able to open the store page shows
     * a short toast instead of startActivity throwing.
     */
    fun goInstallGoogleTTS(packageManager: PackageManager, context: Activity) {
        val intent = Intent(Intent.ACTION_VIEW)
        val url = "https://play.google.com/store/apps/details?id=com.google.android.tts"
        intent.setData(Uri.parse(url))
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "您没安装应用市场，连浏览器也没有", Toast.LENGTH_SHORT).show()
        }
    }

    fun goInstallGooglequickSearchBox(packageManager: PackageManager, context: Activity) {
        val intent = Intent(Intent.ACTION_VIEW)
        val url = "https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox"
        intent.setData(Uri.parse(url))
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "您没安装应用市场，连浏览器也没有", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The comparison is strict, so this is false on API 24 and true from 25 up.
     */
    fun isAndroidAboveN(): Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.N

    /**
     * True only below API M, that is, on any level up to 22.
     */
    fun isAndroidL() = Build.VERSION.SDK_INT < Build.VERSION_CODES.M

    /**
     * Scans the whole installed package list for an exact name match and stops at the first hit.
     */
    fun isApplicationAvailable(context: Context, appPackageName: String): Boolean {
        val packageManager = context.packageManager
        val pinfo: MutableList<PackageInfo> = packageManager.getInstalledPackages(0)
        pinfo.forEach {
            if (appPackageName.equals(it.packageName)) {
                return true
            }
        }
        return false
    }

    /**
     * Accepts an optional sign followed by zero or more digits, so "-12" passes and "1.5" fails.
     * Because the digits are optional, "" and a lone "-" also pass. There is no range check, so
     * "99999999999" passes even though it exceeds Int.
     */
    fun isInteger(str: String): Boolean {
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(str).matches()
    }

    fun isProcessExist(context: Context, pid: Int): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (am != null) {
            val infos 	= am.runningAppProcesses
            infos.forEach {
                if (it.pid == pid) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 跳转到应用程序信息详情界面
     */
    fun jumpToEnableNotification(activity: Activity) {
        val localIntent = Intent()
        val sdkVersion = Build.VERSION.SDK_INT
        // On API 26 and up this opens the app's details screen in a new task.
        if (sdkVersion >= Build.VERSION_CODES.O) {//8.0
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            localIntent.data = Uri.fromParts("package", activity.packageName, null)//直接定位到自己的App的详情信息界面
        } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {//5.0==21
            localIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            localIntent.putExtra("app_package", activity.packageName)
            localIntent.putExtra("app_uid", activity.applicationInfo.uid)
        } else {
            // API 19 reaches the details screen through a "package:" URI. API 9 to 18 use the
            // details action, and API 8 and below target the settings details activity by class
            // name.
            if (sdkVersion == Build.VERSION_CODES.KITKAT) {
                localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                localIntent.addCategory(Intent.CATEGORY_DEFAULT)
                localIntent.data = Uri.parse("package:" + activity.packageName)
            } else {
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {//9
                    localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    localIntent.data = Uri.fromParts("package", activity.packageName, null)
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {//8
                    localIntent.action = Intent.ACTION_VIEW
                    localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails")
                    localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.packageName)
                }
            }
        }
        activity.startActivity(localIntent)
    }

    fun jumpToSelectTTSEngine(activity: Activity) {
        val intent = Intent()
        intent.action = "com.android.settings.TTS_SETTINGS"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    /**
     * The match is a case-sensitive substring test, so "com.example.homework" also returns true
     * because it contains "home".
     */
    fun notNeedTranslate(packageName: String): Boolean {
        val packageArray = TranslateApp.instance.resources.getStringArray(R.array.package_not_translate)
        return packageArray.contains(packageName) || packageName.contains("launcher") || packageName.contains("home")
    }

    /**
     * Only exact single-type values are named. Anything else, including combined bits, comes back
     * as lowercase hex, so 255 gives "ff". A non-null string is always returned despite the
     * nullable type.
     */
    fun singleEventTypeToString(eventType: Int): String? {
        when (eventType) {
            AccessibilityEvent.TYPE_ANNOUNCEMENT -> return "TYPE_ANNOUNCEMENT"
            AccessibilityEvent.TYPE_ASSIST_READING_CONTEXT -> return "TYPE_ASSIST_READING_CONTEXT"
            AccessibilityEvent.TYPE_GESTURE_DETECTION_END -> return "TYPE_GESTURE_DETECTION_END"
            AccessibilityEvent.TYPE_GESTURE_DETECTION_START -> return "TYPE_GESTURE_DETECTION_START"
            AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED -> return "TYPE_NOTIFICATION_STATE_CHANGED"
            AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_END -> return "TYPE_TOUCH_EXPLORATION_GESTURE_END"
            AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_START -> return "TYPE_TOUCH_EXPLORATION_GESTURE_START"
            AccessibilityEvent.TYPE_TOUCH_INTERACTION_END -> return "TYPE_TOUCH_INTERACTION_END"
            AccessibilityEvent.TYPE_TOUCH_INTERACTION_START -> return "TYPE_TOUCH_INTERACTION_START"
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED -> return "TYPE_VIEW_ACCESSIBILITY_FOCUSED"
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED -> return "TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED"
            AccessibilityEvent.TYPE_VIEW_CLICKED -> return "TYPE_VIEW_CLICKED"
            AccessibilityEvent.TYPE_VIEW_FOCUSED -> return "TYPE_VIEW_FOCUSED"
            AccessibilityEvent.TYPE_VIEW_HOVER_ENTER -> return "TYPE_VIEW_HOVER_ENTER"
            AccessibilityEvent.TYPE_VIEW_HOVER_EXIT -> return "TYPE_VIEW_HOVER_EXIT"
            AccessibilityEvent.TYPE_VIEW_LONG_CLICKED -> return "TYPE_VIEW_LONG_CLICKED"
            AccessibilityEvent.TYPE_VIEW_SCROLLED -> return "TYPE_VIEW_SCROLLED"
            AccessibilityEvent.TYPE_VIEW_SELECTED -> return "TYPE_VIEW_SELECTED"
            AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED -> return "TYPE_VIEW_TEXT_CHANGED"
            AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED -> return "TYPE_VIEW_TEXT_SELECTION_CHANGED"
            AccessibilityEvent.TYPE_VIEW_TEXT_TRAVERSED_AT_MOVEMENT_GRANULARITY -> return "TYPE_VIEW_TEXT_TRAVERSED_AT_MOVEMENT_GRANULARITY"
            AccessibilityEvent.TYPE_WINDOWS_CHANGED -> return "TYPE_WINDOWS_CHANGED"
            AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED -> return "TYPE_WINDOW_CONTENT_CHANGED"
            AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED -> return "TYPE_WINDOW_STATE_CHANGED"
            AccessibilityEvent.TYPE_VIEW_CONTEXT_CLICKED -> return "TYPE_VIEW_CONTEXT_CLICKED"
            else -> return Integer.toHexString(eventType)
        }
    }

    /**
     * The new-task flag lets a non-activity context start the intent. If no app matches the
     * package, startActivity throws and the exception is only printed.
     */
    fun whatsAppShare(context: Context, content: String) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.`package` = "com.whatsapp"
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, content)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun log(msg: String) {
        // Intentionally a no-op.
    }

    /**
     * Width and height are already swapped for 90 or 270 degree rotations.
     */
    class ImageSize(val width: Int, val height: Int, val degree: Int)
}
