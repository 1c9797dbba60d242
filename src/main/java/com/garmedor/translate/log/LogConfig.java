package com.garmedor.translate.log;

import android.content.Context;

import java.io.File;

/**
 * Where the app's log files go. A subclass names the folder in initLogPath; init creates it and
 * reports the current log file through onLogFileChanged.
 */
public abstract class LogConfig {
    protected String logDir;

    public void init(Context context) {
        initLogPath();
        if (logDir == null) {
            return;
        }
        File dir = new File(logDir);
        if (dir.isDirectory() || dir.mkdirs()) {
            onLogFileChanged(new File(dir, "log.txt"));
        }
    }

    public abstract void initLogPath();

    public abstract void onLogFileChanged(File newLogFile);
}
