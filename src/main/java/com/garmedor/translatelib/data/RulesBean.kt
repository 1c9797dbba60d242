package com.garmedor.translatelib.data

/**
 * A token rule from the config server, stored by TranslateHunter as JSON
 * [{"tkk_regx","tk_key","tk_function"}].
 */
class RulesBean {
    var tkk_regx: String? = null
    var tk_key: String? = null
    var tk_function: String? = null
}
