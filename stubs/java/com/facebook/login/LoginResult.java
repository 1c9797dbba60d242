// Stand-in for the Facebook SDK's LoginResult (facebook-login).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * This returns all of the token's permissions, where the SDK keeps a separate set for this
     * login.
     */
    public Set<String> getRecentlyGrantedPermissions() {
        return accessToken.getPermissions();
    }
}
