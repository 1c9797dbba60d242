/*
 * Shows two permission rows, accessibility and overlay, each with a title, a subtitle and a state
 * icon. After XML inflation it binds both child rows, sets their texts and sends their clicks to
 * PermissionHelper requests. The host later calls updateState with the code of the finished
 * request, so only the matching row's icon is refreshed.
 */
package com.garmedor.translate.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.garmedor.translate.cache.PermissionHelper
import com.sljoy.translate.plus.R

class PermissionView : LinearLayout, View.OnClickListener {

    private lateinit var accessItem: PermissionItemView
    private lateinit var floatItem: PermissionItemView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Child views exist only after inflation, so the lateinit rows are bound here; calling
     * updateState before this throws UninitializedPropertyAccessException.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        accessItem = findViewById(R.id.access_permissionitem)
        accessItem.setOnClickListener(this)
        floatItem = findViewById(R.id.float_permissionitem)
        floatItem.setOnClickListener(this)
        setTitles()
    }

    private fun setTitles() {
        accessItem.setTexts(R.string.access_permission_title,
            R.string.access_permission_subtitle)
        floatItem.setTexts(R.string.float_permission_title,
            R.string.float_permission_subtitle)
    }

    /**
     * Both rows share this listener, so the clicked view's id decides which permission request to
     * start; any other id is ignored.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.access_permissionitem -> PermissionHelper.requestAccessPermission(context)
            R.id.float_permissionitem -> PermissionHelper.requestOverlayPermission(context)
        }
    }

    private fun getStateDrawable(state: Boolean): Int {
        return if (state) {
            R.drawable.state_enable
        } else {
            R.drawable.state_disable
        }
    }

    /**
     * Re-reads the live permission state rather than trusting the request outcome:
     * overlayRequestCode refreshes only floatItem, noRequestCode refreshes both rows, and any
     * other code changes nothing.
     */
    fun updateState(requestCode: Int) {
        when(requestCode) {
            PermissionHelper.accessRequestCode -> {
                accessItem.setStateIcon(
                    getStateDrawable(PermissionHelper.isAccessibilityServiceEnabled))
            }
            PermissionHelper.overlayRequestCode -> {
                floatItem.setStateIcon(
                    getStateDrawable(PermissionHelper.canDrawOverlay(context)))
            }
            PermissionHelper.noRequestCode -> {
                accessItem.setStateIcon(
                    getStateDrawable(PermissionHelper.isAccessibilityServiceEnabled))
                floatItem.setStateIcon(
                    getStateDrawable(PermissionHelper.canDrawOverlay(context)))
            }
        }

    }
}
