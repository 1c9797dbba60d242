package com.garmedor.translate.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import com.sljoy.translate.plus.R

/**
 * The frame drawn around a text that can be translated while the ball is dragged: a rounded
 * outline of the text's rect, nothing inside.
 */
class OverLayTransableView(context: Context, private val rect: Rect?) : View(context) {

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.overlay_transable_frame)
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.overlay_box_stroke)
    }
    private val corner = resources.getDimension(R.dimen.overlay_box_corner)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the path: inset by half of it so the whole line shows.
        val half = framePaint.strokeWidth / 2f
        val w = rect?.width() ?: width
        val h = rect?.height() ?: height
        canvas.drawRoundRect(half, half, w - half, h - half, corner, corner, framePaint)
    }
}
