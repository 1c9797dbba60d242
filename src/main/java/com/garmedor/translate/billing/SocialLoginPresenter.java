/*
 * Signs a user in through Facebook or Google, then exchanges that identity for a backend account.
 * Both paths fill the shared openId, nickname and iconUrl fields, save the open id in preferences,
 * show a loading dialog and call oAuthLogin, whose success callback reads iconUrl and nickname
 * back from those fields to persist them. Google sign-in is split in two: startGoogleSignIn
 * launches the account picker, and the activity must pass the returned task to
 * handleGoogleSignInResult. Facebook login proceeds only when a current profile and a current
 * access token both already exist.
 */
package com.garmedor.translate.billing;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.garmedor.translate.account.UserSession;
import com.garmedor.translate.mvp.BasePresenter;
import com.garmedor.translate.service.trans.MovieBaseResponse;
import com.garmedor.translate.service.trans.MovieBeanObserver;
import com.garmedor.translate.service.trans.TransServiceImpl;
import com.garmedor.translate.service.trans.model.LoginUser;
import com.garmedor.translate.service.trans.request.OAuthLoginRequest;
import com.garmedor.translate.utils.ToastUtils;
import com.sljoy.translate.plus.R;
import com.zk.libthirdsdk.utils.Logger;
import com.zk.libthirdsdk.utils.PrefUtil;

import org.jetbrains.annotations.NotNull;

class SocialLoginPresenter extends BasePresenter<LoginView> {
    /**
     * These three are kept on the presenter because oAuthLogin's callback runs later and reads
     * iconUrl and nickname from here to store them.
     */
    private String iconUrl;
    private String nickname;
    private String openId;

    public SocialLoginPresenter(LoginView v) {
        super(v);
    }

    public void startGoogleSignIn() {
        // Requesting email and profile makes the returned account carry the display name, photo
        // URL and email read in handleGoogleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        // A new client is built on every call; it is used only to produce the sign-in intent.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getCurrentActivity(), gso);
        // the result arrives in the activity's onActivityResult under request code 1000
        getCurrentActivity().startActivityForResult(mGoogleSignInClient.getSignInIntent(), 1000);
    }

    public void loginWithFacebook() {
        Profile.fetchProfileForCurrentAccessToken();
        // getCurrentProfile returns whatever profile is cached at this moment; if it or the access
        // token is null, the method returns without doing anything.
        Profile profile = Profile.getCurrentProfile();

        AccessToken facebookToken = AccessToken.getCurrentAccessToken();
        boolean isLoginIn = profile != null;
        isLoginIn &= facebookToken != null;
        if (isLoginIn) {
            String facebookId, facebookName, iconUri;
            facebookId = profile.getId();
            facebookName = profile.getName();
            iconUri = profile.getProfilePictureUri(512, 512).toString();
            openId = facebookId;
            iconUrl = iconUri;
            nickname = facebookName;
            // The open id is saved before the backend call, and both failure callbacks blank it
            // again, so a failed login leaves no open id, which VipActivity treats as not signed
            // in.
            PrefUtil.saveString(getCurrentActivity(), PrefUtil.KEY_USER_OPEN_ID, openId);
            Logger.d("==onFacebookLoginInfo fb Lgin facebookId:" + facebookId + ", facebookName:" + facebookName + ", iconUri:"
                    + iconUri + ", link:" + profile.getLinkUri());
            // The loading dialog stays up until one of oAuthLogin's callbacks hides it.
            view.showLoadingDialog(view.getCurrentActivity().getString(R.string.logging_in), false);

            // Facebook logins send 1 as the last request argument.
            oAuthLogin(new OAuthLoginRequest(facebookId, facebookName, iconUri, 0, 1));
        }
    }

    /**
     * Logs in to the backend with the signed-in account: the user (with its token) is stored and
     * the screen closed; a failure clears the open id and logs out of Facebook.
     */
    private void oAuthLogin(OAuthLoginRequest request) {
            new TransServiceImpl().oAuthLogin(mCompositeDisposable, request, new MovieBeanObserver<LoginUser>() {
                @Override
                public void onBusinessSuccess(@NotNull MovieBaseResponse<LoginUser> response, @NotNull LoginUser data) {
                    super.onBusinessSuccess(response, data);
                    view.hideLoadingDialog();
                    // The token arrives on the outer response object, so it is copied onto the
                    // user info before that object is stored as the session user.
                    data.getUinfo().setUtoken(data.getUtoken());
                    UserSession.UserManager.getInstance(view.getCurrentActivity()).setUser(data.getUinfo());
                    // Icon and nickname are stored only when non-empty, so an earlier saved value
                    // is never overwritten with an empty one.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        PrefUtil.saveString(getCurrentActivity(), PrefUtil.KEY_USER_ICON, iconUrl);
                    }

                    if (!TextUtils.isEmpty(nickname)) {
                        PrefUtil.saveString(getCurrentActivity(), PrefUtil.KEY_USER_NICKNAME, nickname);
                    }

                    view.finish();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    view.hideLoadingDialog();
                    // Transport errors and business errors are handled the same way: hide the
                    // dialog, blank the saved open id, show a toast and log out of Facebook, even
                    // when the attempt came from Google.
                    PrefUtil.saveString(getCurrentActivity(), PrefUtil.KEY_USER_OPEN_ID, "");
                    ToastUtils.showShortToast(getCurrentActivity().getString(R.string.text_login_auth_error_tip));
                    LoginManager.getInstance().logOut();

                }

                @Override
                public void onBizError(MovieBaseResponse<LoginUser> response) {
                    super.onBizError(response);
                    view.hideLoadingDialog();
                    PrefUtil.saveString(getCurrentActivity(), PrefUtil.KEY_USER_OPEN_ID, "");
                    ToastUtils.showShortToast(getCurrentActivity().getString(R.string.text_login_auth_error_tip));
                    LoginManager.getInstance().logOut();
                }
            });
    }

    /**
     * The Google path stores the account locally, then logs in to the backend like Facebook's
     * (login type 2). getResult throws ApiException when sign-in fails or is cancelled. In that
     * case only an error toast is shown and nothing is stored.
     */
    public void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount signInAccount = completedTask.getResult(ApiException.class);
            // A null account is ignored silently, with no dialog, no toast and no backend call.
            if (signInAccount != null) {
                nickname = signInAccount.getDisplayName();
                openId = signInAccount.getId();
                Uri photoUrl = signInAccount.getPhotoUrl();
                // Without a photo URL, iconUrl keeps whatever value an earlier login left in the
                // field, and that value is still sent to the backend.
                if (photoUrl != null) {
                    iconUrl = photoUrl.toString();
                    PrefUtil.saveString(getCurrentActivity(), PrefUtil.KEY_USER_ICON, iconUrl);
                }

                PrefUtil.saveString(getCurrentActivity(), PrefUtil.KEY_USER_OPEN_ID, openId);
                if (!TextUtils.isEmpty(nickname)) {
                    PrefUtil.saveString(getCurrentActivity(), PrefUtil.KEY_USER_NICKNAME, nickname);
                }
                // The display name appears twice because the format has separate name and
                // DisplayName slots.
                Logger.d(String.format("signInResult id(%s), name(%s), DisplayName(%s), email(%s), PhotoUrl(%s)",
                        signInAccount.getId(),
                        signInAccount.getDisplayName(),
                        signInAccount.getDisplayName(),
                        signInAccount.getEmail(),
                        signInAccount.getPhotoUrl()));
                view.showLoadingDialog(view.getCurrentActivity().getString(R.string.logging_in), false);
                oAuthLogin(new OAuthLoginRequest(openId, nickname, iconUrl, 0, 2));
            }
        } catch (ApiException e) {
            Logger.e("signInResult:failed code=" + e.getStatusCode() + ", error:" + e.getMessage());
            ToastUtils.showShortToast(getCurrentActivity().getString(R.string.text_login_auth_error_tip));
        }
    }
}
