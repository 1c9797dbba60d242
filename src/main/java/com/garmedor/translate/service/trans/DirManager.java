/*
 * Builds file-system paths for app data under a "PalmMetro" root inside the directory chosen by
 * CacheDirUtils, with one subfolder per type and per index. The StringDef annotations restrict
 * index constants only at lint time. getDir and its wrappers only compute strings. The network
 * cache path and the clip image path are also passed to FileUtils.makeDirs.
 */
package com.garmedor.translate.service.trans;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.garmedor.translate.utils.CacheDirUtils;
import com.garmedor.translate.utils.FileUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DirManager {
    /**
     * 文件夹目录分隔符
     */
    public static final String SEPARATOR = File.separator;
    /**
     * 根目录
     */
    public static final String ROOT = "PalmMetro";

    public static final String NETWORK_CACHE_DIR = "net_cache";

    /**
     * 目录类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({DIR_IMAGE})
    public @interface DirType {
    }

    public static final String DIR_DB = "db";
    public static final String DIR_SP = "sp";
    public static final String DIR_IMAGE = "image";
    public static final String DIR_EXCEPTION = "exception";

    /***
     * 异常类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({EXCEPTION_CRASH})
    public @interface ExceptionType {
    }

    public static final String EXCEPTION_CRASH = "crash";     // 异常类型

    public static String getDir(Context context, String type,String index) {
        // Yields availableDir + "/PalmMetro/" + type + "/" + index + "/", e.g.
        // ".../PalmMetro/image/upload_pic/" with a "/" separator. No separator is added after
        // availableDir because getRootDir begins with one.
        return String.format("%s%s%s%s%s%s",
                CacheDirUtils.getAvailableDirPath(context),
                getRootDir(), type, SEPARATOR, index, SEPARATOR);
    }

    /**
     * 根目录
     */
    @NonNull
    private static String getRootDir() {
        return SEPARATOR + ROOT + SEPARATOR;
    }


    /**
     * 获取异常存储路径
     */
    public static String getExceptionDir(Context context, @ExceptionType String index) {
        return getDir(context, DIR_EXCEPTION, index);
    }


    /**
     * 获取当前图片存储路径
     */
    public static String getImageDir(Context context, @ImageType String index) {
        return getDir(context, DIR_IMAGE, index);
    }

    /**
     * 获取网络缓存目录
     */
    public static String getNetWorkCacheDir(Context context) {
        // Uses CacheDirUtils.getCacheDirPath rather than the available-dir path used by getDir,
        // and adds no PalmMetro root.
        String netWorkCacheDir = CacheDirUtils.getCacheDirPath(context)+ SEPARATOR +NETWORK_CACHE_DIR+SEPARATOR;
        FileUtils.makeDirs(netWorkCacheDir);
        return netWorkCacheDir;
    }

    /**
     * Lint flags other values passed to getImageDir, but any string is still accepted at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({IMAGE_UPLOAD_PIC, IMAGE_CLIP_ROUTE_PLANNING})
    public @interface ImageType {
    }

    public static final String PNG = ".png";
    public static final String IMAGE_UPLOAD_PIC = "upload_pic";     // 上传图片
    public static final String IMAGE_CLIP_ROUTE_PLANNING = "clip_route_planning";     // 裁剪图片

    /**
     * 创建一个路径用来裁剪
     */
    public static File getImageClipPicFile(Context context) {
        String imageDir = getImageDir(context, IMAGE_CLIP_ROUTE_PLANNING);
        // The name is the current time in milliseconds plus ".png", so two calls in the same
        // millisecond get the same path.
        String path = imageDir + System.currentTimeMillis() + PNG;
        FileUtils.makeDirs(path);
        return new File(path);
    }

    public static Uri getImageClipPicUri(Context context) {
        // Each call yields a file Uri for a new timestamped path, not for an earlier one.
        return Uri.fromFile(getImageClipPicFile(context));
    }


}
