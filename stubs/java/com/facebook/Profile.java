// Stand-in for the Facebook SDK's Profile (facebook-core): the stand-in account's profile, fetched for the
// current access token (see LoginManager). Its picture and link are standin: URIs, which no host serves.
package com.facebook;

import android.net.Uri;

import com.facebook.login.LoginManager;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static synchronized void fetchProfileForCurrentAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        current = token == null ? null : new Profile(token.getUserId(), LoginManager.STAND_IN_NAME);
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return getLinkUri().buildUpon().appendPath("picture")
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }

    public Uri getLinkUri() {
        return new Uri.Builder().scheme("standin").authority("facebook").appendPath(id).build();
    }
}
