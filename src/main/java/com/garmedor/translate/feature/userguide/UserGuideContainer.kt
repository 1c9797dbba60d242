/*
 * A step-by-step user guide view that walks through granting accessibility and overlay permission,
 * then a finish screen, then three looping tutorial videos. setStep is the single place that
 * changes currentStep, and it redraws the progress page, notice text, video and both buttons for
 * that step. onClick reads currentStep to decide, per button, whether to request a permission,
 * advance, go back or report completion through the finished listener. The layout is inflated in
 * the constructor, but the lateinit child views are bound in onFinishInflate, so setStep and
 * clicks need this view to have been inflated from XML first.
 */
package com.garmedor.translate.feature.userguide

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import com.garmedor.translate.analytics.Analytics
import com.garmedor.translate.analytics.AnalyticsConfig
import com.garmedor.translate.cache.PermissionHelper
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translate.view.IconTextSpan
import com.garmedor.translatelib.config.Logger2
import com.sljoy.translate.plus.R

class UserGuideContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defstyle : Int = 0)
    : LinearLayout(context, attrs, defstyle), View.OnClickListener {

    /**
     * Receives the end of the guide; onFinished is called by the right button on the finish screen
     * and on the last video.
     */
    interface UserGuideFinishedListener {
        fun onFinished()
    }

    private var noticeTvContainer: View? = null
    private var videoContainer: View? = null
    private var videoPlaceholder: View? = null
    private var finishIcon: View? = null
    private var finishNoticeTv: View? = null
    private var centerLine: View? = null

    /**
     * -1 means no step has been shown yet, so the first setStep for a permission step always
     * resets progress and starts its video.
     */
    private var currentStep: Int = -1
    private var finishedListener: UserGuideFinishedListener? = null
    private lateinit var progressView: UserGuideProgressView
    private lateinit var noticeTv: TextView
    private lateinit var videoView: VideoView
    private lateinit var leftButton: Button
    private lateinit var rightButton: Button

    /**
     * When true, first-run events are tracked; in the video steps, false selects the
     * ThroughSetting variant of each event instead.
     */
    private var trackingEnabled = false

    init {
        inflateLayout()
    }

    fun setUserGuideFinishedListener(userGuideFinishedListener: UserGuideFinishedListener) {
        this.finishedListener = userGuideFinishedListener
    }

    /**
     * In this class only the two buttons register this listener, so any view other than the left
     * button is handled as the right button.
     */
    override fun onClick(view: View?) {
        if (view!!.id == R.id.left_btn) {
            when (currentStep) {
                // The left button checks the permission first. If it is granted, the guide
                // advances. Otherwise the system request is opened, and the step stays the same
                // until a later setStep or click sees the grant.
                STEP_ACCESS_PERMISSION -> {
                    if (PermissionHelper.isAccessibilityServiceEnabled) {
                        setStep(STEP_FLOAT_PERMISSION)
                        if (trackingEnabled) {
                            Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideAccessPermissionFinish)
                        }
                    } else {
                        Logger2.log("开始请求无障碍权限============")
                        // Casts context to Activity, so the container must be hosted directly in
                        // an Activity context or this throws ClassCastException.
                        PermissionHelper.requestAccessPermission(getContext() as Activity)
                        if (trackingEnabled) {
                            Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideAccessPermissionSet)
                        }
                    }
                }
                STEP_FLOAT_PERMISSION -> {
                    if (PermissionHelper.canDrawOverlay(getContext())) {
                        setStep(STEP_START_USE)
                        if (trackingEnabled) {
                            Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideOverlayPermissionFinish)
                        }
                    } else {
                        PermissionHelper.requestOverlayPermission(getContext() as Activity)
                        if (trackingEnabled) {
                            Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideOverlayPermissionSet)
                        }
                    }
                }
                // On the first video, the left button moves forward to the input video, matching
                // its next_userguide_video label.
                STEP_PART_TRANSLATE -> {
                    setStep(STEP_INPUT_TRANSLATE)
                    if (trackingEnabled) {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguidePartVideoFinish)
                    } else {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguidePartVideoFinishThroughSetting)
                    }
                }
                // On the input and all-translate videos, the left button goes back one video,
                // matching its last_userguide_video label.
                STEP_INPUT_TRANSLATE -> {
                    setStep(STEP_PART_TRANSLATE)
                    if (trackingEnabled) {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideSeeLastVideoInputTranslate)
                    } else {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideSeeLastVideoInputTranslateThroughSetting)
                    }
                }
                STEP_ALL_TRANSLATE -> {
                    setStep(STEP_INPUT_TRANSLATE)
                    if (trackingEnabled) {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideSeeLastVideoAllTranslate)
                    } else {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideSeeLastVideoAllTranslateThroughSetting)
                    }
                }
                // Opens the main screen, then continues the guide at the first tutorial video.
                STEP_START_USE -> {
                    UserGuideNavigator.openMain()
                    setStep(STEP_PART_TRANSLATE)

                    if (trackingEnabled) {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideFinishPermissionFirstOpenTutorial)
                    }
                }
            }
        } else {
            when (currentStep) {
                // On the finish screen and on the last video, the right button reports completion;
                // on the input video it advances to the all-translate video.
                STEP_START_USE -> {
                    finishedListener?.onFinished()
                    if (trackingEnabled) {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideFinish)
                    }
                }
                STEP_INPUT_TRANSLATE -> {
                    setStep(STEP_ALL_TRANSLATE)
                    if (trackingEnabled) {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideInputVideoFinish)
                    } else {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideInputVideoFinishThroughSetting)
                    }
                }
                STEP_ALL_TRANSLATE -> {
                    finishedListener?.onFinished()
                    if (trackingEnabled) {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideWholeVideoFinish)
                    } else {
                        Analytics.trackNamedEvent(AnalyticsConfig.EventKeys.userguideWholeVideoFinishThroughSetting)
                    }

                }

            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        progressView = findViewById(R.id.userguide_progress_view)
        noticeTvContainer = findViewById(R.id.userguide_notice_tv_container)
        noticeTv = findViewById(R.id.userguide_notice_tv)

        videoContainer = findViewById(R.id.videoview_container)
        videoPlaceholder = findViewById(R.id.videoview_placeholder_iv)
        videoView = findViewById(R.id.userguide_videoview)
        leftButton = findViewById(R.id.left_btn)
        leftButton.setOnClickListener(this)


        rightButton = findViewById(R.id.right_btn)
        rightButton.setOnClickListener(this)


        finishIcon = findViewById(R.id.userguide_finish_iv)
        finishNoticeTv = findViewById(R.id.userguide_finish_notice_tv)

        centerLine = findViewById(R.id.centerline)

        // Restarts playback on completion, so each step's video loops until the step changes.
        videoView.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                videoView.requestFocus()
                videoView.start()
            }
        })
        // While the placeholder image is visible, it is kept until the player reports the first
        // rendered video frame. Then the view background is cleared and the placeholder hidden, so
        // the placeholder covers the time before the video shows.
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                if (videoPlaceholder!!.getVisibility() == View.VISIBLE) {
                    mp.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                        override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                videoView.setBackgroundColor(Color.TRANSPARENT)
                                videoPlaceholder!!.setVisibility(View.GONE)
                            }
                            return true
                        }
                    })
                }
            }
        })
    }

    /**
     * attachToRoot is true, so the layout's children are added directly to this LinearLayout.
     */
    private fun inflateLayout() {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.translateapp_userguide_container, this, true)
    }

    private fun setVideoAreaVisibility(visibility: Int) {
        noticeTvContainer!!.setVisibility(visibility)
        videoContainer!!.setVisibility(visibility)
    }

    /**
     * Builds an android.resource URI from the package name and the raw resource id, which switches
     * playback to that video; start takes effect once the player is prepared.
     */
    private fun playVideo(id: Int) {
        videoView.setVideoURI(Uri.parse("android.resource://com.sljoy.translate.plus/" + id))
        videoView.start()
    }

    private fun setFinishVisibility(visibility: Int) {
        finishIcon!!.setVisibility(visibility)
        finishNoticeTv!!.setVisibility(visibility)
    }

    /**
     * The previous step is saved before currentStep is overwritten, so the permission steps can
     * tell a refresh from a fresh entry.
     */
    fun setStep(step: Int) {
        val lastStep = currentStep
        currentStep = step
        when (step) {
            STEP_ACCESS_PERMISSION -> {
                // Repeated calls with the same permission step only refresh the notice and button
                // text, without rewinding the video or resetting the progress page.
                if (lastStep != STEP_ACCESS_PERMISSION) {
                    progressView.setCurrentPage(UserGuideProgressView.pageOne)
                    playVideo(R.raw.open_access_permission)
                }
                // The button defaults to the request-permission label. Once accessibility is on,
                // it becomes next_step and the grant is stored in AppSettings.
                var btnText = R.string.configuration_access_permission_title
                val isGrant = PermissionHelper.isAccessibilityServiceEnabled
                if (isGrant) {
                    setNoticeText(R.drawable.translateapp_userguide_permission_finished_icon, R.string.userguide_access_permission_ok)
                    btnText = R.string.next_step
                    AppSettings.putBoolean(AppSettings.keyAccessPermission(), true)

                } else {
                    setNoticeText(R.drawable.userguide_notice_icon, R.string.userguide_access_permission_notice)
                }

                setVideoAreaVisibility(View.VISIBLE)
                setFinishVisibility(View.GONE)
                updateButtons(View.VISIBLE, btnText, View.GONE, -1)
            }
            STEP_FLOAT_PERMISSION -> {
                if (lastStep != STEP_FLOAT_PERMISSION) {
                    progressView.setCurrentPage(UserGuideProgressView.pageTwo)
                    playVideo(R.raw.open_float_permission)
                }

                // Unlike the access step, the default here is finished, and only a missing overlay
                // permission switches to the request label.
                var btnText = R.string.finished
                if (PermissionHelper.canDrawOverlay(context)) {
                    setNoticeText(R.drawable.translateapp_userguide_permission_finished_icon, R.string.userguide_float_permission_ok)
                } else {
                    setNoticeText(R.drawable.userguide_notice_icon, R.string.userguide_float_permission_notice)
                    btnText = R.string.configuration_float_permission_title
                }

                setVideoAreaVisibility(View.VISIBLE)
                setFinishVisibility(View.GONE)
                updateButtons(View.VISIBLE, btnText, View.GONE, -1)
            }
            // Video steps always reset progress and restart the video, even when called again with
            // the same step.
            STEP_PART_TRANSLATE -> {
                progressView.setCurrentPage(UserGuideProgressView.pageFour)
                setNoticeText(R.drawable.userguide_notice_icon, R.string.userguide_part_translate_notice)
                playVideo(R.raw.part_translate)

                setVideoAreaVisibility(View.VISIBLE)
                setFinishVisibility(View.GONE)
                updateButtons(View.VISIBLE, R.string.next_userguide_video, View.GONE, -1)
            }
            STEP_INPUT_TRANSLATE -> {
                progressView.setCurrentPage(UserGuideProgressView.pageFive)
                setNoticeText(R.drawable.userguide_notice_icon, R.string.userguide_input_translate_notice)
                playVideo(R.raw.input_translate)

                setVideoAreaVisibility(View.VISIBLE)
                setFinishVisibility(View.GONE)
                updateButtons(View.VISIBLE, R.string.last_userguide_video, View.VISIBLE, R.string.next_userguide_video)
            }
            STEP_ALL_TRANSLATE -> {
                progressView.setCurrentPage(UserGuideProgressView.pageSix)
                setNoticeText(R.drawable.userguide_notice_icon, R.string.userguide_all_translate_notice)
                playVideo(R.raw.all_translate)

                setVideoAreaVisibility(View.VISIBLE)
                setFinishVisibility(View.GONE)
                updateButtons(View.VISIBLE, R.string.last_userguide_video, View.VISIBLE, R.string.finished)
            }
            // The finish screen hides the notice and video and shows the finish icon and text,
            // with both buttons and the divider between them. It uses pageThree, between the
            // permission pages one and two and the video pages four to six.
            STEP_START_USE -> {
                progressView.setCurrentPage(UserGuideProgressView.pageThree)
                setVideoAreaVisibility(View.GONE)
                setFinishVisibility(View.VISIBLE)
                updateButtons(View.VISIBLE, R.string.useinfo_label, View.VISIBLE, R.string.start_use)
            }
        }
    }

    /**
     * A negative text id leaves a button's current label unchanged. For example, the permission
     * steps pass View.GONE with -1 for the right button, which hides it but keeps its old text.
     * The center line shows only when both buttons are visible.
     */
    private fun updateButtons(visibility1: Int, text1: Int, visibility2: Int, text2: Int) {
        if (visibility1 == View.VISIBLE && visibility2 == View.VISIBLE) {
            centerLine!!.setVisibility(View.VISIBLE)
        } else {
            centerLine!!.setVisibility(View.GONE)
        }

        leftButton.setVisibility(visibility1)
        if (text1 > -1) {
            leftButton.setText(text1)
        }

        rightButton.setVisibility(visibility2)
        if (text2 > -1) {
            rightButton.setText(text2)
        }
    }

    /**
     * The notice is a single space carrying the icon span, then two spaces of padding, then the
     * resource string. ss and content are the same builder, since append returns it.
     */
    private fun setNoticeText(iconId: Int, stringResId: Int) {

        val ss = SpannableStringBuilder()
        val content = ss.append(" ", IconTextSpan(this.context, iconId), 1).append("  ")
        content.append(context.resources.getString(stringResId))
        noticeTv.text = ss
    }

    /**
     * Only STEP_ACCESS_PERMISSION is public, so outside code can start the guide at the first step
     * but cannot name the later steps.
     */
    companion object {
        const val STEP_ACCESS_PERMISSION = 1
        private val STEP_FLOAT_PERMISSION = 2
        private val STEP_START_USE = 3
        private val STEP_PART_TRANSLATE = 4
        private val STEP_INPUT_TRANSLATE = 5
        private val STEP_ALL_TRANSLATE = 6
    }
}
