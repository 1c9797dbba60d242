/*
 * Reports whether external storage is mounted for reading and writing; a read-only mount returns
 * false.
 */
package com.garmedor.translate.utils;

import android.os.Environment;

/**
 * 描述 : 外部存储检测
 */

public class ExternalStorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
