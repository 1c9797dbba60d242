/*
 * Frame layout that, once inflated, looks up its content text and left icon children by resource
 * id and keeps them in fields.
 */
package com.bellanix.trans.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellanix.trans.R;

public class TalpaOssdkDialogCustomeContentContainer extends FrameLayout
{
    private TextView contentText;
    private ImageView leftIcon;

    public TalpaOssdkDialogCustomeContentContainer(Context context)
    {
        super(context);
    }

    public TalpaOssdkDialogCustomeContentContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TalpaOssdkDialogCustomeContentContainer(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Runs after super.onFinishInflate, when the children exist; a field stays null if its id
        // is absent.
        contentText = this.findViewById(R.id.talpaossdk_dialog_content_tv);
        leftIcon = this.findViewById(R.id.talpaossdk_dialog_left_iv);
    }
}
