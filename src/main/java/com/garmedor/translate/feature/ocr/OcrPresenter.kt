/*
 * Turns a raw JPEG capture into a cropped image file off the main thread and hands the file's path
 * to the view. saveCroppedPhoto writes the bytes to the external cache, straightens the image by
 * the orientation AppUtils reads from that file, crops it to the requested aspect ratio and
 * re-encodes it. reportSavedImage sends an existing path through the same view callback.
 */
package com.garmedor.translate.feature.ocr

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import com.garmedor.translate.mvp.BasePresenter
import com.garmedor.translate.utils.AppUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

@SuppressLint("CheckResult")
class OcrPresenter(view: OcrTransView) : BasePresenter<OcrTransView>(view) {


    fun saveCroppedPhoto(data: ByteArray, width: Int, height: Int) {
        // The work runs on the IO scheduler and the result is observed on the main thread, so the
        // view callback always runs on the UI thread.
        Observable.create<String> {
            try {
                val externalCacheDir = currentActivity.externalCacheDir
                // The raw bytes go to a timestamp-named file first, so the orientation can be read
                // from a path and the image decoded from disk.
                val tempFile = File(externalCacheDir, "${System.currentTimeMillis()}.jpg")
                FileOutputStream(tempFile).use { out ->
                    out.write(data)
                }
                val orientation = AppUtils.getOrientation(tempFile.absolutePath)
                // Only 90 and 270 cause a rotation; any other value, 180 included, decodes the
                // image as stored.
                val tempBitmap = if (orientation == 90 || orientation == 270) {
                    val bitmap = BitmapFactory.decodeFile(tempFile.absolutePath)
                    val matrix = Matrix()
                    matrix.postRotate(orientation.toFloat())
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                } else
                    BitmapFactory.decodeFile(tempFile.absolutePath)

                // The crop width keeps the requested width/height ratio at the full bitmap height.
                // For a 3000x4000 bitmap and a 9x16 request, 4000 * 0.5625 = 2250.
                val actualWidth = tempBitmap.height * (width.toFloat() / height)
                // A negative offset shifts the source left, so its middle strip lands in the
                // narrower target. With the numbers above, 1 - (3000 - 2250) / 2 = -374.
                val actualX = 1 - (tempBitmap.width - actualWidth) / 2
                val targetBitmap = Bitmap.createBitmap(actualWidth.toInt(), tempBitmap.height, Bitmap.Config.ARGB_8888)
                Canvas(targetBitmap).drawBitmap(tempBitmap, actualX, 0f, null)
                val outputFile = File(currentActivity.externalCacheDir, "${System.currentTimeMillis()}take.jpg")
                FileOutputStream(outputFile).use { out ->
                    targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }
                // Both bitmaps are freed right after encoding; only the output path leaves this
                // block.
                if (!targetBitmap.isRecycled) targetBitmap.recycle()
                if (!tempBitmap.isRecycled) tempBitmap.recycle()
                tempFile.delete()
                it.onNext(outputFile.absolutePath)
            } catch (e: Throwable) {
                it.onError(e)
            }
            it.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // true marks a fresh capture. Errors are only printed, and the view gets no
                // callback for them.
                view.onSaveResult(it, true)
            }, { it.printStackTrace() })
    }

    /**
     * An existing image path goes through the same callback with false, so the view can tell it
     * apart from a capture.
     */
    fun reportSavedImage(imagePath: String) {
        view.onSaveResult(imagePath, false)
    }
}
