/*
 * Presenter for the main screen; it adds nothing to BasePresenter.
 */
package com.garmedor.translate.feature.main

import com.garmedor.translate.mvp.BasePresenter

class MainPresenter(view: MainView?) : BasePresenter<MainView>(view) {


}
