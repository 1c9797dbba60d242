/*
 * Shows a login screen with Google and Facebook sign-in and a close button, and makes part of the
 * agreement text a tappable AgreementSpan. Clicks hand the work to SocialLoginPresenter, while
 * sign-in results come back through onActivityResult: request code 1000 goes to the presenter as a
 * Google account task, and any other code goes to the Facebook CallbackManager. setupView uses
 * btn_login, which findViews assigns, so findViews has to run first.
 */
package com.garmedor.translate.billing;

import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.garmedor.translate.mvp.BaseActivityTemp;
import com.garmedor.translate.statusbar.StatusBarUtils;
import com.garmedor.translate.utils.ToastUtils;
import com.sljoy.translate.plus.R;
import com.zk.libthirdsdk.utils.Logger;

import java.util.Arrays;

public class LoginActivity extends BaseActivityTemp<SocialLoginPresenter> implements View.OnClickListener, LoginView {
    private static String TAG = LoginActivity.class.getSimpleName();
    private LinearLayout ll_google_login;
    private ImageView imgClose;
    private TextView agreeTitle;
    private LoginButton btn_login;
    /**
     * Start and end indexes of the linked part of the agreement text; end is inclusive, hence end
     * + 1 when the span is set.
     */
    private int start, end;
    /**
     * Created with the activity, so posted runnables run on the looper of the thread that built
     * it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void findViews() {
        // The transparent status bar colour is applied only when switching to dark status bar
        // icons succeeds.
        if (StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            StatusBarUtils.setStatusBarColor(this,
                    ContextCompat.getColor(this, R.color.transparent));
        }

        btn_login = findViewById(R.id.btn_login);
        ll_google_login = findViewById(R.id.ll_google_login);
        btn_login.setOnClickListener(this);
        ll_google_login.setOnClickListener(this);

        agreeTitle = findViewById(R.id.agreeTitle);
        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        String agreeStr = getString(R.string.login_agree_content);
        SpannableString agreeSpanneable = null;
        // Bracket form keeps the brackets in the text and links them too. For example, in "Agree
        // 《Terms》" start is 6 and end is 12, so the span covers indexes 6 to 12.
        if (agreeStr.contains("《")) {
            agreeSpanneable = new SpannableString(agreeStr);
            start = agreeStr.indexOf("《");
            end = agreeStr.indexOf("》");
        } else {
            // Hash form links the text between the first two '#'. Each '#' becomes a space, so the
            // length and indexes do not change. In "Read #Terms# now" start is 5 and end is 11.
            start = agreeStr.indexOf("#");
            end = agreeStr.indexOf("#", start + 1);
            agreeSpanneable = new SpannableString(agreeStr.replace("#", " "));
        }
        agreeSpanneable.setSpan(new AgreementSpan(this), start, end + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        agreeTitle.setText(agreeSpanneable);
        // Without LinkMovementMethod the TextView passes no taps to the clickable span.
        agreeTitle.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mCallbackManager is null until setupView creates it, so results arriving before then are
        // only logged.
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            getPresenter().handleGoogleSignInResult(task);
        } else {
            Logger.d(String.format("fb Lgin requestCode(%s), resultCode(%s), onActivityResult(%s)", requestCode, resultCode, data));
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected SocialLoginPresenter createPresenter() {
        return new SocialLoginPresenter(this);
    }

    @Override
    protected void setupView() {
        // The manager must exist before a click registers the Facebook callback on it and before
        // results are forwarded to it.
        mCallbackManager = CallbackManager.Factory.create();
        // Asks Facebook only for the public_profile read permission.
        btn_login.setReadPermissions(Arrays.asList("public_profile"));
    }

    @Override
    protected void setListeners() {

    }

    private CallbackManager mCallbackManager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_google_login:
                getPresenter().startGoogleSignIn();
                break;
            case R.id.btn_login:
                // Uses the installed Facebook app when it is available and falls back to the web
                // login otherwise.
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                btn_login.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.d("fbLoginManager onSuccess token:" + loginResult.getAccessToken()
                                + ", " + loginResult.getRecentlyGrantedPermissions());
                        // After a successful Facebook login, the presenter's loginWithFacebook
                        // runs again 450 ms later on mHandler's thread.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getPresenter().loginWithFacebook();
                            }
                        }, 450);
                    }

                    @Override
                    public void onCancel() {
                        Logger.d("fbLoginManager onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.d("fbLoginManager onError:" + exception.toString());

                        // The error text is looked up through getCurrentActivity() rather than
                        // this activity.
                        ToastUtils.showShortToast(getCurrentActivity().getString(R.string.text_login_auth_error_tip));
                    }
                });
                // loginWithFacebook runs right away on every click, separately from the delayed
                // call made on success.
                getPresenter().loginWithFacebook();
                break;
            case R.id.img_close:
                finish();
                break;
        }
    }
}
