package com.garmedor.translatelib.task

/**
 * Discards every message. Files here that explicitly import config.Logger2 use that one instead.
 */
object Logger2 {
    fun log(s: String?) {}
}
