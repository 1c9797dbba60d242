// Stand-in for the Facebook SDK's LoginManager (facebook-login). A login (LoginButton's click) signs in the
// stand-in account at once: it becomes the current access token and the registered callback's onSuccess
// follows on the main thread, as the SDK's answer would. logOut clears token and profile.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    public static final String STAND_IN_ID = "1000000000000001";
    public static final String STAND_IN_NAME = "Stand-in Facebook User";
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logIn(Collection<String> permissions) {
        AccessToken token = new AccessToken("standin-token-" + System.currentTimeMillis(), STAND_IN_ID, new HashSet<>(permissions));
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(null);
        FacebookCallback<LoginResult> cb = callback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(new LoginResult(token)));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
