package com.garmedor.translatelib;

/**
 * Resource IDs for animations, fixed when the app is packaged.
 */
public final class R$anim {

    public static final int loading_anim = 0x7f010027;

    private R$anim() {}
}
