package com.garmedor.translatelib;

/**
 * View IDs used to find widgets inside the inflated layouts.
 */
public final class R$id {

    public static final int play_btn = 0x7f0901ed;


    public static final int translate_et = 0x7f0902a4;

    public static final int translate_btn = 0x7f0902a3;


    public static final int translate_result_tv  = 0x7f0902a5;

    public static final int loading_view  = 0x7f090192;


    private R$id() {}
}
