/*
 * Callback shape for forwarding an activity's onActivityResult arguments to another object.
 */
package com.garmedor.translate.feature.webview;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
