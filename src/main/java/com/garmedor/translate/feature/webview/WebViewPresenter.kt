/*
 * Presenter for the web view screen; it adds nothing to BasePresenter beyond binding it to
 * WebViewView.
 */
package com.garmedor.translate.feature.webview

import com.garmedor.translate.mvp.BasePresenter

class WebViewPresenter(view: WebViewView?) : BasePresenter<WebViewView>(view) {
}
