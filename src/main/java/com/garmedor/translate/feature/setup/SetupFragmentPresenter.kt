/*
 * Runs the settings actions that leave the app: opening the store listing to rate it, sending a
 * share text through a chooser, and choosing a Facebook page address. rateApp and shareApp start
 * their intents from the view's current activity, so the view must still be attached when they are
 * called. getFacebookPageUrl needs only the context it is given.
 */
package com.garmedor.translate.feature.setup

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log

import com.garmedor.translate.TranslateApp
import com.garmedor.translate.analytics.Analytics
import com.garmedor.translate.mvp.BasePresenter
import com.garmedor.translate.utils.ToastUtils
import com.sljoy.translate.plus.R

class SetupFragmentPresenter(view: SetupFragmentView?) : BasePresenter<SetupFragmentView>(view) {

    fun rateApp() {
        try {
            val uri = Uri.parse("market://details?id=" + view.currentActivity.packageName)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = uri
            if (TranslateApp.isReleaseBuild) {
                intent.setPackage("com.android.vending")
            }
            view.currentActivity.startActivity(intent)
            Analytics.trackGpScore()
        } catch (anfe: ActivityNotFoundException) {
            Log.e("SetupPresenter", "goGpScore exception1", anfe)
            ToastUtils.showLongToast(
                    view.currentActivity.getString(R.string.no_gp_notice)
            )
        } catch (e: Exception) {
            Log.e("SetupPresenter", "goGpScore exception2", e)
        }
    }

    /**
     * Fills the share_with_friends format with the package id and lets the user pick a target in a
     * system chooser. The event is tracked once the chooser has been started.
     */
    fun shareApp() {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                    Intent.EXTRA_TEXT,
                    java.lang.String.format(
                            view.currentActivity.getString(R.string.share_with_friends),
                            "com.sljoy.translate.plus"
                    )
            )
            type = "text/plain"
        }
        currentActivity.startActivity(
                Intent.createChooser(
                        shareIntent,
                        currentActivity.getString(R.string.share_title)
                )
        )
        Analytics.trackEmptyEvent()
    }


    fun getFacebookPageUrl(context: Context): String {
        val PACKAGE_NAME = "com.facebook.katana";
        var FACEBOOK_URL = "https://www.facebook.com/examplepage";
        val FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
        val FACEBOOK_PAGE_NAME ="examplepage";

        val packageManager = context.packageManager
        try {
            packageManager.getApplicationInfo(PACKAGE_NAME, PackageManager.GET_UNINSTALLED_PACKAGES)
            FACEBOOK_URL = "fb://page/" + FACEBOOK_PAGE_ID;
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            FACEBOOK_URL = "https://www.facebook.com/$FACEBOOK_PAGE_NAME";
        }

        return FACEBOOK_URL
    }

}
