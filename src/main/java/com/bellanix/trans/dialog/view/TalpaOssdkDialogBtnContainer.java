/*
 * Hosts a dialog's three framework-id buttons and routes each click to its optional action.
 * Afterwards it notifies an optional listener that the click is finished, and button1's action can
 * veto that notification by returning false.
 */
package com.bellanix.trans.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class TalpaOssdkDialogBtnContainer extends LinearLayout implements View.OnClickListener
{
    private Button button1, button2, button3;
    private ButtonAction button1Action, button2Action, button3Action;
    private ClickFinishedListener clickFinishedListener;

    public TalpaOssdkDialogBtnContainer(Context context)
    {
        super(context);
    }

    public TalpaOssdkDialogBtnContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TalpaOssdkDialogBtnContainer(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v)
    {
        // Only button1's action can keep the click from finishing.
        boolean isFinished = true;
        // The return values of button2 and button3 actions are ignored, and a missing action still
        // counts as finished.
        switch (v.getId())
        {
            case android.R.id.button1:
                if (button1Action != null)
                {
                    isFinished = button1Action.onClick();
                }
                break;
            case android.R.id.button2:
                if (button2Action != null)
                {
                    button2Action.onClick();
                }
                break;
            case android.R.id.button3:
                if (button3Action != null)
                {
                    button3Action.onClick();
                }
                break;
        }

        // A null finish listener simply skips notification.
        if (clickFinishedListener != null && isFinished)
        {
            clickFinishedListener.onClickFinished();
        }
    }

    @Override
    protected void onFinishInflate()
    {
        // The inflated children must include all three framework button ids, or setOnClickListener
        // fails on a null view.
        super.onFinishInflate();
        button2 = this.findViewById(android.R.id.button2);
        button2.setOnClickListener(this);
        button1 = this.findViewById(android.R.id.button1);
        button1.setOnClickListener(this);
        button3 = this.findViewById(android.R.id.button3);
        button3.setOnClickListener(this);
    }

    public void setClickFinishedClickListener(ClickFinishedListener clickFinishedListener)
    {
        this.clickFinishedListener = clickFinishedListener;
    }

    public interface ButtonAction
    {
        /**
         * Only button1's result is used; returning false suppresses the finish callback.
         */
        public boolean onClick();
    }

    public interface ClickFinishedListener
    {
        void onClickFinished();
    }
}
