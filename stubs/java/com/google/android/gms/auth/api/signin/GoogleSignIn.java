// Stand-in for Google Play services' GoogleSignIn (play-services-auth): see GoogleSignInClient. A result
// without the account (cancelled, or no answer) fails with ApiException 12501 (sign-in cancelled).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getPackageName(), options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // A null or unreadable intent counts as cancelled here, where the library reports it as an
        // internal error.
        if (data == null || !GoogleSignInClient.ACTION.equals(data.getAction()) || data.getStringExtra(GoogleSignInClient.ID) == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign-in cancelled")));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(GoogleSignInClient.ID),
                data.getStringExtra(GoogleSignInClient.NAME), data.getStringExtra(GoogleSignInClient.EMAIL)));
    }
}
