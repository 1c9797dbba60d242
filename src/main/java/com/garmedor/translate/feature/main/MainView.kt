/*
 * View contract for the main screen; it adds nothing to BaseView.
 */
package com.garmedor.translate.feature.main

import com.garmedor.translate.mvp.BaseView

interface MainView : BaseView {
}
