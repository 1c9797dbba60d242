/*
 * Uses remote configuration to decide whether to prompt for an update, and if so builds a modal
 * dialog from the dialog_update layout. checkUpdate returns early when the config is missing or
 * disabled, or when its update_version isn't above the fixed value 58. Otherwise it dismisses any
 * dialog kept from an earlier call and stores the new one in a static field. The confirm button
 * sends the user to a browser or to the store, depending on how the configured URL begins.
 */
package com.garmedor.translate.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmedor.translate.TranslateApp;
import com.sljoy.translate.plus.R;
import com.zk.libthirdsdk.bean.AdsConfigEntity;
import com.zk.libthirdsdk.utils.FirebaseRemoteManager;
import com.zk.libthirdsdk.utils.Logger;

public class UpdateChecker {

    /**
     * Resolved once through ServerSetting when the class loads.
     */
    public static String primaryUrl = com.garmedor.translatelib.config.ServerSetting.resolve("https://short.example/update-primary");
    public static String backupUrl = com.garmedor.translatelib.config.ServerSetting.resolve("https://short.example/update-backup");

    /**
     * Static, so it keeps the dialog and its context after the call; the click handlers read this
     * field, so they act on whichever dialog is current.
     */
    private static Dialog updateDialog;

    public static void checkUpdate(Context context) {
        final AdsConfigEntity adsConfigEntity = FirebaseRemoteManager.getUpdateInfo(context);
        if (adsConfigEntity == null) {
            Logger.d("checkUpdate adsConfigEntity == null, return");
            return;
        }
        if (!adsConfigEntity.isUpdate_show()) {
            Logger.d("checkUpdate adsConfigEntity.isUpdate_show == false, return");
            return;
        }
        // Only a strictly greater remote version goes on: update_version 59 shows the dialog,
        // while 58 or lower returns.
        if (58 >= adsConfigEntity.getUpdate_version()) {
            Logger.d("checkUpdate BuildConfig.VERSION_CODE:58"
                    + ", Update_version:" + adsConfigEntity.getUpdate_version()
                    + ", VERSION_CODE >= Update_version, not need update, return");
            return;
        }
        final String actionUrl = adsConfigEntity.getUpdate_url();
        Logger.d("checkUpdate show update dialog actionUrl:" + actionUrl);
        // A dialog built for an earlier activity is closed; a new one is built for this context.
        if (updateDialog != null) {
            try {
                // Any exception from dismissing the earlier dialog is printed, so the new dialog
                // is still built.
                updateDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateDialog = new Dialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_update, null);
        Button okButton = view.findViewById(R.id.bt_d_ok);
        TextView titleTv = view.findViewById(R.id.tv_dialog_title);
        TextView contentTv = view.findViewById(R.id.tv_dialog_content);
        ImageView closeIv = view.findViewById(R.id.iv_close);

        titleTv.setText(adsConfigEntity.getUpdate_title());
        contentTv.setText(adsConfigEntity.getUpdate_content());
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                if (!TextUtils.isEmpty(actionUrl)) {
                    if (actionUrl.startsWith("http://") || actionUrl.startsWith("https://") || actionUrl.startsWith("www")) {
                        // The application instance works as the context here because LinkUtils
                        // adds FLAG_ACTIVITY_NEW_TASK.
                        LinkUtils.openInBrowser(TranslateApp.instance, actionUrl);
                    } else {
                        LinkUtils.openInGooglePlay(TranslateApp.instance, actionUrl);
                    }
                }
            }
        });
        // Back presses and outside touches are both ignored, so the close icon and the confirm
        // button are the only ways to leave.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        // Must come before setContentView, or the platform throws.
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(view);
        updateDialog.show();
    }
}
