/*
 * Works like BeanCallback but also accepts a JSON list body. Cancellation and non-2xx codes go to
 * onFailure; a successful body is narrowed to a single object when needed, mapped into clazz and
 * passed to onSuccess. Any exception, including one from onSuccess, is logged and reported through
 * onFailure.
 */
package com.garmedor.translatelib.network

import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

abstract class JsonListCallback<T>(clz: Class<T>) : AbstractCallback() {

    private var clazz = clz

    abstract fun onSuccess(call: Call?, data: T)

    override fun onResponse(call: Call?, response: Response) {
        try {
            if (call!!.isCanceled) {
                onFailure(call, IOException("Canceled!"))
            } else {
                if (response.code() in 200..299) {
                    var bodyString = response.body()!!.string()
                    // Not a JSON object: read it as a list and take its first element
                    if (!bodyString.startsWith("{")) {
                        // Gson reads the list as maps, so numbers come back as doubles:
                        // [{"a":1},{"a":2}] becomes {"a":1.0}. An empty list makes first() throw
                        // NoSuchElementException, which ends in onFailure.
                        var convent = Gson().fromJson(bodyString, MutableList::class.java)
                        bodyString = Gson().toJson(convent.first())
                    }
                    onSuccess(call, JsonParser.fromJson(bodyString, clazz))
                } else {
                    onFailure(call, IOException("request failed , reponse's code is : ${response.code()}"))
                }
            }
        } catch (e: Exception) {
            com.garmedor.translatelib.config.Logger2.error("请求异常：" + e.toString())
            onFailure(call, e)
        } finally {
            // The body is closed whether the call succeeded, failed or threw.
            response.body()?.close()
        }

    }
}
