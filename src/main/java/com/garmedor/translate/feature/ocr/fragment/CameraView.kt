/*
 * View contract for the camera fragment; it adds nothing to BaseView.
 */
package com.garmedor.translate.feature.ocr.fragment

import com.garmedor.translate.mvp.BaseView

interface CameraView: BaseView {
}
