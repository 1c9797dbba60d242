/*
 * Wraps a Result payload with an integer result code and a message.
 */
package com.garmedor.translate.data

data class BackDataBean(
    val result: Result,
    val resultCode: Int,
    val resultMsg: String
)
