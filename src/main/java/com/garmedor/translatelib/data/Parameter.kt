/*
 * A named key and its value, both held as strings.
 */
package com.garmedor.translatelib.data

data class Parameter(val keyName: String, val keyValue: String)
