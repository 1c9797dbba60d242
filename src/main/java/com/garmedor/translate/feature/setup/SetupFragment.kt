/*
 * Builds the settings list inside SetUpActivity. Its rows open a function guide, store rating,
 * Facebook page, share sheet, feedback page, privacy page, the language screen or a test screen,
 * and one row toggles the notification service. Rating, sharing and the Facebook address go
 * through SetupFragmentPresenter, and the other rows start activities directly. The switch image
 * follows AppSettings.isNotificationEnabled: it is set in setListeners and again after each
 * toggle. onAttach casts the host to SetUpActivity, so this fragment works only in that activity.
 */
package com.garmedor.translate.feature.setup

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.flurry.android.FlurryAgent
import com.garmedor.translate.R as ViewR
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.feature.webview.KotlinWebViewActivity
import com.garmedor.translate.mvp.BaseFragmentTemp
import com.garmedor.translate.service.NoficationService
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translate.utils.NotificationUtils
import com.garmedor.translate.utils.SystemLanguageUtils
import com.garmedor.translate.utils.AppUtils
import com.sljoy.translate.plus.R
import com.garmedor.translate.TestActivity
import com.zk.libthirdsdk.utils.PrefUtil

import java.text.SimpleDateFormat
import java.util.Date

internal class SetupFragment : BaseFragmentTemp<SetupFragmentPresenter>(), SetupFragmentView, View.OnClickListener {

    /**
     * Returns zero because onCreateView inflates fragment_setup itself.
     */
    override fun getLayoutResId(): Int {
        return 0
    }

    override fun findViews() {

    }

    /**
     * requireView throws if it is called before onCreateView has returned a view, so this must run
     * after the view exists.
     */
    override fun setListeners() {

        requireView().findViewById<RelativeLayout>(ViewR.id.layout_function_guide).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewR.id.layout_app_rating).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewR.id.layout_like).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewR.id.layout_share).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewR.id.layout_feedback).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewR.id.layout_privacy_policy).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewR.id.layout_app_notify).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewR.id.layout_setuplang).setOnClickListener(this)

        // Shows the saved notification state before any tap.
        setSwImage(AppSettings.isNotificationEnabled)

        requireView().findViewById<Button>(ViewR.id.btn_test_ad).setOnClickListener(this)

    }

    override fun setupViews() {
        FlurryAgent.logEvent("apptrans_28")

        // Builds that are not release builds hide the share row.
        if (!TranslateApp.isReleaseBuild) {
            requireView().findViewById<RelativeLayout>(ViewR.id.layout_share).setVisibility(View.GONE)
        }

        // If the toolbar is absent, the safe call skips attaching the close listener.
        requireView().findViewById<Toolbar>(ViewR.id.toolbar)?.apply {
            setNavigationOnClickListener {
                finish()
            }
        }

    }

    override fun createPresenter(): SetupFragmentPresenter {
        return SetupFragmentPresenter(this)
    }

    /**
     * Only swaps the drawable, so callers update AppSettings themselves.
     */
    private fun setSwImage(enabled: Boolean) {
        requireView().findViewById<ImageView>(ViewR.id.tv_setting_app_noti_sw)
                .setImageResource(if (enabled) R.drawable.setting_app_noti_sw_open else R.drawable.setting_app_noti_sw_close)
    }


    /**
     * The cast throws ClassCastException for any other host activity. The stored reference is the
     * context used by the web pages and the Facebook lookup.
     */
    override fun onAttach(cxt: Activity) {
        super.onAttach(cxt)
        activity = cxt as SetUpActivity
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_function_guide -> {
                FlurryAgent.logEvent("apptrans_29")
                activity?.let { context ->
                    KotlinWebViewActivity.startFunctionGuide(
                            context,
                            SystemLanguageUtils.getCurrentLanguage(activity)
                    )
                }
            }
            R.id.layout_app_rating -> {
                presenter?.rateApp()
            }

            // Any exception from building or starting the Facebook intent is caught and printed,
            // so the tap then does nothing visible.
            R.id.layout_like -> {
                try {

                    activity?.let {

                        val facebookUrl = presenter?.getFacebookPageUrl(it)
                        val facebookIntent = Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))
                        startActivity(facebookIntent)

                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                    System.out.println("MainActivity fackbook: $e")
                }

            }

            R.id.layout_share -> {
                FlurryAgent.logEvent("apptrans_32")
                presenter?.shareApp()
            }
            R.id.layout_feedback -> {
                FlurryAgent.logEvent("apptrans_33")
                activity?.let {
                    KotlinWebViewActivity.startFeedback(it)
                }
            }
            R.id.layout_privacy_policy -> {
                activity?.let { context ->
                    KotlinWebViewActivity.startPrivacyPage(
                            context,
                            SystemLanguageUtils.getCurrentLanguage(activity)
                    )
                }
            }

            // Turning off stops NoficationService and saves false. Turning on needs system
            // notifications allowed for the app. If they are allowed, the service starts and true
            // is saved; otherwise the user is sent to the enable screen and the flag stays false
            // until a later tap succeeds.
            R.id.layout_app_notify -> {
                if (AppSettings.isNotificationEnabled) {
                    currentActivity.stopService(Intent(currentActivity, NoficationService::class.java))
                    AppSettings.isNotificationEnabled = false
                    setSwImage(false)
                } else {
                    if (NotificationUtils.isNotificationEnabled(currentActivity)) {
                        currentActivity.startService(Intent(currentActivity, NoficationService::class.java))
                        setSwImage(true)
                        AppSettings.isNotificationEnabled = true
                    } else {
                        AppUtils.jumpToEnableNotification(currentActivity)
                    }

                }
            }
            R.id.layout_setuplang -> {
                SetUpLangActivity.launch(currentActivity)
            }
            R.id.btn_test_ad -> {
                currentActivity.startActivity(Intent(currentActivity, TestActivity::class.java))
            }
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_setup, container, false)
        return view
    }

    /**
     * userRequest is shared by all instances; another screen can set it, and the next onResume
     * reads it and then clears it.
     */
    companion object {
        private var userRequest: Boolean = false
        fun setUserRequest(userRequest: Boolean) {
            SetupFragment.userRequest = userRequest
        }
    }

    /**
     * The open id is read only when userRequest is set. The flag is reset on every resume, so a
     * request is seen at most once.
     */
    override fun onResume() {
        super.onResume()
        if (userRequest) {
            val userOpenId = PrefUtil.getString(activity, PrefUtil.KEY_USER_OPEN_ID)
            TextUtils.isEmpty(userOpenId)
        }
        userRequest = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Set in onAttach and read as the context for the page launches and the Facebook lookup.
     */
    private var activity: SetUpActivity? = null

    /**
     * Formats an epoch-millisecond time in the default time zone as year/month/day and 24-hour
     * hour:minute, for example 2024/03/05 14:07.
     */
    private fun getRecordDay(stampTime: Long): String {
        return SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date(stampTime))
    }


}
