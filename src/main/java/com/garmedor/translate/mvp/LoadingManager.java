/*
 * Process-wide holder of at most one LoadingDialog. create and createWithTitle first dismiss and
 * drop any current dialog, then build a new one through LoadingDialog.Builder and keep it. show
 * and showWithTitle make sure it is showing and apply one cancelable flag to both back-key and
 * outside-touch cancelling. dismiss closes the dialog and forgets it.
 */
package com.garmedor.translate.mvp;

import android.app.Activity;
import android.content.DialogInterface;

public class LoadingManager {

    private volatile LoadingDialog dialog;

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static LoadingManager instance;

    private LoadingManager() {
    }

    public static LoadingManager getInstance() {
        if (instance == null) {
            instance = new LoadingManager();
        }

        return instance;
    }

    private void showIfNeeded() {
        // Builder.build already shows the dialog, so this normally finds it showing and does
        // nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public LoadingDialog show(Activity activity, boolean cancelable, String message) {
        create(activity, message, null, null);//show 之前 肯定都走create
        showIfNeeded();
        setCancelable(cancelable);//前面会创见dialog dialog不为null
        // The same flag drives outside-touch cancelling. show(a, true, m) makes the dialog cancel
        // on back and on outside taps, replacing the builder's default of false.
        setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public void setCanceledOnTouchOutside(Boolean cancelable) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public LoadingDialog showWithTitle(Activity activity, boolean cancelable, String message, String title) {
        createWithTitle(activity, message, title, null, null);
        showIfNeeded();
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public LoadingDialog create(Activity activity, String message, DialogInterface.OnCancelListener cancelListener,
                                DialogInterface.OnDismissListener dismissListener) {
        dismiss();

        LoadingDialog.Builder builder = new LoadingDialog.Builder(activity);
        builder.setTips(message);
        dialog = builder.build();
        dialog.setOnCancelListener(cancelListener);
        // The wrapper runs on every dismissal, including the one made by dismiss() when the next
        // create replaces this dialog. A null dismissListener makes it do nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        // Set to true here; show and showWithTitle then replace it with their own flag.
        dialog.setCancelable(true);
        return dialog;
    }

    public LoadingDialog createWithTitle(Activity activity, String message, String title, DialogInterface.OnCancelListener
            cancelListener, DialogInterface.OnDismissListener dismissListener) {
        dismiss();

        LoadingDialog.Builder builder = new LoadingDialog.Builder(activity);
        builder.setTipsAndTitle(message, title);
        dialog = builder.build();
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        dialog.setCancelable(true);
        return dialog;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Dropping the reference makes a second dismiss() a no-op and lets create build a
            // fresh dialog.
            dialog = null;
        }
    }

    public void setCancelable(Boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

}
