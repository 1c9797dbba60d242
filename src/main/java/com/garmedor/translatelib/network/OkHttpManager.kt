/*
 * Holds the single OkHttpClient shared by the library's requests. It is built once, when Holder is
 * first accessed through getInstance, with a 40-second connect timeout and 25-second read and
 * write timeouts. buildClient copies the interceptor lists onto a fresh builder, so only
 * interceptors present at that moment take effect. Both lists start empty and no member of the
 * class adds to them.
 */
package com.garmedor.translatelib.network

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class OkHttpManager private constructor() {

    companion object {
        fun getInstance(): OkHttpManager {
            return Holder.getInstance()
        }

    }

    private val timeUnit = TimeUnit.SECONDS

    private val connectTimeout = 40L
    private val readTimeout = 25L
    private val writeTimeout = 25L
    private var interceptors = ArrayList<Interceptor>()
    private var networkInterceptors = ArrayList<Interceptor>()

    private var okHttpClient: OkHttpClient? = null

    private object Holder {
        /**
         * Building the client as part of creating the instance means getClient returns a client
         * for anyone reaching the manager through getInstance.
         */
        private val instance = OkHttpManager().also {
            it.buildClient()
        }
        fun getInstance(): OkHttpManager {
            return instance
        }
    }


    /**
     * Calling this again replaces the stored client for later getClient calls, but not for
     * HttpRequest objects that already hold the earlier one.
     */
    fun buildClient(): OkHttpClient? {
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, timeUnit)
            .readTimeout(readTimeout, timeUnit)
            .writeTimeout(writeTimeout, timeUnit)
        addInterceptors(builder, interceptors)
        addNetworkInterceptors(builder, networkInterceptors)
        okHttpClient = builder.build()
        return okHttpClient
    }

    /**
     * Interceptors are added in list order; a null builder or list leaves things unchanged and
     * returns the builder as given.
     */
    fun addInterceptors(builder: OkHttpClient.Builder?, list: ArrayList<Interceptor>?): OkHttpClient.Builder? {
        if (list != null) {
            for (interceptor in list) {
                if (interceptor != null && builder != null) {
                    builder.addInterceptor(interceptor)
                }
            }
        }
        return builder
    }

    /**
     * Network interceptors run on the network request rather than the application call; otherwise
     * this matches addInterceptors.
     */
    fun addNetworkInterceptors(builder: OkHttpClient.Builder?,
        list: ArrayList<Interceptor>?): OkHttpClient.Builder? {
        if (list != null) {
            for (interceptor in list) {
                if (interceptor != null && builder != null) {
                    builder.addNetworkInterceptor(interceptor)
                }
            }
        }
        return builder
    }

    fun getClient(): OkHttpClient? {
        return okHttpClient
    }
}
