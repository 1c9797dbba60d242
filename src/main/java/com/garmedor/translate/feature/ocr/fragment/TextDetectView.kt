/*
 * Receives the text blocks found in an image, keyed as the recognizer returns them.
 */
package com.garmedor.translate.feature.ocr.fragment

import android.util.SparseArray
import com.google.android.gms.vision.text.TextBlock
import com.garmedor.translate.mvp.BaseView

interface TextDetectView:BaseView{
    fun showTexts(blocks : SparseArray<TextBlock>)
}
