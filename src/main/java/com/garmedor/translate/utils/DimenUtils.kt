package com.garmedor.translate.utils

import android.content.Context
import com.sljoy.translate.plus.R

object DimenUtils {
    /**
     * The distance in px the float menu keeps from the screen edge it is pinned to.
     */
    @JvmStatic
    fun getDistance(context: Context): Int {
        return context.resources.getDimensionPixelSize(R.dimen.float_menu_edge_distance)
    }
}
