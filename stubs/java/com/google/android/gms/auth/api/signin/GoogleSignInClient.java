// Stand-in for Google Play services' GoogleSignInClient (play-services-auth). Its sign-in intent carries the
// stand-in account (with the email and name only where the options ask for them); whoever answers the
// activity result hands the intent back, and GoogleSignIn.getSignedInAccountFromIntent reads the account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String ID = "id", NAME = "displayName", EMAIL = "email";

    private final String packageName;
    private final GoogleSignInOptions options;

    GoogleSignInClient(String packageName, GoogleSignInOptions options) {
        this.packageName = packageName;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION).setPackage(packageName);
        intent.putExtra(ID, "100000000000000000001");
        if (options.profile) {
            intent.putExtra(NAME, "Stand-in Google User");
        }
        if (options.email) {
            intent.putExtra(EMAIL, "stand-in.user@example.com");
        }
        return intent;
    }
}
