/*
 * Wraps a dialog's edit field and second title. The first time the edit field gains focus, it asks
 * the input method to show the soft keyboard, and the keyboardShown flag keeps later focus gains
 * from asking again.
 */
package com.bellanix.trans.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellanix.trans.R;

public class TalpaOssdkDialogCustomeEditContainer extends LinearLayout
{
    private EditText editText;
    private TextView secondTitle;
    private boolean keyboardShown;

    public TalpaOssdkDialogCustomeEditContainer(Context context)
    {
        super(context);
    }

    public TalpaOssdkDialogCustomeEditContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TalpaOssdkDialogCustomeEditContainer(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public EditText getEditText()
    {
        return editText;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The layout must contain the edit field id, or attaching the focus listener fails on
        // null.
        editText = this.findViewById(R.id.talpaossdk_dialog_et);
        secondTitle = this.findViewById(R.id.talpaossdk_dialog_secodetitle_tv);

        editText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // keyboardShown is never reset, so this fires at most once per container.
                if (hasFocus && !keyboardShown)
                {
                    showKeyboard(editText);
                    keyboardShown = true;
                }
            }
        });
    }

    private static void showKeyboard(final View view)
    {
        // Posting defers the request until the current focus change has finished.
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                final InputMethodManager inputMgr =
                        (InputMethodManager) view.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                // SHOW_IMPLICIT marks the request as not directly from the user, so the system may
                // decline it.
                inputMgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
