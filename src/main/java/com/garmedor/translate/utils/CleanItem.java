/*
 * Plain mutable record for one cleanable item, filled through its setters during JSON parsing and
 * read through its getters.
 */
package com.garmedor.translate.utils;

/*************************
 * 描述 : 垃圾项数据结构
 *************************/
public class CleanItem {

    private String name;    //应用名
    private long size;      //文件大小
    /**
     * Bound through setPnmae and getPnmae, so JSON parsing matches this property under that
     * spelling.
     */
    private String pnmae;   //包名
    private String path;    //路径
    private int mode;       //类型

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPnmae() {
        return pnmae;
    }

    public long getSize() {
        return size;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPnmae(String pnmae) {
        this.pnmae = pnmae;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
