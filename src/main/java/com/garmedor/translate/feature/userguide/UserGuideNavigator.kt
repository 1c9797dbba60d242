/*
 * Static helpers for the user guide screens: ending an activity with a result code and an empty
 * Intent, launching the main screen from the application context, and recording in settings that
 * the guide has been shown.
 */
package com.garmedor.translate.feature.userguide

import android.app.Activity
import android.content.Intent
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.feature.main.MMainActivity
import com.garmedor.translate.utils.AppSettings

class UserGuideNavigator {
    companion object {
        fun finishWithResult(activity: Activity, result: Int) {
            activity.setResult(result, Intent())
            activity.finish()
        }

        /** Opens the home screen over the guide, which stays for the video steps. */
        fun openMain() {
            val context = TranslateApp.getInstance()
            // The application context is not an Activity, so the new-task flag is needed for
            // startActivity to accept the launch.
            context.startActivity(Intent(context, MMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        fun markGuideShown() {
            // Writes only while the flag is still false, so calls after the first leave the stored
            // value as it is.
            if (!AppSettings.getBoolean(AppSettings.getGuideShownKey(), false)) {
                AppSettings.putBoolean(AppSettings.getGuideShownKey(), true)
            }
        }
    }
}
