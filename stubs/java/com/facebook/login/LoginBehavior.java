// Stand-in for the Facebook SDK's LoginBehavior (facebook-login).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
