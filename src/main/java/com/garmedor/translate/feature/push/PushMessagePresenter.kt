/*
 * Presenter for the push message screen, passing its view to BasePresenter.
 */
package com.garmedor.translate.feature.push

import com.garmedor.translate.mvp.BasePresenter

class PushMessagePresenter(view : PushMessageView?) : BasePresenter<PushMessageView>(view) {
}
