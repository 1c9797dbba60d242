package com.garmedor.translatelib.data

/**
 * A resolution rule from the config server, stored by TranslateTask2 as JSON [{"array"}].
 */
class ResolutionRulesBean {
    var array: Int = 0
}
