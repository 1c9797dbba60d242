/*
 * Shows an image, given by path, and overlays boxes for the text recognised in it. Glide loads the
 * path into an ImageViewCallBack. When the bitmap arrives, the overlay is sized to it and the
 * presenter runs detection. The presenter then calls showTexts, which adds one graphic per block.
 * Tapping the image toggles the overlay, and the retake button defers to the host activity.
 * LanguageChangedEvent arrives over EventBus and is applied at once while the fragment is resumed,
 * or held until the next onResume.
 */
package com.garmedor.translate.feature.ocr.fragment

import android.app.Activity
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.gms.vision.text.TextBlock
import com.garmedor.translate.R
import com.garmedor.translate.event.LanguageChangedEvent
import com.garmedor.translate.feature.ocr.OcrTextGraphic
import com.garmedor.translate.feature.ocr.OcrTransView
import com.garmedor.translate.mvp.BaseFragmentTemp
import com.garmedor.translate.view.GraphicOverlay
import com.garmedor.translate.view.ImageViewCallBack
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TransPhotoFragment : BaseFragmentTemp<TextDetectPresenter>(), TextDetectView {
    private var mGraphicOverlay: GraphicOverlay<OcrTextGraphic>? = null


    companion object {

        const val TAKE_PHOTO = "take_photo"
        const val PATH = "path"

        /**
         * Copies the caller's entries into a fresh Bundle. setupViews expects PATH as a String and
         * reads TAKE_PHOTO through the presenter.
         */
        fun newInstance(param: Bundle): TransPhotoFragment {
            val args = Bundle()
            args.putAll(param)
            val fragment = TransPhotoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Tracks whether the overlay is visible; tapping the image flips it.
     */
    private var showTransLayer = true

    override fun getLayoutResId(): Int {
        return com.sljoy.translate.plus.R.layout.fragment_transphoto
    }

    override fun createPresenter(): TextDetectPresenter {
        return TextDetectPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reassigning the layout params makes the overlay take the bitmap's pixel size.
     */
    private fun setGraphicOverlaySize(width: Int, height: Int) {
        val layoutParams =
            mGraphicOverlay?.layoutParams
        layoutParams?.width = width
        layoutParams?.height = height
        mGraphicOverlay?.layoutParams = layoutParams
    }

    override fun findViews() {
        mGraphicOverlay = requireView().findViewById(R.id.graphicOverlay)
    }

    /**
     * True only between onResume and onPause; decides whether a LanguageChangedEvent is handled at once or
     * deferred.
     */
    private var resumed = false
    override fun setListeners() {
        requireView().findViewById<ImageView>(R.id.iv_take_photo).also {
            // The host activity must implement OcrTransView, or this cast fails on tap.
            it.setOnClickListener {
                (currentActivity as OcrTransView).onReTake()
            }
        }
        requireView().findViewById<ImageViewCallBack>(R.id.iv_image).also { iv ->
            iv.setOnClickListener {
                if (showTransLayer) {
                    // INVISIBLE keeps the overlay's layout space, so showing it again needs no
                    // re-layout.
                    mGraphicOverlay?.visibility = View.INVISIBLE
                    showTransLayer = false
                } else {
                    mGraphicOverlay?.visibility = View.VISIBLE
                    showTransLayer = true
                }
            }

        }
    }


    /**
     * Holds only the latest event deferred while paused. A later event replaces it, which is
     * harmless because every deferred action is the same redraw.
     */
    private var resumePending: Runnable? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: LanguageChangedEvent) {
        // reOnSetImageDrawable is run again here, so the image shown is handled anew after a
        // language change.
        if (resumed) requireView().findViewById<ImageViewCallBack>(R.id.iv_image).reOnSetImageDrawable()
        else resumePending = Runnable { requireView().findViewById<ImageViewCallBack>(R.id.iv_image).reOnSetImageDrawable() }

    }

    override fun onAttach(context: Activity) {
        super.onAttach(context)
        // Registration lasts from attach until onDestroy, so events can arrive while paused; the
        // resumed flag covers that window.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // A deferred redraw runs once and is then cleared, so a later resume does not repeat it.
        resumePending?.run()
        resumePending = null
    }

    override fun setupViews() {
        requireView().findViewById<ImageViewCallBack>(R.id.iv_image).also { iv ->
            iv.setCallBack(object : ImageViewCallBack.CallBack {
                override fun onBitmapLoaded(bitmap: Bitmap) {
                    // Detection boxes come back in the bitmap's pixel coordinates, so the overlay
                    // is given the same width and height.
                    mGraphicOverlay?.setCameraInfo(bitmap.width, bitmap.height, Camera.CameraInfo.CAMERA_FACING_BACK)

                    // Graphics from an earlier load are removed before the new detection runs.
                    mGraphicOverlay?.clear()

                    setGraphicOverlaySize(bitmap.width, bitmap.height)
                    presenter.detectText(bitmap)
                }
            })
        }
        // PATH must be present in the arguments as a String, or this cast throws.
        Glide.with(this).load(bundle[PATH] as String)
            .into(requireView().findViewById<ImageViewCallBack>(R.id.iv_image))
        // When the image is not a fresh capture, the retake button and its label are hidden.
        if (!presenter.isTakingPhoto()) {
            requireView().findViewById<ImageView>(R.id.iv_take_photo)
                .also {
                    it.visibility = View.INVISIBLE
                }
            requireView().findViewById<TextView>(R.id.tv_take_text)
                .also {
                    it.visibility = View.INVISIBLE
                }
        }
    }

    override fun showTexts(blocks: SparseArray<TextBlock>) {
        // Clearing first keeps a repeat detection from stacking boxes on top of older ones.
        mGraphicOverlay?.clear()
        val size = blocks.size()
        (0 until size)
            .map { blocks.valueAt(it) }
            .forEach {
                Log.e("TAG","showTexts: ${it.value} ${it.boundingBox}")
                val textGraphic = OcrTextGraphic(currentActivity,requireView().findViewById<GraphicOverlay<OcrTextGraphic>>(R.id.graphicOverlay),it)
                mGraphicOverlay?.add(textGraphic)
            }
    }

}
