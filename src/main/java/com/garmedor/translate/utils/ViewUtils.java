/*
 * Returns a view to its untransformed state: full opacity, unit scale, no translation or rotation,
 * and the pivot at its measured centre.
 */
package com.garmedor.translate.utils;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewUtils {

    public static void resetViewState(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);
        // Integer halves of the measured size; before the first measure both are 0, which puts the
        // pivot at the top-left corner.
        view.setPivotY(view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        // Clears any interpolator left on the view's animator.
        ViewCompat.animate(view).setInterpolator(null);
    }
}
