/*
 * Flags calls made within one second of the previous call, using one timestamp shared app-wide.
 */
package com.garmedor.translate.utils;

/**
 * 描述 :
 * 节流工具
 * 用于检测点击事件是否为快速连续点击
 */
public class ThrottleUtils {
    private static long lastCheckTime = 0;

    /**
     * 缓冲时间 1s
     */
    public synchronized static boolean isFastClick() {
        long nowTime = System.currentTimeMillis();
        boolean isFastClick = nowTime - lastCheckTime <= 1000;
        // Moves even on rejected calls, so taps every 500 ms keep returning true.
        lastCheckTime = nowTime;
        return isFastClick;
    }
}
