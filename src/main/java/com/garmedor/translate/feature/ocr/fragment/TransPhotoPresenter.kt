package com.garmedor.translate.feature.ocr.fragment

import com.garmedor.translate.mvp.BasePresenter

/**
 * Carries no logic; TransPhotoFragment uses TextDetectPresenter instead.
 */
class TransPhotoPresenter(view: TransPhotoView) : BasePresenter<TransPhotoView>(view) {
}
