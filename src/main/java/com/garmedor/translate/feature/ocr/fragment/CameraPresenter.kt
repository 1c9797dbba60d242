/*
 * Presenter for the camera fragment; it adds nothing to BasePresenter.
 */
package com.garmedor.translate.feature.ocr.fragment

import com.garmedor.translate.mvp.BasePresenter

class CameraPresenter(view: CameraView) : BasePresenter<CameraView>(view) {
}
