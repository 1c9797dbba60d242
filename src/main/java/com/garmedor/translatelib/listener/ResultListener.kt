/*
 * Callback handed a string; TranslateRequest also sends its error messages through onResult.
 */
package com.garmedor.translatelib.listener

/**
 * 实时翻译结果的回调接口
 */
interface ResultListener {
    fun onResult(result: String)
}
