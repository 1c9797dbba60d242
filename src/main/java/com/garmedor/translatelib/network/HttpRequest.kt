/*
 * Builds one OkHttp request on a Request.Builder held by each instance and sends it on the shared
 * OkHttpManager client. postForm sets headers, URL and form body; enqueue builds the request and
 * gives OkHttp a CallbackAdapter that forwards both outcomes to an AbstractCallback. postForm must
 * run before enqueue, since the builder has no URL until then.
 */
package com.garmedor.translatelib.network

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class HttpRequest {

    private var requestBuilder: Request.Builder? = Request.Builder()
    private var client = OkHttpManager.getInstance().getClient()

    fun postForm(url: String, headers: HashMap<String, String>?,
        formParams: HashMap<String, String>?): HttpRequest {
        // A blank URL leaves the builder untouched, so a later enqueue reaches
        // Request.Builder.build with no URL, which throws IllegalStateException.
        if (url.isBlank()) {
            return this
        }
        headers?.let { addHeaders(it) }
        requestBuilder!!.url(url)
        requestBuilder!!.post(buildFormBody(formParams))
        return this;
    }

    /**
     * A null map gives an empty form body; entries are added in the HashMap's iteration order.
     */
    fun buildFormBody(params: HashMap<String, String>?): RequestBody? {
        val requestBody = FormBody.Builder()
        if (params != null) {
            for (entry in params.entries) {
                val key = entry.key
                val value = entry.value
                requestBody.add(key, value)
            }
        }
        return requestBody.build()
    }

    private class CallbackAdapter(private val abstractCallback: AbstractCallback) : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            abstractCallback.onFailure(call, e)
        }

        override fun onResponse(call: Call?, response: Response) {
            abstractCallback.onResponse(call, response)
        }

    }

    /**
     * addHeader keeps any earlier values for the same name, so repeated calls add duplicate
     * headers rather than replacing them.
     */
    fun addHeaders(headers: HashMap<String, String>) {
        for (entry in headers.entries) {
            val key = entry.key
            val value = entry.value
            if (requestBuilder != null)
                requestBuilder!!.addHeader(key, value)
        }
    }

    fun enqueue(abstractCallback: AbstractCallback) {
        // The client was read from OkHttpManager when this instance was created, so a later
        // buildClient does not affect it.
        val newCall = client!!.newCall(requestBuilder!!.build())
        newCall?.enqueue(CallbackAdapter(abstractCallback))
    }
}
