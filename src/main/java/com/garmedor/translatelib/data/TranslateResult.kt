/*
 * Result code with original and translated text, and the listener, if any, that should receive it.
 */
package com.garmedor.translatelib.data

import com.garmedor.translatelib.TranslateHelper

class TranslateResult(
    val resultCode: Int,
    val originalContent: String?,
    val translatedContent: String?,
    val listener: TranslateHelper.TranslateListener?
) {

}
