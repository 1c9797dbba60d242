/*
 * View contract for the web view screen, declaring nothing beyond BaseView.
 */
package com.garmedor.translate.feature.webview

import com.garmedor.translate.mvp.BaseView

interface WebViewView : BaseView{
}
