/*
 * A permission row with a title, a subtitle and a state icon, inflated from its layout straight
 * into this RelativeLayout. The three children are looked up in onFinishInflate, so setTexts and
 * setStateIcon work only after that has run.
 */
package com.garmedor.translate.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sljoy.translate.plus.R

class PermissionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var stateIcon: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.permission_item_view, this, true)
    }

    /**
     * This runs when the view is itself inflated from XML; building it in code alone leaves the
     * lateinit fields unset.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        titleView = findViewById(R.id.permission_title_tv)
        subtitleView = findViewById(R.id.permission_subtitle_tv)
        stateIcon = findViewById(R.id.permission_state_iv)
    }

    fun setTexts(titleRes: Int, subtitleRes: Int) {
        titleView.setText(titleRes)
        subtitleView.setText(subtitleRes)
    }
    fun setStateIcon(resId: Int) {
        stateIcon.setImageResource(resId)
    }
}
