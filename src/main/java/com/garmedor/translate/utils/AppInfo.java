/*
 * Immutable holder for one application's name, path, icon and size, set once in the constructor
 * and read through getters.
 */
package com.garmedor.translate.utils;

import android.graphics.drawable.Drawable;

/*************************
 * 描述 : 应用信息实体类
 *************************/
public class AppInfo {

    private Drawable icon;  //应用图标
    private long size;      //应用大小
    private String name;    //应用名称
    private String path;    //路径

    /**
     * Parameter order differs from field order: name, path, icon, then size.
     */
    public AppInfo(String name, String path, Drawable icon, long size) {
        this.size = size;
        this.name = name;
        this.path = path;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

}
