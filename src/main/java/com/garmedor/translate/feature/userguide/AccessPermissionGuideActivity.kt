/*
 * Shows the accessibility permission hint layout as a screen that closes itself when the hint area
 * is tapped.
 */
package com.garmedor.translate.feature.userguide

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.garmedor.translate.feature.base.BaseActivity

class AccessPermissionGuideActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.sljoy.translate.plus.R.layout.access_permission_hint)
        // A tap on the hint container finishes the activity and returns to the previous screen.
        findViewById<RelativeLayout>(com.garmedor.translate.R.id.permission_hint_id).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }
}
