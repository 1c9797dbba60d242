package com.garmedor.translatelib;

/**
 * Resource IDs for drawables, fixed when the app is packaged.
 */
public final class R$drawable {

    public static final int loading = 0x7f080129;

    public static final int loading_bg = 0x7f080130;

    private R$drawable() {}
}
