/*
 * Turns a launch intent that carries push extras into a stored message and opens it.
 * handlePushIntent matches the keys fm_title and fm_body in any letter case, and only a non-empty
 * title counts. The message is then saved, the main and push screens are started, and the splash
 * finishes; without a title nothing happens and the splash flow goes on.
 */
package com.garmedor.translate.feature.splash;

import android.content.Intent;
import android.text.TextUtils;

import com.garmedor.translate.feature.main.MMainActivity;
import com.garmedor.translate.feature.push.PushMessageActivity;
import com.garmedor.translate.feature.push.PushMessageEntity;
import com.garmedor.translate.mvp.BasePresenter;
import com.garmedor.translate.utils.AppSettings;
import com.zk.libthirdsdk.utils.Logger;

class SplashPresenter extends BasePresenter<SplashView> {

    public SplashPresenter(SplashView view) {
        super(view);
    }

    public void handlePushIntent() {
        Intent intent = getView().getCurrentActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            String title = null;
            String body = null;
            for (String key : intent.getExtras().keySet()) {
                if ("fm_title".equalsIgnoreCase(key)) {
                    title = getView().getCurrentActivity().getIntent().getExtras().getString(key);
                    Logger.d("SnapTrans Plus", "getMessage Key: " + key + " , Value: " + title);
                } else if ("fm_body".equalsIgnoreCase(key)) {
                    body = getView().getCurrentActivity().getIntent().getExtras().getString(key);
                    Logger.d("SnapTrans Plus", "getMessage Key: " + key + " , Value: " + body);
                }
            }
            if (!TextUtils.isEmpty(title)) {
                // The current time in milliseconds serves as both the string id and the timestamp;
                // a missing body becomes "".
                PushMessageEntity entity = new PushMessageEntity(System.currentTimeMillis() + "", title, body == null ? "" : body, System.currentTimeMillis(), false);
                AppSettings.insert(entity);

                // The main screen is started first, so the push screen opens on top of it.
                getView().getCurrentActivity().startActivity(new Intent(getView().getCurrentActivity(), MMainActivity.class));
                getView().getCurrentActivity().startActivity(new Intent(getView().getCurrentActivity(), PushMessageActivity.class));
                getView().getCurrentActivity().finish();
            }
        }
    }
}
