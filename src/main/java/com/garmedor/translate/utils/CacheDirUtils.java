/*
 * Picks a directory path for storing files, preferring the external storage root and falling back
 * to the app's internal cache directory.
 */
package com.garmedor.translate.utils;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CacheDirUtils {

    @NonNull
    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    @Nullable
    public static String getAvailableDirPath(Context context) {
        // Any state other than mounted, including a read-only mount, selects the internal cache
        // path.
        if (!ExternalStorageUtils.isExternalStorageMounted()) {
            return getCacheDirPath(context);
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();

    }
}
