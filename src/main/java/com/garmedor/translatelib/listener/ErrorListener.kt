/*
 * Callback that receives a failure message as plain text.
 */
package com.garmedor.translatelib.listener

/**
 * 实时翻译错误结果的回调接口
 */
interface ErrorListener {
    fun onError(error: String)
}
