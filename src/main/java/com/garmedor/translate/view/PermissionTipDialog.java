package com.garmedor.translate.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sljoy.translate.plus.R;

/**
 * Tells the user the permissions are set up; its button closes it and reports the tap.
 */
public class PermissionTipDialog extends Dialog {

    private ClickMyKnowListener clickMyKnowListener;

    public PermissionTipDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_permission_tip);
        setCancelable(false);
        findViewById(R.id.btn_my_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickMyKnowListener != null) {
                    clickMyKnowListener.onClick();
                }
            }
        });
    }

    /**
     * Shows nothing over an activity that is already finishing.
     */
    public void show(Activity activity) {
        if (!activity.isFinishing()) {
            show();
        }
    }

    public void setClickMyKnowButtonListener(ClickMyKnowListener listener) {
        clickMyKnowListener = listener;
    }

    public interface ClickMyKnowListener {
        void onClick();
    }
}
