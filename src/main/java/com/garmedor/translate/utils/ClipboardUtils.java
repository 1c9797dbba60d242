/*
 * Copies text to the system clipboard as an unlabelled plain-text clip and confirms the copy with
 * a toast.
 */
package com.garmedor.translate.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.sljoy.translate.plus.R;

import java.util.Objects;

public class ClipboardUtils {
    public static void copyToClipboard(Context context, CharSequence text) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData clip = ClipData.newPlainText(null, text);
                clipboardManager.setPrimaryClip(clip);
                if (clipboardManager.hasPrimaryClip()) {
                    // The clip is read back before the toast; if getPrimaryClip returns null,
                    // requireNonNull throws, the catch prints it, and no toast appears.
                    Objects.requireNonNull(clipboardManager.getPrimaryClip()).getItemAt(0).getText();
                    ToastUtils.showShortToast(context.getString(R.string.toast_copy_successfully));
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, so callers can't tell whether the copy succeeded.
            e.printStackTrace();
        }
    }
}
