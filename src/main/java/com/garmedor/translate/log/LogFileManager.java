package com.garmedor.translate.log;

import android.content.Context;

import java.io.File;

public class LogFileManager extends LogConfig{
    private Context context;
    private static LogFileManager instance;
    private LogFileManager() {
    }
    /**
     * Created lazily on the first call; every later call returns that same instance.
     */
    public static LogFileManager getInstance(){
        if (instance == null){
            instance = new  LogFileManager();
        }
        return instance;
    }
    @Override
    public void init(Context context){
        this.context =context;
        super.init(context);
    }
    @Override
    public void initLogPath() {
        // Needs init to have stored the context first. getExternalCacheDir returns null when
        // shared storage is unavailable; the internal cache is used then.
        logDir = (context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir()).getAbsolutePath() +
                File.separator + "SnapTans_Log";
    }

    @Override
    public void onLogFileChanged(File newLogFile) {

    }

}
