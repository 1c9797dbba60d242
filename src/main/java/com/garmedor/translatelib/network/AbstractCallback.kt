/*
 * Declares the failure and response hooks that HttpRequest forwards both OkHttp callback outcomes
 * to.
 */
package com.garmedor.translatelib.network

import okhttp3.Call
import okhttp3.Response

abstract class AbstractCallback {

    abstract fun onFailure(call: Call?, e: Exception?)

    abstract fun onResponse(call: Call?, response: Response)

}
