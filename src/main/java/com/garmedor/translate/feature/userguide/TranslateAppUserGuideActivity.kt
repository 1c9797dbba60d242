/*
 * Hosts a UserGuidePageContainer and drives it from the activity lifecycle: resume shows it, pause
 * hides it, destroy releases it, and back is passed to it. When the container reports that the
 * guide is finished, the activity ends through UserGuideNavigator with RESULT_OK.
 */
package com.garmedor.translate.feature.userguide

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import com.garmedor.translate.feature.base.BaseActivity
import com.zk.libthirdsdk.R

class TranslateAppUserGuideActivity : BaseActivity() {
    private var pageContainer: UserGuidePageContainer? = null

    // Hands out the audio service from the application context instead of the activity.
    class TranslateAppContextWrapper(base: Context?) : ContextWrapper(base) {
        /**
         * Only AUDIO_SERVICE is rerouted; every other name falls through to the wrapped context.
         */
        override fun getSystemService(name: String): Any? {
            return if (Context.AUDIO_SERVICE == name) {
                applicationContext.getSystemService(name)
            } else super.getSystemService(name)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(TranslateAppContextWrapper(base))
    }

    /**
     * super is not called, so back never closes the activity by itself; the container decides what
     * back does.
     */
    override fun onBackPressed() {
        pageContainer?.handleBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.sljoy.translate.plus.R.layout.translateapp_userguide_activity)
        initPageContainer()
    }

    override fun onDestroy() {
        super.onDestroy()
        pageContainer?.onRelease()
    }

    override fun onPause() {
        super.onPause()
        pageContainer?.onHide()
    }

    override fun onResume() {
        super.onResume()
        pageContainer?.onShow()
    }

    private fun initPageContainer() {
        pageContainer = findViewById<UserGuidePageContainer>(R.id.container)
        val listener = object : UserGuideContainer.UserGuideFinishedListener {
            override fun onFinished() {
                UserGuideNavigator.finishWithResult(this@TranslateAppUserGuideActivity, RESULT_OK)
            }
        }
        pageContainer?.setUserGuideFinishedListener(listener)
        // The presentation part of the container stays hidden for this host.
        pageContainer?.setPresentationVisible(false)
    }
}
