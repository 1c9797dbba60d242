/*
 * Wraps the default thread factory and renames each new thread as the base name, a dash and a
 * counter from zero, for example worker-0 and then worker-1.
 */
package com.garmedor.translate.service

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(mBaseName: String) : ThreadFactory {
    private val baseName = mBaseName
    private val threadNumber = AtomicInteger(0)
    private val delegate = Executors.defaultThreadFactory()

    override fun newThread(runnable: Runnable): Thread {
        val newThread = delegate.newThread(runnable)
        newThread.name = baseName + "-" + threadNumber.getAndIncrement()
        return newThread
    }
}
