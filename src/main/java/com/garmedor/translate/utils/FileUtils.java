package com.garmedor.translate.utils;

import java.io.File;

public class FileUtils {

    /**
     * Creates the folder of a path: everything before its last separator, so a folder path ending
     * in a separator is created itself and a file path gets its parent folders.
     * @return whether the folder exists afterwards
     */
    public static boolean makeDirs(String path) {
        int end = path == null ? -1 : path.lastIndexOf(File.separator);
        if (end <= 0) {
            return false;
        }
        File folder = new File(path.substring(0, end));
        return folder.isDirectory() || folder.mkdirs();
    }
}
