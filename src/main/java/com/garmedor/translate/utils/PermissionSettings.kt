package com.garmedor.translate.utils

/**
 * Permission quirks of particular ROMs. None of them applies to the stock Android this build runs
 * on, so the standard paths are taken: below Android 6.0 the overlay permission is read from the
 * system's app-ops, the overlay settings page opens for this package, and system UI content
 * changes are not passed on to the screen reader.
 */
object PermissionSettings {
    /** Below Android 6.0: read the overlay permission from app-ops instead of assuming it. */
    val isAlertWindowCheckEnabled = true

    /** The ROM refuses the package-scoped overlay settings page. */
    val isOverlaySettingsRestricted = false

    /** The ROM's system UI draws its changing content in plain Views that must be followed. */
    fun isViewClassFilterEnabled() = false

    /** The ROM's system UI draws its changing content in FrameLayouts that must be followed. */
    fun isFrameLayoutFilterEnabled() = false
}
