/*
 * A FrameLayout that inflates its own layout, with a presentation overlay above a
 * UserGuideContainer. On construction it keeps the host Activity when the context is one and tints
 * the status bar. After inflation it binds the child views, puts the guide on its first step, and
 * hides the overlay when the start button is tapped. setPresentationVisible both toggles the
 * overlay and decides how handleBack ends the activity: a plain finish while the overlay was last
 * made visible, otherwise a finish with RESULT_FIRST_USER. The finished-listener setter only
 * forwards to the inner guide container.
 */
package com.garmedor.translate.feature.userguide

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.garmedor.translate.analytics.Analytics
import com.garmedor.translate.analytics.AnalyticsConfig
import com.garmedor.translate.statusbar.StatusBarUtils
import com.garmedor.translatelib.config.PreferenceUtils2
import com.sljoy.translate.plus.R

/**
 * 用户指南页面容器
 */
class UserGuidePageContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var presentationContainer: View? = null
    private var startUseButton: View? = null
    private var userGuideContainer: UserGuideContainer? = null
    /**
     * Mirrors the last argument to setPresentationVisible; it starts false, so back finishes with
     * RESULT_FIRST_USER until the overlay is explicitly shown.
     */
    private var finishOnExit: Boolean = false
    private var activity: Activity? = null

    init {
        inflateLayout()
    }

    /**
     * 初始化布局和成员变量
     */
    private fun inflateLayout() {
        // attachToRoot is true, so the layout's views become direct children of this container and
        // are already present when onFinishInflate looks them up.
        LayoutInflater.from(context).inflate(R.layout.user_guide_page_container, this, true)
        if (context is Activity) {
            activity = context as Activity
        }
        activity?.let {
            // The status bar color is changed only when switching to the light-icon theme reports
            // success.
            if (StatusBarUtils.setStatusBarDarkTheme(it, false)) {
                //设置状态栏颜色
                StatusBarUtils.setStatusBarColor(it, ContextCompat.getColor(it, R.color.bg_color_12c689))
            }
        }
    }

    /**
     * Runs only when this container is itself inflated from XML; the child lookups below depend on
     * it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        presentationContainer = this.findViewById(R.id.presentation_container)
        startUseButton = this.findViewById(R.id.start_use_btn)
        userGuideContainer = this.findViewById(R.id.userguide_container)
        // The guide starts at its first step, behind the presentation until that is hidden.
        userGuideContainer?.setStep(UserGuideContainer.STEP_ACCESS_PERMISSION)
        // The non-null assertions require the layout to contain both the start button and the
        // presentation container.
        startUseButton!!.setOnClickListener {
            presentationContainer!!.visibility = View.GONE
            Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideStart)

            //记录网络标记
            PreferenceUtils2.putString(context, "isNetWorkFlag", "isNetWorkFlag")
        }
    }

    fun onShow() {

    }

    fun onHide() {

    }

    fun onRelease() {

    }


    /**
     * 设置演示页面显示或隐藏
     * @param isVisible 是否显示
     */
    fun setPresentationVisible(isVisible: Boolean) {
        finishOnExit = isVisible
        if (isVisible) {
            presentationContainer!!.visibility = View.VISIBLE
        } else {
            presentationContainer!!.visibility = View.GONE
        }
    }


    fun handleBack() {
        // When the context was not an Activity, back does nothing here.
        activity?.let {
            if (finishOnExit) {
                it.finish()
            } else {
                UserGuideNavigator.finishWithResult(it, Activity.RESULT_FIRST_USER)
            }
        }
    }

    fun setUserGuideFinishedListener(listener: UserGuideContainer.UserGuideFinishedListener) {
        userGuideContainer?.setUserGuideFinishedListener(listener)
    }

}
