package com.garmedor.translatelib.data

/**
 * A request parameter from the config server, stored by TranslateHunter as JSON [{"key","value"}].
 */
class ParameterBean {
    var key: String? = null
    var value: String? = null
}
