package com.garmedor.translate.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sljoy.translate.plus.R

/**
 * The box laid over an input field while its text is being translated: a translucent rounded box
 * of the field's size saying it is translating. The text shrinks to fit a low field.
 */
class OverLayEditText(context: Context, rect: Rect) : TextView(context) {

    init {
        background = GradientDrawable().apply {
            cornerRadius = resources.getDimension(R.dimen.overlay_box_corner)
            setColor(ContextCompat.getColor(context, R.color.overlay_edit_bg))
            setStroke(resources.getDimensionPixelSize(R.dimen.overlay_box_stroke),
                ContextCompat.getColor(context, R.color.overlay_edit_border))
        }
        gravity = Gravity.CENTER
        maxLines = 1
        setTextColor(ContextCompat.getColor(context, R.color.overlay_edit_text))
        // A field 30 px high gets 15 px text at most.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minOf(textSize, rect.height() / 2f))
        setText(R.string.overlay_edit_translating)
    }
}
