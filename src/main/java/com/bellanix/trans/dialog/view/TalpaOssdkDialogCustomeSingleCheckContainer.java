/*
 * Frame layout that, once inflated, looks up its content text and check box children by resource
 * id and keeps them in fields.
 */
package com.bellanix.trans.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellanix.trans.R;

public class TalpaOssdkDialogCustomeSingleCheckContainer extends FrameLayout
{
    private TextView contentText;
    private CheckBox checkBox;

    public TalpaOssdkDialogCustomeSingleCheckContainer(Context context)
    {
        super(context);
    }

    public TalpaOssdkDialogCustomeSingleCheckContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TalpaOssdkDialogCustomeSingleCheckContainer(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The lookups run after super.onFinishInflate, when the children exist; a field stays null
        // if its id is absent.
        contentText = this.findViewById(R.id.talpaossdk_dialog_content_tv);
        checkBox = this.findViewById(R.id.talpaossdk_dialog_cb);
    }
}
