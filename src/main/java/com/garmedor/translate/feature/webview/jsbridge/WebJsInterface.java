package com.garmedor.translate.feature.webview.jsbridge;

/**
 * 供 H5 页面调用的 JS 接口
 */
public interface WebJsInterface {
}
