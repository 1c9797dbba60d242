package com.garmedor.translatelib;

/**
 * Layout resource IDs, passed to inflation calls rather than used directly.
 */
public final class R$layout {

    public static final int activity_main2 = 0x7f0c0021 ;

    public static final int layout_loading = 0x7f0c006b ;


    private R$layout() {}
}
