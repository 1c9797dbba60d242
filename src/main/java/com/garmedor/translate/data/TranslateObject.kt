package com.garmedor.translate.data

import com.garmedor.translatelib.TranslateHelper

/**
 * 翻译对象数据
 */
class TranslateObject(
    val text: String?,
    val packageName: String,
    val language: String,
    val translateFinishedListener: TranslateHelper.TranslateListener,
)
