/*
 * Caps a LinearLayout's measured size: after a normal measure, any dimension over its maximum is
 * forced to exactly that maximum and the layout is measured again.
 */
package com.bellanix.trans.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LimitedWHLinearLayout extends LinearLayout
{
    /**
     * Integer.MAX_VALUE means no cap; a new value is used on the next measure pass.
     */
    private int maxHeight = Integer.MAX_VALUE;
    private int maxWidth = Integer.MAX_VALUE;

    public LimitedWHLinearLayout(Context context)
    {
        super(context);
    }

    public LimitedWHLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public int getMaxHeight()
    {
        return maxHeight;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean remeasure = false;

        int measureHeight = getMeasuredHeight();
        int measureWidth = getMeasuredWidth();

        // With maxHeight 400 and a first-pass height of 600, the height spec becomes EXACTLY 400,
        // while a width within its cap keeps the caller's spec.
        if (measureHeight > maxHeight)
        {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            remeasure = true;
        }

        if (measureWidth > maxWidth)
        {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            remeasure = true;
        }

        // The second pass is needed so children are laid out against the capped size; when nothing
        // exceeds a cap, the first result stands.
        if (remeasure)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaxHeight(int maxHeight)
    {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }
}
