/*
 * Process-wide singleton that tracks whether the user session has been restored. On every activity
 * resume it reads the stored open id, and if one exists while loggedIn is false it requests user
 * info. On a successful response the user is stored in UserSession and loggedIn becomes true.
 * loggedIn turns true only on success, so each resume until then starts another request.
 */
package com.garmedor.translate.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmedor.translate.TranslateApp;
import com.garmedor.translate.account.UserSession;
import com.garmedor.translate.service.trans.MovieBaseResponse;
import com.garmedor.translate.service.trans.MovieBeanObserver;
import com.garmedor.translate.service.trans.TransServiceImpl;
import com.garmedor.translate.service.trans.model.User;
import com.garmedor.translate.service.trans.request.GetUinfoRequest;
import com.zk.libthirdsdk.utils.PrefUtil;

import org.jetbrains.annotations.NotNull;

public class LoginStateTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final LoginStateTracker instance = new LoginStateTracker();

    private boolean loggedIn;

    /**
     * Holds in-flight user info requests; each observer removes itself when its call completes.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private LoginStateTracker() {
    }

    public static LoginStateTracker getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only resume triggers a check; the other callbacks are empty.
        refreshLoginState(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void refreshLoginState(Context context) {
        String openId = PrefUtil.getString(context, PrefUtil.KEY_USER_OPEN_ID);
        if (!TextUtils.isEmpty(openId) && !isLoggedIn()) {
            fetchUserInfo();
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void fetchUserInfo() {
        TransServiceImpl service = new TransServiceImpl();
        service.getUinfo(disposables, new GetUinfoRequest(), new MovieBeanObserver<User>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<User> baseResponse, @NotNull User user) {
                // Reaching UserSession needs the application instance; if it is null, the user is
                // dropped and loggedIn stays false.
                if (user != null && TranslateApp.instance != null){
                    UserSession.UserManager.getInstance(TranslateApp.instance).setUser(user);
                    LoginStateTracker.getInstance().setLoggedIn(true);
                }
            }

            @Override
            public void onCompleted(boolean isSuccess) {
                super.onCompleted(isSuccess);
                // super.onCompleted runs first, then this observer leaves the composite so
                // finished calls are not kept.
                disposables.remove(this);
            }
        });
    }
}
