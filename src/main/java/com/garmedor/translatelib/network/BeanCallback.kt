/*
 * Turns an HTTP response into a typed object. A cancelled call or a non-2xx status goes to
 * onFailure; otherwise the body string is mapped into clazz by JsonParser and passed to onSuccess.
 */
package com.garmedor.translatelib.network

import java.io.IOException
import okhttp3.Call
import okhttp3.Response

abstract class BeanCallback<T>(clz: Class<T>) : AbstractCallback() {

    private var clazz = clz

    abstract fun onSuccess(call: Call?, data: T)

    override fun onResponse(call: Call?, response: Response) {
        try {
            if (call!!.isCanceled) {
                onFailure(call, IOException("Canceled!"))
            } else {
                if (response.code() in 200..299) {
                    var bodyString = response.body()!!.string()
                    onSuccess(call, JsonParser.fromJson(bodyString, clazz))
                } else {
                    onFailure(call, IOException("request failed , reponse's code is : ${response.code()}"))
                }
            }
        } catch (e: Exception) {
            com.garmedor.translatelib.config.Logger2.error("请求异常：" + e.toString())
            onFailure(call, e)
        } finally {
            // The body is closed on every path, including after string() has already consumed it.
            response.body()?.close()
        }

    }
}
