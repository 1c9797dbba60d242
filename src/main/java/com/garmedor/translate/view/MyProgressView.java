/*
 * Draws an animated circular indicator: a faint ring that grows outward, a gradient arc that spins
 * and widens to a full circle while thinning, and a centred title and subtitle that fade in and
 * drift up. createAnimators builds five ValueAnimators whose update listeners write shared fields
 * (angles, radii, stroke width, paint alphas, text positions) that onDraw reads. Only the rotation
 * animator invalidates, so its frames also show the other animators' changes. onLayout sets the
 * centre, arc bounds, text positions and gradient that both the listeners and onDraw rely on. The
 * text animation's start and end are forwarded to an optional external listener.
 */
package com.garmedor.translate.view;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;

import com.sljoy.translate.plus.R;

public class MyProgressView extends View implements Animator.AnimatorListener {
    private int centerX = 0;
    private float innerBorderWidth;
    private float titleX;
    private float titleY;
    private float subTitleX;
    private float subTitleY;
    private String title="100%";
    private String subTitle;
    private float arcStrokeWidth;
    /**
     * Degrees clockwise from the positive x axis, so the initial 270 points straight up;
     * sweepAngle grows from 40 to 360.
     */
    private float startAngle;
    private float sweepAngle;
    private ValueAnimator textAnimator;
    private ValueAnimator circleAnimator;
    private ValueAnimator strokeAnimator;
    private ValueAnimator sweepAnimator;
    private ValueAnimator rotateAnimator;
    /**
     * The arc's final thickness: arcStrokeWidth moves from the start-width resource to this value
     * under strokeAnimator.
     */
    private float arcBorderEndWidth;
    private float innerStartRadius;
    private TextPaint subTitlePaint;
    private int centerY = 0;
    private int subTextMarginTop;
    /**
     * The inner ring's current radius, animated from innerStartRadius toward halfWidth.
     */
    private float innerRadius;
    private TextPaint titlePaint;
    private Paint innerPaint;
    private Paint arcPaint;
    private Paint fillPaint;
    private int halfWidth;
    /**
     * True from createAnimators until stopLoading; it decides whether animators must be built or
     * can be cancelled.
     */
    private boolean running = false;
    private RectF arcRect;

    private int[] gradientColors;
    private Animator.AnimatorListener animatorListener;
    /**
     * Start stroke width minus end stroke width. The arc radius is halfWidth minus whatever part
     * of this remains, so the arc reaches halfWidth as it thins to the end width.
     */
    private float arcWidthDelta;

    public Animator.AnimatorListener getAnimatorListener() {
        return this.animatorListener;
    }

    public void onAnimationCancel(Animator animator) {
    }

    /**
     * Only textAnimator has this view as its listener. Animator.cancel also calls onAnimationEnd
     * on a started animator, so stopLoading reports an end too.
     */
    public void onAnimationEnd(Animator animator) {
        if (getAnimatorListener() != null) {
            getAnimatorListener().onAnimationEnd(animator);
        }
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
        if (getAnimatorListener() != null) {
            getAnimatorListener().onAnimationStart(animator);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Cancels the animators so they stop writing into a view that is no longer attached.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, innerPaint);
        // A full circle looks the same at any start angle, so the canvas is also rotated about the
        // centre; this turns the fixed SweepGradient and keeps the spin visible. sweepAngle is
        // exactly 360 only at sweepAnimator's final value 1 (320 × 1 + 40).
        if (this.sweepAngle == 360.0f) {
            canvas.save();
            canvas.rotate(this.startAngle, this.centerX, this.centerY);
            canvas.drawArc(this.arcRect, this.startAngle, this.sweepAngle, false, arcPaint);
            canvas.restore();
        } else {
            canvas.drawArc(this.arcRect, this.startAngle, this.sweepAngle, false, arcPaint);
        }

        // Positions come from onLayout; textAnimator lowers the y values and raises the alphas.
        canvas.drawText(this.title, this.titleX, this.titleY, this.titlePaint);
        canvas.drawText(this.subTitle, this.subTitleX, this.subTitleY, this.subTitlePaint);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.centerX = getMeasuredWidth() / 2;
        this.centerY = getMeasuredHeight() / 2;
        // Equals the arc radius at strokeAnimator's starting value 1: halfWidth minus
        // arcWidthDelta.
        float radius = this.halfWidth - this.arcWidthDelta;
        this.arcRect.set(this.centerX - radius, this.centerY - radius, this.centerX + radius, this.centerY + radius);
        this.titleX = this.centerX - (this.titlePaint.measureText(this.title) / 2.0f);
        this.subTitleX = this.centerX - (this.subTitlePaint.measureText(this.subTitle) / 2.0f);
        // ascent is negative, so this lowers the baseline by half the text's extent and centres
        // the glyphs on centerY; with ascent -30 and descent 8 the baseline is centerY + 11.
        this.titleY = this.centerY - ((this.titlePaint.descent() + this.titlePaint.ascent()) / 2.0f);
        // Lowers the subtitle baseline below the title's by -(descent + ascent), 15 px for ascent
        // -20 and descent 5, plus subTextMarginTop.
        this.subTitleY = (this.titleY - (this.subTitlePaint.descent() + this.subTitlePaint.ascent())) + this.subTextMarginTop;
        // Stops at 0, 0.5 and 1 of a turn. The first and last colors match, so there is no seam
        // where 360° meets 0°. The gradient is rebuilt on each layout because it is tied to the
        // centre.
        Shader sweepGradient = new SweepGradient(this.centerX, this.centerY, this.gradientColors, new float[]{0.0f, 0.5f, 1.0f});
        arcPaint.setShader(sweepGradient);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    public void setSubTitle(String str) {
        this.subTitle = str;
    }

    public void setTitle(String str) {
        // Text positions are not recomputed here; titleX depends on the text width and changes
        // only on the next layout.
        this.title = str;
    }

    public MyProgressView(Context context) {
        super(context);
        init(context);
    }

    public MyProgressView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public MyProgressView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    /**
     * Reads sizes and colors from resources and builds the paints, all with alpha 0 so nothing
     * shows until the animators raise it.
     */
    private void init(Context context) {
        Resources resources = context.getResources();
        this.halfWidth = resources.getDimensionPixelSize(R.dimen.clean_circle_view_half_width);
        this.innerStartRadius = resources.getDimensionPixelSize(R.dimen.clean_circle_view_inner_start_radius);
        this.arcStrokeWidth = resources.getDimensionPixelSize(R.dimen.clean_circle_view_arc_border_start_width);
        this.arcBorderEndWidth = resources.getDimensionPixelSize(R.dimen.clean_circle_view_arc_border_end_width);
        this.innerBorderWidth = resources.getDimensionPixelSize(R.dimen.clean_circle_view_inner_border_width);
        this.subTextMarginTop = resources.getDimensionPixelSize(R.dimen.clean_circle_view_sub_text_margin_top);
        resources.getDimensionPixelSize(R.dimen.clean_circle_view_center_bg_margin);
        int titleTextSize = resources.getDimensionPixelSize(R.dimen.clean_circle_view_per_text_size);
        int subTitleTextSize = resources.getDimensionPixelSize(R.dimen.clean_circle_view_sub_text_size);
        int titleColor = resources.getColor(R.color.clean_circle_view_text_color);
        int subTitleColor = resources.getColor(R.color.clean_circle_view_sub_text_color);
        int arcStartColor = resources.getColor(R.color.clean_circle_view_arc_start_color);
        int arcEndColor = resources.getColor(R.color.clean_circle_view_arc_end_color);
        int innerColor = resources.getColor(R.color.clean_circle_view_inner_color);
        gradientColors = new int[]{arcStartColor, arcEndColor, arcStartColor};
        // Fixed at init even though arcStrokeWidth later changes, so radius calculations keep the
        // original span.
        this.arcWidthDelta = this.arcStrokeWidth - this.arcBorderEndWidth;
        this.innerRadius = this.innerStartRadius;
        // A 40° stub at the top, matching the values the rotation and sweep animators start from.
        this.startAngle = 270.0f;
        this.sweepAngle = 40.0f;
        this.arcPaint = new Paint();
        this.arcPaint.setAlpha(0);
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(this.arcStrokeWidth);
        this.innerPaint = new Paint();
        this.innerPaint.setAntiAlias(true);
        this.innerPaint.setColor(innerColor);
        // setAlpha must follow setColor here and on the text paints, because setColor replaces the
        // alpha.
        this.innerPaint.setAlpha(0);
        this.innerPaint.setStyle(Paint.Style.STROKE);
        this.innerPaint.setStrokeWidth(this.innerBorderWidth);
        this.titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.titlePaint.setColor(titleColor);
        this.titlePaint.setTextSize(titleTextSize);
        this.titlePaint.setAlpha(0);
        this.titlePaint.setFakeBoldText(true);
        this.subTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.subTitlePaint.setColor(subTitleColor);
        this.subTitlePaint.setTextSize(subTitleTextSize);
        this.subTitlePaint.setAlpha(0);
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setDither(true);
        this.fillPaint.setFilterBitmap(true);
        this.arcRect = new RectF();
        // The default subtitle; setSubTitle replaces it.
        this.subTitle = context.getString(R.string.cleared_finish);
    }

    /**
     * New animators are built on the first call and after each stopLoading; otherwise the existing
     * ones are started again.
     */
    public void startLoading() {
        if (!this.running) {
            createAnimators();
        }
        // All five start together; their start delays (500 ms, or 900 ms for the ring) and
        // durations stagger the visible phases.
        this.rotateAnimator.start();
        this.sweepAnimator.start();
        this.strokeAnimator.start();
        this.circleAnimator.start();
        this.textAnimator.start();
    }

    /**
     * Does nothing before animators exist, so onDetachedFromWindow may call it before
     * startLoading.
     */
    public void stopLoading() {
        if (this.running) {
            this.rotateAnimator.cancel();
            this.sweepAnimator.cancel();
            this.strokeAnimator.cancel();
            this.circleAnimator.cancel();
            this.textAnimator.cancel();
            this.running = false;
        }
    }

    public void createAnimators() {
        this.rotateAnimator = createAnimator(0.0f, 1.0f, 2500, 500, null, new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // 1620° is four and a half turns over 2.5 s. At value 0.5 the angle is 810 + 270 =
                // 1080, which is 0 modulo 360; at value 1 it ends at 1890 % 360 = 90.
                MyProgressView.this.startAngle = (floatValue * 1620.0f) + 270.0f;
                MyProgressView.this.startAngle = MyProgressView.this.startAngle % 360.0f;
                // Each rotation frame also redraws the sweep, stroke, ring and text values that
                // the other listeners set without invalidating.
                MyProgressView.this.invalidate();
            }
        });
        this.sweepAnimator = createAnimator(0.0f, 1.0f, 1250, 500, new AccelerateDecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // The sweep grows from 40° to 360° over 1.25 s while arc alpha rises from 20 to
                // 191 (171 + 20.4, truncated).
                MyProgressView.this.sweepAngle = (320.0f * floatValue) + 40.0f;
                MyProgressView.this.arcPaint.setAlpha((int) (floatValue * 171.0f + 20.4));
            }
        });
        this.strokeAnimator = createAnimator(1.0f, 0.0f, 2500, 500, new DecelerateInterpolator(2.0f), new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Runs from 1 to 0, so the width falls from end width plus delta down to
                // arcBorderEndWidth, quickly at first under the decelerate interpolator.
                MyProgressView.this.arcStrokeWidth = MyProgressView.this.arcBorderEndWidth + (MyProgressView.this.arcWidthDelta * floatValue);
                MyProgressView.this.arcPaint.setStrokeWidth(MyProgressView.this.arcStrokeWidth);
                // Shrinking the stroke enlarges the radius by the same amount, moving the arc
                // outward to halfWidth.
                float radius = MyProgressView.this.halfWidth - (MyProgressView.this.arcStrokeWidth - MyProgressView.this.arcBorderEndWidth);
                MyProgressView.this.arcRect.set(MyProgressView.this.centerX - radius, MyProgressView.this.centerY - radius, MyProgressView.this.centerX + radius, MyProgressView.this.centerY + radius);
            }
        });
        this.circleAnimator = createAnimator(0.0f, 1.0f, 2200, 900, new OvershootInterpolator(2.5f), new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // OvershootInterpolator carries the value past 1 before settling, so the ring
                // briefly grows beyond halfWidth.
                MyProgressView.this.innerRadius = MyProgressView.this.innerStartRadius + ((MyProgressView.this.halfWidth - MyProgressView.this.innerStartRadius) * floatValue);
                // Past 1 the overshoot would lift alpha above 140, so values of 1 and above pin it
                // at 140.
                if (floatValue < 1.0f) {
                    MyProgressView.this.innerPaint.setAlpha((int) (floatValue * 140.0f));
                } else {
                    MyProgressView.this.innerPaint.setAlpha(140);
                }
            }
        });
        this.textAnimator = createAnimator(0.0f, 1.0f, 2500, 500, null, new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Over the linear 2.5 s run the subtitle fades in between 10% and 30%, the title
                // between 20% and 40%, and both rise between 20% and 30%.
                if (floatValue > 0.2d && floatValue < 0.4d) {
                    if (floatValue <= 0.3d) {
                        // Subtracts on every frame in the window, so the total rise depends on how
                        // many frames fall there; a later onLayout resets titleY.
                        MyProgressView.this.titleY = MyProgressView.this.titleY - (floatValue * 4.0f);
                    }
                    // (v − 0.2) / 2 × 2550 equals (v − 0.2) × 1275: 0 at 0.2, about 127 at 0.3,
                    // approaching 255 near 0.4.
                    MyProgressView.this.titlePaint.setAlpha((int) (((floatValue - 0.2d) / 2.0d) * 2550.0d));
                }
                if (floatValue > 0.1d && floatValue < 0.3d) {
                    // The same ramp shifted by 0.1: 0 at 0.1, approaching 255 near 0.3.
                    MyProgressView.this.subTitlePaint.setAlpha((int) (((floatValue - 0.1d) / 2.0d) * 2550.0d));
                }
                if (floatValue > 0.2d && floatValue <= 0.3d) {
                    MyProgressView.this.subTitleY = MyProgressView.this.subTitleY - (floatValue * 4.0f);
                }
            }
        });
        this.textAnimator.addListener(this);
        this.running = true;
    }

    public ValueAnimator createAnimator(float from, float to, long duration, long startDelay, TimeInterpolator timeInterpolator, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        // ValueAnimator treats a null interpolator as linear, which the rotation and text
        // animators rely on.
        animator.setInterpolator(timeInterpolator);
        animator.addUpdateListener(animatorUpdateListener);
        return animator;
    }
}
