/*
 * Shows short or long toasts through the application instance, so callers need no activity; any
 * exception from building or showing a toast is printed and swallowed.
 */
package com.garmedor.translate.utils;

import android.widget.Toast;

import com.garmedor.translate.TranslateApp;

public class ToastUtils {
    public static void showShortToast(int resId) {
        try {
            // Caught here if TranslateApp.instance is still null or the calling thread has no
            // Looper.
            Toast.makeText(TranslateApp.instance, resId, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showShortToast(String text) {
        try {
            Toast.makeText(TranslateApp.instance, text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLongToast(String text) {
        try {
            Toast.makeText(TranslateApp.instance, text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
