// Stand-in for the Facebook SDK's CallbackManager (facebook-core). The stand-in login answers without an
// activity round trip (see LoginManager), so no activity result is the login's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
