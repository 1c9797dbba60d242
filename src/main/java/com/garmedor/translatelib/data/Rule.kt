/*
 * Immutable value type holding three strings: tkFunction, tkKey and tkkRegx.
 */
package com.garmedor.translatelib.data

data class Rule(val tkFunction:String,
                val tkKey:String,
                val tkkRegx:String
)
