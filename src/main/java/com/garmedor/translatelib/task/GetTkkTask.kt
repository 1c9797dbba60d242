/*
 * Runnable that Dispatcher.performGetTkk submits to the executor, then passes the resulting Future
 * to setFuture; of its arguments it stores only the context.
 */
package com.garmedor.translatelib.task

import android.content.Context
import com.garmedor.translatelib.fetcher.NetworkFetcher
import java.util.concurrent.Future

class GetTkkTask constructor( mDispatcher: Dispatcher,  mNetworkFetcher: NetworkFetcher,  context: Context) :
    Runnable {

    private val context: Context

    init {
        this.context = context
    }

    override fun run() {
    }

    fun setFuture(future: Future<*>?) {
    }
}
