/*
 * Runs OkHttp requests synchronously and reduces each outcome to a RequestNetResult of body text
 * and status code; buildRequest makes the matching GET request.
 */
package com.garmedor.translatelib.fetcher

import com.garmedor.translatelib.config.Logger2
import com.garmedor.translatelib.data.RequestNetResult
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

/**
 * 网络翻译环节的实际实现是NetworkFetcher
 */
class NetworkFetcher constructor(mOkHttpClient: OkHttpClient) {

    private var client: OkHttpClient

    init {
        client = mOkHttpClient
    }

    /**
     * 请求Goole翻译引擎
     */
    fun fetch(request: Request): RequestNetResult {
        val call = client.newCall(request)
        var body: ResponseBody? = null
        try {
            // execute() blocks until the response arrives, so callers must be off the main thread;
            // any thrown exception, I/O included, yields code -1 with no content.
            val response = call.execute()
            if (response != null) {
                body = response.body()
                val statusCode = response.code()
                if (body == null) return RequestNetResult(null, statusCode)
                return RequestNetResult(body.string(), statusCode)
            }
            return RequestNetResult(null, -1)
        } catch (e: Exception) {
            Logger2.logWithTag("OkHttpNetworkFetcher fetch exception", e.message)
            return RequestNetResult(null, -1)

        } finally {
            // Closes the body on every exit, including after string() has already read it.
            body?.close()
        }
    }

    /**
     * 构造请求Goole翻译引擎的请求参数
     */
    fun buildRequest(uri: String): Request {

        val builder = Request.Builder()
        // noStore keeps the response out of any HTTP cache.
        builder.cacheControl(CacheControl.Builder().noStore().build()).url(uri).get()
        return builder.build()
    }
}
