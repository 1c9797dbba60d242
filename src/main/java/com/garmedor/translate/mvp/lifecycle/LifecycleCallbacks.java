/*
 * Declares Activity-style lifecycle, result and window-focus callbacks so an implementing object
 * can follow its host screen's state changes.
 */
package com.garmedor.translate.mvp.lifecycle;

import android.content.Intent;
import android.os.Bundle;

public interface LifecycleCallbacks {

  
  void onCreate(Bundle savedInstanceState);

  
  void onActivityResult(int requestCode, int resultCode, Intent data);

  
  void onStart();

  void onResume();

  void onPause();

  void onStop();

  void onDestroy();

  void onWindowFocusChanged(boolean hasFocus);
}
