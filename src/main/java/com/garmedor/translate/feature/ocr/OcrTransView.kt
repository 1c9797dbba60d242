package com.garmedor.translate.feature.ocr

import com.garmedor.translate.mvp.BaseView

interface OcrTransView : BaseView {

    fun onReTake()

    /**
     * takePhoto is true for a freshly cropped capture and false for an existing image.
     */
    fun onSaveResult(imagePath: String, takePhoto: Boolean)

    fun onPictureTaken(data: ByteArray, width: Int, height: Int)

    fun fromPhoto(path: String)
}
