/*
 * An EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text. Each constructor loads the icon. The focus and text callbacks toggle it, and an up
 * touch near the icon empties the text. That in turn fires onTextChanged and hides the icon again.
 */
package com.garmedor.translate.feature.search;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zk.libthirdsdk.R;

public class ClearableEditText extends EditText {
    private Drawable clearIcon;

    public ClearableEditText(Context context) {
        super(context);
        initClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of the compound drawables is the right one. It is non-null only while the
            // icon is shown, so taps do nothing when it is hidden.
            Drawable rightDrawable = getCompoundDrawables()[2];
            // The hit area runs from the right padding edge leftward by twice the icon width. With
            // width 600, padding 20 and an icon 48 wide, x from 484 to 580 clears.
            if (rightDrawable != null && event.getX() <= (getWidth() - getPaddingRight())
                    && event.getX() >= (getWidth() - getPaddingRight() - rightDrawable.getBounds().width()*2)) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    private void initClearIcon() {
        clearIcon = getResources().getDrawable(R.drawable.icon_movie_search_del);
        if (clearIcon != null) {
            // Bounds run from minus the intrinsic width to zero, so the icon is drawn one icon
            // width left of the usual right-drawable slot. The doubled hit area covers both
            // positions.
            clearIcon.setBounds(-clearIcon.getIntrinsicWidth(),0, 0, clearIcon.getIntrinsicHeight());
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? clearIcon : null;
        setCompoundDrawables(null,null,rightDrawable,null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }
}
