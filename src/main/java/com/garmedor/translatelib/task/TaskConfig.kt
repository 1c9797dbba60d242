package com.garmedor.translatelib.task

/**
 * Task settings handed over when the engine starts. The engine has none to apply: its timeouts
 * and retry counts are fixed in TranslateConfig.
 */
object TaskConfig {
    fun init(config: Any?) {
    }
}
