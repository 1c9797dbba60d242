/*
 * Drives a switch's toggle animation as a group of property animators whose update listeners write
 * the current scale, alphas and fade progress into fields that a drawing view reads through the
 * getters. start rebuilds every animator from the fields' current values, so a toggle that
 * interrupts another continues from the last frame. It then plays them all together in one set.
 * The main progress curve goes to the ProgressListener instead of a field, and running follows
 * that set's start, end and cancel callbacks.
 */
package com.bellanix.trans.customeswitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

public class SwitchAnimator
{
	private ValueAnimator scaleAnimator;
	private ValueAnimator scaleUpAnimator;
	private ValueAnimator scaleDownAnimator;
	private ValueAnimator startAlphaAnimator;
	private ValueAnimator endAlphaAnimator;
	private ValueAnimator iconAlphaAnimator;
	private AnimatorSet transitionSet;
	private AnimatorSet mainSet;
	/**
	 * Starts at 0 before any run; the scale builders treat values under 1 as unscaled and start
	 * from 1 or 1.1 instead.
	 */
	private float scale;
	private int startAlpha;
	private float fadeProgress;
	private int iconAlpha;
	private ValueAnimator fadeOutAnimator;
	private int endAlpha;
	private ProgressListener listener;
	private boolean running;

	/**
	 * Checked: scale up first, then fade the start layer out while scaling down. Unchecked: fade
	 * the start layer in across the whole up-then-down bounce.
	 */
	private void setupAnimators(boolean checked)
	{
		prepareAnimators(checked);

		createAlphaAnimators(checked);

		AnimatorSet scaleSet = new AnimatorSet();
		transitionSet = new AnimatorSet();
		if (checked)
		{
			scaleSet.playTogether(
					startAlphaAnimator,
					scaleDownAnimator
			);

			transitionSet.playSequentially(
					scaleUpAnimator,
					scaleSet
			);
		}
		else
		{
			scaleSet.playSequentially(
					scaleUpAnimator,
					scaleDownAnimator
			);

			transitionSet.playTogether(
					startAlphaAnimator,
					scaleSet
			);
		}
	}

	private void prepareAnimators(boolean checked)
	{
		createScaleUpAnimator();
		createScaleDownAnimator(checked);
	}

	private void createScaleUpAnimator()
	{
		// scale is 0 on the first run, so the bounce starts from 1; a run interrupted above 1
		// resumes from its current size.
		if (scale >= 1)
		{
			scaleUpAnimator = createScaleValueAnimator(200, 0, scale, 1.1f);
		}
		else
		{
			scaleUpAnimator = createScaleValueAnimator(200, 0, 1, 1.1f);
		}
	}

	private void createFadeOutAnimator()
	{
		fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
		fadeOutAnimator.setDuration(270);
		fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
		// Only checked runs build this, so on unchecked runs fadeProgress keeps its last value.
		fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				fadeProgress = (float) valueAnimator.getAnimatedValue();
			}
		});
	}

	public float getScale()
	{
		return scale;
	}

	public int getIconAlpha()
	{
		return iconAlpha;
	}

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Detaches only update listeners so the fields freeze; the listener that sets running stays on
	 * the main set.
	 */
	public void removeListeners()
	{
		if (scaleAnimator != null)
			scaleAnimator.removeAllUpdateListeners();

		if (scaleUpAnimator != null)
			scaleUpAnimator.removeAllUpdateListeners();

		if (scaleDownAnimator != null)
			scaleDownAnimator.removeAllUpdateListeners();

		if (startAlphaAnimator != null)
			startAlphaAnimator.removeAllUpdateListeners();

		if (endAlphaAnimator != null)
			endAlphaAnimator.removeAllUpdateListeners();

		if (fadeOutAnimator != null)
			fadeOutAnimator.removeAllUpdateListeners();

		if (iconAlphaAnimator != null)
			iconAlphaAnimator.removeAllUpdateListeners();
	}

	private void createAlphaAnimators(boolean checked)
	{
		if (checked)
		{
			// A zero startAlpha is read as fully shown, so the fade-out starts at 255; any other
			// value resumes from where it is.
			if (startAlpha > 0)
			{
				startAlphaAnimator = createStartAlphaAnimator(
						180,
						0,
						startAlpha,
						0
				);
			}
			else
			{
				startAlphaAnimator = createStartAlphaAnimator(
						180,
						0,
						255,
						0
				);
			}

			// Both branches here start at the current endAlpha, since a zero value starts from 0
			// either way.
			if (endAlpha > 0)
			{
				endAlphaAnimator = createEndAlphaAnimator(
						200,
						0,
						endAlpha,
						255
				);
			}
			else
			{
				endAlphaAnimator = createEndAlphaAnimator(
						200,
						0,
						0,
						255
				);
			}
		}
		else
		{
			if (startAlpha > 0)
			{
				startAlphaAnimator = createStartAlphaAnimator(
						180,
						0,
						startAlpha,
						255
				);
			}
			else
			{
				startAlphaAnimator = createStartAlphaAnimator(
						180,
						0,
						0,
						255
				);
			}

			// The unchecked end-layer fade waits 200 ms and runs 380 ms, finishing at 580 ms; a
			// zero endAlpha starts it at 255.
			if (endAlpha > 0)
			{
				endAlphaAnimator = createEndAlphaAnimator(
						380,
						200,
						endAlpha,
						0
				);
			}
			else
			{
				endAlphaAnimator = createEndAlphaAnimator(
						380,
						200,
						255,
						0
				);
			}
		}
	}

	/**
	 * Progress rises, overshoots to 1.1 and settles at 1 over 580 ms after a 100 ms delay;
	 * drawProgress 0.4 gives 0.4, 1, 1.1, 1. Exactly 0 omits the repeated starting key frame, and
	 * a negative value first passes through 0.
	 */
	private void createCheckedScaleAnimator(float drawProgress)
	{
		if (drawProgress < 0)
		{
			scaleAnimator = createProgressAnimator(
					580,
					100,
					drawProgress,
					0,
					1,
					1.1f,
					1
			);
		}
		else if (drawProgress == 0)
		{
			scaleAnimator = createProgressAnimator(
					580,
					100,
					0,
					1,
					1.1f,
					1
			);
		}
		else
		{
			scaleAnimator = createProgressAnimator(
					580,
					100,
					drawProgress,
					1,
					1.1f,
					1
			);
		}
	}

	public float getFadeProgress()
	{
		return fadeProgress;
	}

	/**
	 * Every builder must run before playTogether, which takes the animator references; none of
	 * them changes a field, so all read the same starting values. listener may be null.
	 */
	public void start(float drawProgress, boolean checked, ProgressListener listener)
	{
		this.listener = listener;
		createScaleAnimator(drawProgress, checked);
		setupAnimators(checked);
		mainSet = new AnimatorSet();
		createIconAnimator(checked);
		if (checked)
		{
			createFadeOutAnimator();
			mainSet.playTogether(
					scaleAnimator,
					transitionSet,
					iconAlphaAnimator,
					fadeOutAnimator,
					endAlphaAnimator
			);
		}
		else
			mainSet.playTogether(
					scaleAnimator,
					transitionSet,
					iconAlphaAnimator,
					endAlphaAnimator
			);

		// Android reports a cancel followed by an end, and both clear the flag.
		mainSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationCancel(Animator animation)
			{
				running = false;
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				running = false;
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				running = true;
			}
		});
		mainSet.start();
	}

	/**
	 * Every frame overwrites the single scale field, so the scale steps must not overlap;
	 * setupAnimators always chains scale-up before scale-down.
	 */
	private ValueAnimator createScaleValueAnimator(int duration, int startDelay, float... values)
	{
		ValueAnimator valueAnimator = ValueAnimator
				.ofFloat(values);
		valueAnimator.setDuration(duration);

		if (startDelay > 0)
		{
			valueAnimator.setStartDelay(startDelay);
		}

		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				scale = (float) animation.getAnimatedValue();
			}
		});

		return valueAnimator;
	}

	public int getEndAlpha()
	{
		return endAlpha;
	}

	private ValueAnimator createEndAlphaAnimator(int duration, int startDelay, int... values)
	{
		ValueAnimator valueAnimator = ValueAnimator
				.ofInt(values);
		valueAnimator.setDuration(duration);

		if (startDelay > 0)
		{
			valueAnimator.setStartDelay(startDelay);
		}

		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				endAlpha = (int) animation.getAnimatedValue();
			}
		});

		return valueAnimator;
	}

	/**
	 * Unlike the other builders, this sets no interpolator, so the animator keeps its default one.
	 */
	private ValueAnimator createIconAlphaAnimator(int duration, int startDelay, int... values)
	{
		ValueAnimator valueAnimator = ValueAnimator
				.ofInt(values);
		valueAnimator.setDuration(duration);

		if (startDelay > 0)
		{
			valueAnimator.setStartDelay(startDelay);
		}

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				iconAlpha = (int) animation.getAnimatedValue();
			}
		});

		return valueAnimator;
	}

	private void createScaleAnimator(float drawProgress, boolean checked)
	{
		if (checked)
			createCheckedScaleAnimator(drawProgress);
		else
			createUncheckedScaleAnimator(drawProgress);
	}

	private void createIconAnimator(boolean checked)
	{
		if (checked)
		{
			// Checked: the icon fades in from its current alpha after 100 ms. Unchecked: it fades
			// out over 300 ms, starting at 255 when the current alpha is 0.
			iconAlphaAnimator = createIconAlphaAnimator(
					360,
					100,
					iconAlpha,
					255
			);
		}
		else
		{
			if (iconAlpha > 0)
				iconAlphaAnimator = createIconAlphaAnimator(300, 0, iconAlpha, 0);
			else
				iconAlphaAnimator = createIconAlphaAnimator(300, 0, 255, 0);
		}
	}

	/**
	 * Mirror of the checked curve, with an undershoot to -0.1 over 540 ms; drawProgress 0.4 gives
	 * 0.4, 0, -0.1, 0, and a value above 1 first returns to 1.
	 */
	private void createUncheckedScaleAnimator(float drawProgress)
	{
		if (drawProgress > 1)
		{
			scaleAnimator = createProgressAnimator(
					540,
					0,
					drawProgress,
					1,
					0,
					-0.1f,
					0
			);
		}
		else if (drawProgress == 1)
		{
			scaleAnimator = createProgressAnimator(
					540,
					0,
					1,
					0,
					-0.1f,
					0
			);
		}
		else
		{
			scaleAnimator = createProgressAnimator(
					540,
					0,
					drawProgress,
					0,
					-0.1f,
					0
			);
		}
	}

	public int getStartAlpha()
	{
		return startAlpha;
	}

	private ValueAnimator createProgressAnimator(int duration, int startDelay, float... values)
	{
		ValueAnimator valueAnimator = ValueAnimator
				.ofFloat(values);

		valueAnimator.setDuration(duration);

		if (startDelay > 0)
		{
			valueAnimator.setStartDelay(startDelay);
		}

		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// The listener field is read on each frame, so a null listener only skips
				// reporting; the values are boxed Floats from ofFloat.
				if (listener != null)
					listener.onProgress((Float) animation.getAnimatedValue());
			}
		});

		return valueAnimator;
	}

	public void end()
	{
		// Acts only while the set runs: end jumps every child to its final value, then the set is
		// dropped so a later end or cancel does nothing until the next start.
		if (mainSet != null && mainSet.isRunning())
		{
			mainSet.end();
			mainSet = null;
		}
	}

	/**
	 * Scale-down takes 180 ms when checking and 140 ms when unchecking, starting from the current
	 * scale if it is at least 1, else from the 1.1 peak.
	 */
	private void createScaleDownAnimator(boolean checked)
	{
		if (checked)
		{
			if (scale >= 1)
			{
				scaleDownAnimator = createScaleValueAnimator(180, 0, scale, 1);
			}
			else
			{
				scaleDownAnimator = createScaleValueAnimator(180, 0, 1.1f, 1);
			}
		}
		else
		{
			if (scale >= 1)
			{
				scaleDownAnimator = createScaleValueAnimator(140, 0, scale, 1);
			}
			else
			{
				scaleDownAnimator = createScaleValueAnimator(140, 0, 1.1f, 1);
			}
		}
	}

	private ValueAnimator createStartAlphaAnimator(int duration, int startDelay, int... values)
	{
		ValueAnimator valueAnimator = ValueAnimator
				.ofInt(values);
		valueAnimator.setDuration(duration);

		if (startDelay > 0)
		{
			valueAnimator.setStartDelay(startDelay);
		}

		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				startAlpha = (int) animation.getAnimatedValue();
			}
		});

		return valueAnimator;
	}

	public void cancel()
	{
		// Stops mid-way with the fields left at their last frame values, so the next start resumes
		// from them; unlike end, this keeps mainSet.
		if (mainSet != null)
			mainSet.cancel();
	}

	/**
	 * Receives every value of the main progress curve, which can leave 0..1 at the overshoot (1.1)
	 * or undershoot (-0.1).
	 */
	interface ProgressListener
	{
		void onProgress(float progress);
	}
}
