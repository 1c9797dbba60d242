/*
 * Shows whether the accessibility and overlay permissions are granted and returns a result to the
 * caller. The finish button is enabled only while both are on. That state is refreshed on every
 * resume and whenever an "alreadyOpenPermission" string arrives on the EventBus, which this
 * activity listens to from onCreate until onDestroy. Pressing finish opens a tip dialog, and its
 * acknowledge button returns RESULT_OK. Back returns RESULT_CANCELED.
 */
package com.garmedor.translate.feature.userguide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.garmedor.translate.cache.PermissionHelper
import com.garmedor.translate.view.PermissionTipDialog
import com.garmedor.translate.view.PermissionView
import com.sljoy.translate.plus.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PermissionGuideActivity : AppCompatActivity() {

    private var mPermissionView: PermissionView? = null
    private var mFinishBtn: Button? = null

    /**
     * Sets the result before finishing, so both exit paths here report a result code to the
     * caller.
     */
    private fun setResultCode(resultCode: Int) {
        intent = Intent()
        setResult(resultCode, intent)
        finish()
    }

    private fun updateFinishBtnEnable() {
        mFinishBtn?.isEnabled = PermissionHelper.canDrawOverlay(this) && PermissionHelper.isAccessibilityServiceEnabled
    }

    private fun updatePermissionStateIcon(requestCode: Int) {
        mPermissionView?.updateState(requestCode)

    }

    override fun onBackPressed() {
        setResultCode(Activity.RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.permission_guide_activity)
        // This registration is paired with the unregister in onDestroy, so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().register(this)
        mPermissionView = findViewById<PermissionView>(com.zk.libthirdsdk.R.id.container)
        mFinishBtn = findViewById<Button>(R.id.finish_btn)
        mFinishBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val dialog = PermissionTipDialog(this@PermissionGuideActivity)
                dialog.show(this@PermissionGuideActivity)
                dialog.setClickMyKnowButtonListener(object : PermissionTipDialog.ClickMyKnowListener {
                    override fun onClick() {
                        setResultCode(Activity.RESULT_OK)
                    }

                })
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Refreshing here picks up permission changes made while this screen was not in front.
     */
    override fun onResume() {
        super.onResume()
        updateFinishBtnEnable()
        updatePermissionStateIcon(PermissionHelper.noRequestCode)
    }

    /**
     * Runs on the main thread because it touches views; any other posted string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setUpdateFinishBtnEnable(message: String) {
        if (message == "alreadyOpenPermission") {
            updateFinishBtnEnable()
            updatePermissionStateIcon(PermissionHelper.noRequestCode)
        }
    }
}
