package com.garmedor.translate.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.core.content.ContextCompat
import com.sljoy.translate.plus.R

/**
 * The spinner shown over a text while its translation loads: a three-quarter ring on a round
 * backdrop, turned by an endless RotateAnimation from creation on. stopLoading clears the
 * animation, so getAnimation() is null afterwards.
 */
class LoadingView(context: Context) : View(context) {

    private val backdropPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.loading_view_backdrop)
    }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.loading_view_ring)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val ringRect = RectF()

    init {
        startLoading()
    }

    fun startLoading() {
        val rotation = RotateAnimation(0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotation.duration = 800
        rotation.repeatCount = Animation.INFINITE
        rotation.interpolator = LinearInterpolator()
        startAnimation(rotation)
    }

    fun stopLoading() {
        clearAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        canvas.drawCircle(width / 2f, height / 2f, size / 2f, backdropPaint)
        // For 64 px: stroke 6.4, ring inset 12.8 from the edges.
        ringPaint.strokeWidth = size / 10f
        val inset = size / 5f
        ringRect.set(width / 2f - size / 2f + inset, height / 2f - size / 2f + inset,
            width / 2f + size / 2f - inset, height / 2f + size / 2f - inset)
        canvas.drawArc(ringRect, 0f, 270f, false, ringPaint)
    }
}
