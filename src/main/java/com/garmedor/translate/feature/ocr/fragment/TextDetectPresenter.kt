/*
 * Runs on-device text recognition on a bitmap and passes the blocks it finds to the view. It
 * releases the recognizer and recycles the kept bitmap copy when destroyed.
 */
package com.garmedor.translate.feature.ocr.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.text.TextRecognizer
import com.garmedor.translate.mvp.BasePresenter

@SuppressLint("CheckResult")
class TextDetectPresenter(view: TextDetectView) : BasePresenter<TextDetectView>(view) {
    private var lastBitmap: Bitmap? = null
    /**
     * Built from the current activity on first use.
     */
    private val recognizer: TextRecognizer by lazy {
        TextRecognizer.Builder(currentActivity).build()
    }

    companion object

    /**
     * Returns false when the flag is absent, because Bundle.getBoolean defaults to false.
     */
    fun isTakingPhoto() = view.bundle.getBoolean(TransPhotoFragment.TAKE_PHOTO)

    override fun onDestroy() {
        super.onDestroy()
        recognizer.release()
        lastBitmap?.recycle()
    }

    fun detectText(bitmap: Bitmap) {
        // Detection works on an immutable copy, so the caller's bitmap can change without
        // affecting it. detect runs on the calling thread, so showTexts is called before this
        // method returns.
        lastBitmap = bitmap.copy(bitmap.config, false)
        lastBitmap?.let {
            val frame = Frame.Builder().setBitmap(it).build()
            val blocks = recognizer.detect(frame)
            view.showTexts(blocks)
        }
    }
}
