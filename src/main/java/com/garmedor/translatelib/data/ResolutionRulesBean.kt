package com.garmedor.translatelib.data

/**
 * A resolution rule from the config server, stored by TranslateHunter as JSON [{"array"}].
 */
class ResolutionRulesBean {
    var array: Int = 0
}
