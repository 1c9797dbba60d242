/*
 * Integer codes shared by the translation status and the float ball logic. State codes are aliases
 * of the status codes and action codes are aliases of the levels, so a state and an action can
 * hold the same number. hideDelay gives the auto-hide time, 5000 ms.
 */
package com.garmedor.translate.cache

class TranslateConstants {

    companion object {
        val STATUS_NONE = 0
        val STATUS_ACTIVE = 1
        val STATUS_DONE = 2
        val STATUS_FAILED = 3
        val STATUS_CANCELLED = 4
        val STATUS_TIMEOUT = 5

        val MODE_NONE = 0
        val LEVEL_1 = 1
        val LEVEL_2 = 2
        val LEVEL_3 = 3
        val LEVEL_4 = 4
        val LEVEL_5 = 5
        val LEVEL_6 = 6
        val LEVEL_7 = 7
        val LEVEL_8 = 8

        val TIMEOUT_MILLIS: Long = 5000

        /** Float ball states, from the status codes. */
        val NONE = STATUS_NONE
        val NORMAL = STATUS_ACTIVE
        val HIDDEN = STATUS_DONE
        val WIFIOFF = STATUS_FAILED
        val NOPERMISSION = STATUS_CANCELLED
        val CLIPBOARD = STATUS_TIMEOUT
        /**
         * EXPANDED has no status alias; 6 keeps it apart from the other states.
         */
        val EXPANDED = 6
        /**
         * DEFAULT_STATE is 0, the same value as NONE.
         */
        val DEFAULT_STATE = MODE_NONE

        fun stateNormal() = NORMAL
        fun stateHidden() = HIDDEN
        fun stateNoNetwork() = WIFIOFF
        fun stateNoPermission() = NOPERMISSION
        fun stateClipboard() = CLIPBOARD
        fun stateExpanded() = EXPANDED

        /** Float ball actions, from the levels. */
        fun actionNetworkChanged() = LEVEL_1
        /**
         * Actions start at 1, so none of them equals MODE_NONE.
         */
        fun actionTouchDown() = LEVEL_2
        fun actionTouchUp() = LEVEL_3
        fun actionOpen() = LEVEL_4
        fun actionTemporaryOpen() = LEVEL_5
        fun actionAutoHide() = LEVEL_6
        fun actionClosed() = LEVEL_7
        fun actionReset() = LEVEL_8

        fun hideDelay() = TIMEOUT_MILLIS
    }
}
