/*
 * Debug logging gated by two static flags, which the constructor sets from whether marker files
 * exist in external storage. The flags start false, so every gated method stays silent until an
 * instance has been created. Each construction overwrites both flags. The r* methods log under a
 * separate tag, the tcl* methods use the second flag, and the rest use the main flag. longLogI
 * logs regardless of either flag.
 */
package com.zk.libthirdsdk.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class LogEx {

    private static final String TAG = "SnapTrans Plus";
    private static final String TAG_TCL = "SnapTrans Plus";
    private static final String TAG_RB = "rpbro-ad";

    public static boolean debug = false;
    public static boolean debug_tcl = false;

    /**
     * Created on first getInstance call and reused after that.
     */
    private static LogEx instance;

    public static LogEx getInstance() {
        if (instance == null) {
            instance = new LogEx();
        }
        return instance;
    }

    /**
     * Turns debug on if the first marker file exists and debug_tcl on if the second exists, and
     * forces debug_tcl on whenever debug is on, so debug implies debug_tcl. Any Throwable, such as
     * a storage access failure, sets debug false but leaves debug_tcl as already set.
     */
    public LogEx() {
        try {
            String debugFile = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/zkadlogex.show";
            File file = new File(debugFile);
            if (file.exists())
                debug = true;
            else
                debug = false;

            String tcllog = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tcladlogshow.log";
            file = new File(tcllog);
            if (file.exists())
                debug_tcl = true;
            else
                debug_tcl = false;

            if (debug){
                debug_tcl = debug;
            }
        } catch (Throwable e) {
            debug = false;
        }
    }

    private static String formatMessage(String tag, String msg) {
        // A null tag yields the bare message; otherwise the output is "tag:/msg".
        return (tag != null ? tag + ":/" : "") + msg;
    }

    public void d(String msg) {
        d(null, msg);
    }

    public void e(String msg) {
        e(null, msg);
    }

    public void i(String msg) {
        i(null, msg);
    }

    /**
     * Not gated by either flag. Null or empty input logs a fixed placeholder. Longer strings are
     * split once at 4000 chars and the remainder is not split again, so a 10000-char string gives
     * entries of 4000 and 6000.
     */
    public void longLogI(String str) {
        if(TextUtils.isEmpty(str)){
            Log.i(TAG_TCL,"空字符");
            return;
        }
        if (str.length() > 4000) {
            Log.i(TAG_TCL,str.substring(0, 4000));
            Log.i(TAG_TCL,str.substring(4000));
        } else
            Log.i(TAG_TCL,str);
    }

    /**
     * Gated by the main flag but logged under its own tag, so these lines can be filtered apart
     * from the others.
     */
    public void rd(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.d(TAG_RB, formatMessage(tag, msg));
    }

    public void re(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.e(TAG_RB, formatMessage(tag, msg));
    }

    /**
     * Gated by debug_tcl, which is also on whenever debug was on at construction.
     */
    public void tcld(String tag, String msg) {
        if (!debug_tcl) {
            return;
        }
        Log.d(TAG_TCL, formatMessage(tag, msg));
    }

    public void tcle(String tag, String msg) {
        if (!debug_tcl) {
            return;
        }
        Log.e(TAG_TCL, formatMessage(tag, msg));
    }

    public void v(String msg) {
        v(null, msg);
    }


    public void w(String msg) {
        w(null, msg);
    }


    /**
     * Callers of the one-argument overloads reach here with a null tag.
     */
    public void d(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.d(TAG_TCL, formatMessage(tag, msg));
    }


    public void e(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.e(TAG_TCL, formatMessage(tag, msg));
    }


    public void i(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.i(TAG_TCL, formatMessage(tag, msg));
    }


    public void v(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.v(TAG_TCL, formatMessage(tag, msg));
    }


    public void w(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.w(TAG_TCL, formatMessage(tag, msg));
    }
}
