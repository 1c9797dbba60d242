package com.garmedor.translate.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens the promoted video downloader, or its store page when it isn't installed.
 */
object VidLauncherUtils {
    private const val PACKAGE_NAME = "videodownloader.video.download.vidlike"

    /**
     * Falls back to the store page when the app can't be launched.
     */
    fun openApp(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(PACKAGE_NAME)
        if (intent == null) {
            openStore(activity)
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * The Play Store app when there is one, else the store's web page.
     */
    fun openStore(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$PACKAGE_NAME")))
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$PACKAGE_NAME")))
            } catch (ex: ActivityNotFoundException) {
                ex.printStackTrace()
            }
        }
    }
}
