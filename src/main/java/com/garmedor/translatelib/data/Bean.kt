/*
 * Holds a parsed response: a Result plus a numeric code and message.
 */
package com.garmedor.translatelib.data

data class Bean(val result: Result,val resultCode: Int,val resultMsg: String)
