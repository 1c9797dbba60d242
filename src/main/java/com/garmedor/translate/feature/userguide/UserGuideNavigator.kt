package com.garmedor.translate.feature.userguide

import android.app.Activity
import android.content.Intent
import com.garmedor.translate.utils.AppSettings

class UserGuideNavigator {
    companion object {
        fun finishWithResult(activity: Activity, result: Int) {
            activity.setResult(result, Intent())
            activity.finish()
        }

        fun markGuideShown() {
            val preferenceStore = AppSettings
            if (!preferenceStore.getBoolean(preferenceStore.getGuideShownKey(), false)) {
                preferenceStore.putBoolean(preferenceStore.getGuideShownKey(), true)
            }
        }
    }
}
